package cc.pridalio.hduin.util;

/** Holds nothing yet; its callers only create it. */
public final class Helper {
}

package cc.pridalio.hduin.android;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}

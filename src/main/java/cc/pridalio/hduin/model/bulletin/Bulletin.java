/*
 * Thin wrapper over one AVObject row; each getter reads from that object when called, holding no
 * copy of its own.
 */
package cc.pridalio.hduin.model.bulletin;

import com.avos.avoscloud.AVObject;

/**
 * One row of the cloud class "Bulletin": a notification sent to a user, with the sender's name,
 * a digest, the notification it belongs to and whether the user has read it.
 */
public final class Bulletin {
    private final AVObject object;

    public Bulletin(AVObject object) {
        this.object = object;
    }

    /** The Bulletin row itself. */
    public AVObject getObject() {
        return object;
    }

    /** The notification (class "Notification") this row announces. */
    public AVObject getNotification() {
        return object.getAVObject("notification");
    }

    /** Whether the user has read it; null when the row does not say. */
    public Boolean isRead() {
        Object read = object.get("isRead");
        // The instanceof check turns a missing key or a non-Boolean value into null instead of a
        // ClassCastException.
        return read instanceof Boolean ? (Boolean) read : null;
    }

    public String getString(String key) {
        // Reads any column by name; no key is checked here.
        return object.getString(key);
    }
}

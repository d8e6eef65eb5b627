/*
 * Forwards to AppDatabase.getInstance, so both names give the same shared instance for a staff ID.
 */
package cc.pridalio.hduin.util;

import android.content.Context;

/** The local database of one user under its other name: see AppDatabase. */
public final class DB {
    private DB() {
    }

    public static AppDatabase getInstance(Context context, String staffId) {
        return AppDatabase.getInstance(context, staffId);
    }
}

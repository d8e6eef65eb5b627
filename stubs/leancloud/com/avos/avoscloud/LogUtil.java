// Stands in for the LeanCloud Android SDK (com.avos.avoscloud); written from this app's callers, not LeanCloud's code.
// LogUtil.log.d(tag, msg) writes to android.util.Log.
package com.avos.avoscloud;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static final class log {
        private log() {
        }

        public static void d(String tag, String msg) {
            Log.d(tag, msg);
        }
    }
}

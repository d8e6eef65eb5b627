/*
 * Stateless static helpers: encode form-encodes through URLEncoder, so spaces become '+', and
 * formatTime builds a zero-padded minutes:seconds label.
 */
package cc.pridalio.hduin.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/** Encodes a query value as UTF-8; formats a play time. */
public final class UrlEncoder {
    private UrlEncoder() {
    }

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this only rethrows the checked exception
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Milliseconds as "mm:ss" (minutes go past 59: 3 723 000 ms is "62:03"). */
    public static String formatTime(int millis) {
        // Negative input clamps to 00:00, and leftover milliseconds are dropped, so 1999 shows
        // 00:01.
        int seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

package cc.pridalio.hduin.util;

import android.content.Context;

/**
 * The base of the forum's HTTP client: the requests of HduInHTTP, with cancel under the name the
 * group pages use.
 */
public class Http extends HduInHTTP {
    Http(Context context) {
        super(context);
    }

    public void cancelAll(String tag) {
        cancel(tag);
    }
}

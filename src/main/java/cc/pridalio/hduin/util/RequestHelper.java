package cc.pridalio.hduin.util;

import android.content.Context;

/**
 * The HTTP client for the content API (news, radio, focus, find-back): the same requests as
 * HduInHTTP, on that API's base URL.
 */
public final class RequestHelper extends HduInHTTP {
    public static String baseUrl = "http://content.hduin.example";

    private static RequestHelper instance;

    private RequestHelper(Context context) {
        super(context);
    }

    public static synchronized RequestHelper getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new RequestHelper(context);
        }
        return instance;
    }

    public static RequestHelper with(Context context) {
        return getInstance(context);
    }

    @Override
    String base() {
        return baseUrl;
    }
}

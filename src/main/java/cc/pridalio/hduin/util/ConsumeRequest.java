/*
 * Points HduInHTTP's requests at another server by overriding base, and keeps one client per
 * application context.
 */
package cc.pridalio.hduin.util;

import android.content.Context;

/**
 * The HTTP client for the card and timeline API: the same requests as HduInHTTP, with the signed-in
 * user's token, on that API's base URL.
 */
public final class ConsumeRequest extends HduInHTTP {
    /**
     * Public and mutable; base reads it on each call, so a new value applies to every later base()
     * result.
     */
    public static String baseUrl = "http://card.hduin.example";

    private static ConsumeRequest instance;

    private ConsumeRequest(Context context) {
        super(context);
    }

    public static synchronized ConsumeRequest getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ConsumeRequest(context);
        }
        return instance;
    }

    @Override
    String base() {
        return baseUrl;
    }
}

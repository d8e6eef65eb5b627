package cc.pridalio.hduin.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The HTTP client for other services, reached by absolute URL (the running service): the same requests as
 * HduInHTTP, without the app's access token.
 */
public final class CommonHTTP extends HduInHTTP {
    private static CommonHTTP instance;

    private CommonHTTP(Context context) {
        super(context);
    }

    public static synchronized CommonHTTP getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CommonHTTP(context);
        }
        return instance;
    }

    @Override
    String url(String path) {
        return path;
    }

    @Override
    Map<String, String> headers() {
        return new HashMap<>();
    }
}

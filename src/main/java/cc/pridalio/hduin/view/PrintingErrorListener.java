/*
 * One shared, stateless listener that only prints each Volley request failure's stack trace, with
 * no retry or message to the user.
 */
package cc.pridalio.hduin.view;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class PrintingErrorListener implements Response.ErrorListener {
    public static final PrintingErrorListener INSTANCE = new PrintingErrorListener();

    @Override
    public final void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}

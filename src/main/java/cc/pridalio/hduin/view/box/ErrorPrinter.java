/*
 * Shared error listener for network requests that only prints the failed request's stack trace.
 */
package cc.pridalio.hduin.view.box;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ErrorPrinter implements Response.ErrorListener {

    public static final ErrorPrinter instance = new ErrorPrinter();

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}

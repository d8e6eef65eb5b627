/*
 * Shared Volley error listener that only reads the network time, so a failed lesson request is
 * dropped without notice.
 */
package cc.pridalio.hduin.view.box.rublesson.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class IgnoreErrorListener implements Response.ErrorListener {

    public static final IgnoreErrorListener INSTANCE = new IgnoreErrorListener();


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.getNetworkTimeMs();
    }
}

/*
 * Error listener for the department request that absorbs the failure: it only reads the network
 * time, so recyclerData and the adapter stay as they were.
 */
package cc.pridalio.hduin.view.box.rublesson;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class IgnoreErrorListener implements Response.ErrorListener {
	public static final IgnoreErrorListener INSTANCE = new IgnoreErrorListener();

	IgnoreErrorListener() {
	}

	@Override
	public final void onErrorResponse(VolleyError volleyError) {
		volleyError.getNetworkTimeMs();
	}
}

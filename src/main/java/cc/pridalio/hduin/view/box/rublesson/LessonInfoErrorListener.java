/*
 * Shared error handler for each per-lesson detail request that keeps no state. It reads the
 * error's network time and discards it, so a lesson whose request fails never joins the list.
 */
package cc.pridalio.hduin.view.box.rublesson;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class LessonInfoErrorListener implements Response.ErrorListener {
    public static final LessonInfoErrorListener INSTANCE;

    static {
        INSTANCE = new LessonInfoErrorListener();
    }

    LessonInfoErrorListener() {
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        volleyError.getNetworkTimeMs();
    }
}

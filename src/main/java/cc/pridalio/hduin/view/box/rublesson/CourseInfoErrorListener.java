/*
 * Shared error handler for the course detail request that keeps no state. Its only work is to read
 * the error's network time and discard it, so the header keeps whatever text it had.
 */
package cc.pridalio.hduin.view.box.rublesson;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class CourseInfoErrorListener implements Response.ErrorListener {
    public static final CourseInfoErrorListener INSTANCE;

    static {
        INSTANCE = new CourseInfoErrorListener();
    }

    CourseInfoErrorListener() {
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        volleyError.getNetworkTimeMs();
    }
}

/*
 * Handles a failed school-time request for MineCurriculumFragment by passing the error to the
 * fragment's shared handler. It leaves the spinner and the refreshing flag untouched.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SchoolTimeErrorListener implements Response.ErrorListener {

   final MineCurriculumFragment fragment;

   SchoolTimeErrorListener(MineCurriculumFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      // The school-time request failed, so no schedule request follows.
      this.fragment.handleRequestError(error);
   }
}

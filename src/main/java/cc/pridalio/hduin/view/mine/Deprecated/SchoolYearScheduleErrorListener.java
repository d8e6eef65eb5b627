/*
 * Handles a failed school-year schedule request for MineCurriculumFragment. Unlike the other error
 * listeners here, it never calls handleRequestError and leaves the refreshing flag as it is.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SchoolYearScheduleErrorListener implements Response.ErrorListener {

   final MineCurriculumFragment fragment;

   SchoolYearScheduleErrorListener(MineCurriculumFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      // Only stops the spinner; the error is not reported.
      error.toString();
      this.fragment.refreshLayout.setRefreshing(false);
   }
}

/*
 * Handles a failed semester schedule request, the last step of the school-time chain. It reaches
 * MineCurriculumFragment through the SchoolTimeListener that started the request.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SemesterScheduleErrorListener implements Response.ErrorListener {

   final SchoolTimeListener schoolTimeListener;

   SemesterScheduleErrorListener(SchoolTimeListener listener) {
      // The fragment is read through this listener's field when the error arrives.
      this.schoolTimeListener = listener;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      // Stops the spinner before handing the error to the shared handler; the refreshing flag is
      // left unchanged.
      this.schoolTimeListener.fragment.refreshLayout.setRefreshing(false);
      this.schoolTimeListener.fragment.handleRequestError(error);
   }
}

/*
 * Handles a failed timeline request by passing the error to the fragment's handleRequestError and
 * then stopping the refresh spinner.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class InitialTimelineErrorListener implements Response.ErrorListener {

   final MineCurriculumFragment fragment;

   InitialTimelineErrorListener(MineCurriculumFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      // Any exception from the error handling or the spinner reset is printed and swallowed.
      try {
         error.toString();
         this.fragment.handleRequestError(error);
         // Runs only if handleRequestError returns normally; if it throws, control goes to the
         // catch and the spinner keeps turning.
         this.fragment.refreshLayout.setRefreshing(false);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}

/*
 * Handles a failed timeline update for MineCurriculumFragment by handing the Volley error to the
 * fragment's handleRequestError.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class TimelineUpdateErrorListener implements Response.ErrorListener {

   final MineCurriculumFragment fragment;

   TimelineUpdateErrorListener(MineCurriculumFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      // Forwards the error to the shared handler without touching the spinner or the refreshing
      // flag.
      this.fragment.handleRequestError(error);
   }
}

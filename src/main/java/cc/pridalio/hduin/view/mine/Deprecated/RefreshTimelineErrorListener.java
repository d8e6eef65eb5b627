/*
 * Receives the error of MineCurriculumFragment's timeline refresh request. The refreshing flag it
 * clears is a static field of the fragment class, so it is shared by every instance of that class.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RefreshTimelineErrorListener implements Response.ErrorListener {

   final MineCurriculumFragment fragment;

   RefreshTimelineErrorListener(MineCurriculumFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      // The timeline request failed and the chain stops here, so the flag and spinner are reset
      // before the shared error handling.
      MineCurriculumFragment.refreshing = false;
      this.fragment.refreshLayout.setRefreshing(false);
      this.fragment.handleRequestError(error);
   }
}

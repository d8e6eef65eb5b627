package cc.pridalio.hduin.view.mine.Deprecated;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RefreshTimelineErrorListener implements Response.ErrorListener {

   final MineCurriculumFragment this$0;

   RefreshTimelineErrorListener(MineCurriculumFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      // The timeline request failed and the chain stops here, so the flag and spinner are reset
      // before the shared error handling.
      MineCurriculumFragment.refreshing = false;
      this.this$0.refreshLayout.setRefreshing(false);
      this.this$0.handleRequestError(error);
   }
}

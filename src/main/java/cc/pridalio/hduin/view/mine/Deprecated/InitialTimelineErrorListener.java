package cc.pridalio.hduin.view.mine.Deprecated;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class InitialTimelineErrorListener implements Response.ErrorListener {

   final MineCurriculumFragment this$0;

   InitialTimelineErrorListener(MineCurriculumFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      // Any exception from the error handling or the spinner reset is printed and swallowed.
      try {
         error.toString();
         this.this$0.handleRequestError(error);
         this.this$0.refreshLayout.setRefreshing(false);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}

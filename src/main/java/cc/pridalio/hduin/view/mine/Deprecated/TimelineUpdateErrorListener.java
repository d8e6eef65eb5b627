package cc.pridalio.hduin.view.mine.Deprecated;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class TimelineUpdateErrorListener implements Response.ErrorListener {

   final MineCurriculumFragment this$0;

   TimelineUpdateErrorListener(MineCurriculumFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      // Forwards the error to the shared handler without touching the spinner or the refreshing
      // flag.
      this.this$0.handleRequestError(error);
   }
}

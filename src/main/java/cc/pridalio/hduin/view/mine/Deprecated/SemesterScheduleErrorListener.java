package cc.pridalio.hduin.view.mine.Deprecated;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SemesterScheduleErrorListener implements Response.ErrorListener {

   final SchoolTimeListener this$1;

   SemesterScheduleErrorListener(SchoolTimeListener listener) {
      this.this$1 = listener;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      // Stops the spinner before handing the error to the shared handler; the refreshing flag is
      // left unchanged.
      this.this$1.this$0.refreshLayout.setRefreshing(false);
      this.this$1.this$0.handleRequestError(error);
   }
}

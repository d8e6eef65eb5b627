package cc.pridalio.hduin.view.mine.Deprecated;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RefreshScheduleErrorListener implements Response.ErrorListener {

   final MineCurriculumFragment this$0;

   RefreshScheduleErrorListener(MineCurriculumFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      // The schedule request failed. The flag and spinner are reset so the user can pull again,
      // and a short toast is shown.
      MineCurriculumFragment.refreshing = false;
      this.this$0.refreshLayout.setRefreshing(false);
      Toast.makeText(this.this$0.activity, "刷新失败", 0).show();
   }
}

/*
 * Ends a pull-to-refresh chain whose schedule request failed.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RefreshScheduleErrorListener implements Response.ErrorListener {

   final MineCurriculumFragment fragment;

   RefreshScheduleErrorListener(MineCurriculumFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      // The schedule request failed. The flag and spinner are reset so the user can pull again,
      // and a short toast is shown.
      MineCurriculumFragment.refreshing = false;
      this.fragment.refreshLayout.setRefreshing(false);
      // The course table is left as it was, so the views keep showing the courses from before.
      Toast.makeText(this.fragment.activity, "刷新失败", Toast.LENGTH_SHORT).show();
   }
}

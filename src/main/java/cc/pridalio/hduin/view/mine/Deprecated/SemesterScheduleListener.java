/*
 * Handles the semester schedule response at the end of the chain started by SchoolTimeListener. It
 * stores the courses through the fragment's courseDao and redraws the fragment's course views.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import cc.pridalio.hduin.dao.MyCourseItem;
import cc.pridalio.hduin.util.DateUtil;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;

final class SemesterScheduleListener implements Response.Listener {

   final SchoolTimeListener schoolTimeListener;

   SemesterScheduleListener(SchoolTimeListener listener) {
      this.schoolTimeListener = listener;
   }

   @Override
   public final void onResponse(Object response) {
      // Inserts the fetched courses without clearing the table first. It then stops the spinner
      // and rebuilds both views from the database. A malformed element is skipped.
      JSONArray array = (JSONArray) response;

      for (int i = 0; i < array.length(); i++) {
         try {
            // getJSONObject throws on an element that is not an object; that element is logged and
            // skipped.
            MyCourseItem item = DateUtil.toCourseItem(array.getJSONObject(i));
            this.schoolTimeListener.fragment.courseDao.insert(item);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      this.schoolTimeListener.fragment.refreshLayout.setRefreshing(false);
      // This is called once after the loop, so the views are rebuilt a single time per response.
      this.schoolTimeListener.fragment.refreshCourseViews();
   }
}

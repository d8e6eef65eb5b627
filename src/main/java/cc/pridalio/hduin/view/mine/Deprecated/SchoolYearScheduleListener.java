/*
 * Handles the school-year schedule response of MineCurriculumFragment by storing each course
 * through courseDao and then redrawing the course views.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import cc.pridalio.hduin.dao.MyCourseItem;
import cc.pridalio.hduin.util.DateUtil;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;

final class SchoolYearScheduleListener implements Response.Listener {

   final MineCurriculumFragment fragment;

   SchoolYearScheduleListener(MineCurriculumFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onResponse(Object response) {
      // Adds the fetched courses to the ones already stored. It then stops the spinner and
      // rebuilds both views with new adapters.
      JSONArray array = (JSONArray) response;

      for (int i = 0; i < array.length(); i++) {
         try {
            // A JSONException on one element is printed and only that element is skipped; the loop
            // goes on, so the other courses are still inserted.
            MyCourseItem item = DateUtil.toCourseItem(array.getJSONObject(i));
            this.fragment.courseDao.insert(item);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      this.fragment.refreshLayout.setRefreshing(false);
      // This runs once, after every insert, so the rebuilt views include the whole response.
      this.fragment.refreshCourseViews();
   }
}

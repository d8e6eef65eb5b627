/*
 * Completes a pull-to-refresh. It replaces the stored courses with those in the JSON array, then
 * refills the today list and the week grid from the fragment's getTodayCourses and getWeekCourses.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import cc.pridalio.hduin.dao.MyCourseItem;
import cc.pridalio.hduin.util.DateUtil;

import com.android.volley.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class RefreshScheduleListener implements Response.Listener {

   final MineCurriculumFragment fragment;

   RefreshScheduleListener(MineCurriculumFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onResponse(Object response) {
      // Final step of pull-to-refresh. The course table is emptied before inserting, so it then
      // holds only this response. A malformed element is skipped and the rest are still inserted.
      JSONArray array = (JSONArray) response;
      // The delete runs before parsing, so an empty array, or one where every element fails,
      // leaves the table empty.
      this.fragment.courseDao.deleteAll();

      for (int i = 0; i < array.length(); i++) {
         try {
            MyCourseItem item = DateUtil.toCourseItem(array.getJSONObject(i));
            this.fragment.courseDao.insert(item);
            array.get(i).toString();
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      // Both views are refilled in place and are created only if missing. The static refreshing
      // flag is cleared last so another pull can start.
      if (this.fragment.todayAdapter == null) {
         this.fragment.todayAdapter = new CourseListAdapter(this.fragment.activity, this.fragment.getTodayCourses(), this.fragment.courseListContainer);
      }

      // Cleared and refilled rather than replaced, because the list is final and is the one the
      // adapter's empty-view check reads.
      List<MyCourseItem> courses = this.fragment.todayAdapter.courses;
      courses.clear();
      courses.addAll(0, this.fragment.getTodayCourses());
      this.fragment.todayAdapter.notifyDataSetChanged();
      if (this.fragment.weekAdapter == null) {
         this.fragment.weekAdapter = new CourseHeaderView(this.fragment.activity, this.fragment.summaryLayout, this.fragment.summaryLabel, this.fragment.getWeekCourses(), this.fragment.preferences);
      }

      // The grid is emptied before the list is refilled; update() then draws cells only from the
      // refilled list.
      this.fragment.weekAdapter.reset();
      List<MyCourseItem> weekCourses = this.fragment.weekAdapter.weekCourses;
      weekCourses.clear();
      weekCourses.addAll(0, this.fragment.getWeekCourses());
      // update() also reads markTime again, so the term header follows the value saved earlier in
      // the chain.
      this.fragment.weekAdapter.update();
      MineCurriculumFragment.refreshing = false;
      this.fragment.refreshLayout.setRefreshing(false);
   }
}

/*
 * Shows a user's courses in two views: today's classes in a RecyclerView and a week summary built
 * by CourseHeaderView. Courses come from the local DAO and are filtered by the stored "markTime"
 * preference and by odd or even week. markTime is comma-separated: field 2 is the school year,
 * field 3 the semester and field 4 a yyyyMMdd mark date. afterViews must run once the views are
 * bound, and it starts HduInHTTP requests whose listener classes receive this fragment. onResume
 * later refills the existing lists in place, and every request carries the fragment's tag so that
 * onDestroy can cancel it.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import android.nfc.FormatException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.pridalio.hduin.dao.MyCourseItem;
import cc.pridalio.hduin.dao.MyCourseItemDao;
import cc.pridalio.hduin.dao.SchoolTimeItemDao;
import cc.pridalio.hduin.util.DateUtil;
import cc.pridalio.hduin.util.ErrorHandler;
import cc.pridalio.hduin.util.HduInHTTP;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.BaseFragment;
import cc.pridalio.hduin.widget.mine.MineScrollView;
import cc.pridalio.hduin.widget.refresh.RefreshLayout;

import com.android.volley.VolleyError;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class MineCurriculumFragment extends BaseFragment implements ErrorHandler.ErrorCallback {
    /**
     * Built in refreshCourseViews or onResume; onResume later clears and refills its courses list
     * in place instead of replacing it.
     */
    CourseListAdapter todayAdapter;
    CourseHeaderView weekAdapter;

    RelativeLayout summaryLayout;
    TextView summaryLabel;
    int dayOffset;
    Preference preferences;
    /**
     * currentWeekday holds a Calendar.DAY_OF_WEEK value, which getTodayCourses turns into the
     * courses' Monday-is-1 numbering.
     */
    int currentWeekday, currentMonth, currentYear;
    LinearLayout courseListContainer, weekListContainer;
    RecyclerView courseList;
    TextView weekLabel, todayTab, weekTab;
    MineScrollView scrollView;
    FrameLayout todayPanel, weekPanel;
    int viewMode = 5;
    /**
     * Serves as the "now" date for DateUtil.weekOf; onResume resets it to the current time before
     * recomputing the week.
     */
    Calendar calendar = Calendar.getInstance();
    RefreshLayout refreshLayout;
    MyCourseItemDao courseDao;
    SchoolTimeItemDao schoolTimeDao;
    /**
     * Lets the first onResume skip reloading, since afterViews has just filled the views.
     */
    private boolean firstResume = true;
    static boolean refreshing;
    ImageView toggleIcon;
    final List<MyCourseItem> getTodayCourses() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one makes Monday 1; Sunday is the
        // courses' weekday 7. Only courses whose start week has been reached are loaded. They are
        // ordered by start section so that the halves of a split lesson sit next to each other.
        List<MyCourseItem> list = courseDao.queryBuilder().where(MyCourseItemDao.Properties.Weekday.eq(currentWeekday == Calendar.SUNDAY ? 7 : currentWeekday - 1), MyCourseItemDao.Properties.StartWeek.le(DateUtil.weekOf(calendar,
                getMarkCalendar(),preferences))).orderAsc(MyCourseItemDao.Properties.StartSection).list();
        List<MyCourseItem> tempList = new ArrayList<>();
        MyCourseItem item;
        for (int i = 0; i < list.size(); i ++) {
            item = list.get(i);
            // only courses held in the current week's parity
            if(Integer.parseInt(DateUtil.weekOf(calendar,getMarkCalendar(),preferences))%2!= CourseHeaderView.parseDistribute(item.getDistribute())) {
                // Only the next element can be merged, so the last index is excluded. A merged
                // pair consumes i+1 through i++. A third consecutive part stays a separate entry.
                if(i < list.size()-1) {
                    item = list.get(i);
                    MyCourseItem item1 = list.get(i +1);
                    if (item.getName().equals(item1.getName()) && item.getSemester().equals(item1.getSemester()) && item.getWeekday().equals(item1.getWeekday()) && item.getDistribute().equals(item1.getDistribute())) {
                        item = DateUtil.merge(item, item1);
                        i++;
                    }
                }
                tempList.add(item);
            }
        }

        return tempList;
    }

    final List<MyCourseItem> getWeekCourses() {
        // mapuseless collects courses of the other week parity and map1 collects the current
        // week's courses, both keyed by (weekday, start section).
        Map<Pair<?, ?>, MyCourseItem> mapuseless = new HashMap<>();
        Map<Pair<?, ?>, MyCourseItem> map1 = new HashMap<>();
        // Field 3 of markTime; parseInt throws if it is not numeric, and split throws if there are
        // fewer than four fields.
        int semester = Integer.parseInt(Preference.get(preferences,"markTime").split(",")[3]);
        List<MyCourseItem> list = courseDao.queryBuilder().where(MyCourseItemDao.Properties.Weekday.eq(1), MyCourseItemDao.Properties.Semester.eq(semester)).orderAsc(MyCourseItemDao.Properties.StartSection).list();

        List<MyCourseItem> list2;

            // Weekdays 2 to 7 are queried one by one and appended, so the whole list stays ordered
            // by weekday, then start section. The adjacent-pair merge below depends on that order.
            for (int i = 2; i <= 7; i++) {
                list2 = courseDao.queryBuilder().where(MyCourseItemDao.Properties.Weekday.eq(i), MyCourseItemDao.Properties.Semester.eq(semester)).orderAsc(MyCourseItemDao.Properties.StartSection).list();
                if (list2 != null) {
                    list.addAll(list2);
                }
            }



        MyCourseItem item;
        List<MyCourseItem> list1 = new ArrayList<>();//新建了一个存放返回 带填充值list1集合
        for (int i=0;i<list.size();i++) {
            item = list.get(i);
            String name = item.getName();
            String section1 = item.getStartSection().toString();
            String section2 = item.getEndSection().toString();
            String weekday = item.getWeekday().toString();
            // Unlike getTodayCourses, halves are merged here before the parity test, so a merged
            // pair is kept or dropped as one item.
            if(i < list.size()-1) {
                item = list.get(i) ;
                MyCourseItem item1 = list.get(i +1);
                if (item.getName().equals(item1.getName()) && item.getSemester().equals(item1.getSemester()) && item.getWeekday().equals(item1.getWeekday()) && item.getDistribute().equals(item1.getDistribute())) {
                    item = DateUtil.merge(item, item1);
                    i++;
                }
            }

            // A matching parity means the course is not held this week, so it is kept aside rather
            // than returned.
            if(Integer.parseInt(DateUtil.weekOf(calendar, getMarkCalendar(),preferences))%2==CourseHeaderView.parseDistribute(item.getDistribute())){
                mapuseless.put(new Pair<>(item.getWeekday(), item.getStartSection()), item);
            }
            else {
                map1.put(new Pair<>(item.getWeekday(), item.getStartSection()), item);
                list1.add(item);
            }
        }
        // Off-week courses only fill slots that no current-week course occupies. If Monday section
        // 3 has a current-week course, the off-week one at (1, 3) is dropped; an off-week course
        // alone at (2, 5) is appended after all current-week courses. Two off-week courses with
        // the same key keep only the later one.
        if(!mapuseless.isEmpty()) {
                for (Pair<?, ?> key : mapuseless.keySet()) {
                    if (!map1.containsKey(key)) {
                        list1.add(mapuseless.get(key));
                    }
                }
        }

        return list1;
    }

    public static String formatDate(Date date) {
        String string = "";
        try {
            // Gives the date as yyyyMMdd, or an empty string when formatting fails.
            string = DateUtil.format("yyyyMMdd", date);
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return string;
    }

    // loads the school times first when none are stored, then the course schedule
    static void loadCourses(MineCurriculumFragment fragment) {
        HduInHTTP http = HduInHTTP.getInstance(fragment.activity);
        // The school times are fetched first when none are stored; otherwise the schedule is
        // requested for the school year in field 2 of markTime.
        if (fragment.schoolTimeDao.count() == 0L) {
            http.requestPublic("/hduapi/public/schooltime/", fragment.tag, new SchoolTimeListener(fragment),
                    new SchoolTimeErrorListener(fragment));
        } else {
            http.request("/hduapi/teaching/schedule/" + Preference.get(fragment.preferences, "staffId") + "?schoolyear="
                    + Preference.get(fragment.preferences, "markTime").split(",")[2], fragment.tag,
                    new SchoolYearScheduleListener(fragment), new SchoolYearScheduleErrorListener(fragment));
        }
    }

    private static Date parseDate(String string) {
        Date date = null;
        try {
            // Returns null when the text does not match yyyyMMdd.
            date = DateUtil.parse("yyyyMMdd", string);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    static void updateMarkDateWithRefresh(MineCurriculumFragment fragment) {
        // Fetches the timeline for today's date, as afterViews does, but with the refresh
        // listeners.
        HduInHTTP.getInstance(fragment.activity)
                .requestPublic("/hduapi/public/timeline/" + formatDate(new Date()), fragment.tag,
                new RefreshTimelineListener(fragment), new RefreshTimelineErrorListener(fragment));
    }

    static void refreshSchedule(MineCurriculumFragment fragment) {
        // Unlike loadCourses, this also sends the semester from field 3 and a page size of 100.
        HduInHTTP.getInstance(fragment.activity)
                .request("/hduapi/teaching/schedule/" + Preference.get(fragment.preferences, "staffId") + "?schoolyear="
                + Preference.get(fragment.preferences, "markTime").split(",")[2] + "&&semester="
                + Preference.get(fragment.preferences, "markTime").split(",")[3] + "&&per_page=100", fragment.tag,
                new RefreshScheduleListener(fragment), new RefreshScheduleErrorListener(fragment));
    }

    final Calendar getMarkCalendar() {
        Calendar calendar = Calendar.getInstance();
        Date date;
        try {
            // Field 4 of markTime holds the mark date. Any exception while reading it, such as too
            // few fields, falls back to the current date.
            String mark = Preference.get(preferences, "markTime").split(",")[4];
            date = parseDate(mark);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date();
        }
        assert date != null;
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Runs once the views are bound: wires the panel switch, the scroll and pull-to-refresh
     * listeners, then fills the views. With no markTime stored, the timeline comes first and then
     * the school times and courses. Otherwise the stored courses are shown (loaded first when there
     * are none) and the timeline only renews markTime and the week label.
     */
    final void afterViews() {
        courseList.setLayoutManager(new LinearLayoutManager(activity));
        courseList.setNestedScrollingEnabled(false);
        weekListContainer.setOnClickListener(new PanelSwitchClickListener(this));
        scrollView.setScrollListener(new CourseScrollListener(this));
        refreshLayout.setOnRefreshListener(new CourseRefreshListener(this));
        HduInHTTP http = HduInHTTP.getInstance(activity);
        String timeline = "/hduapi/public/timeline/" + formatDate(new Date());
        // An empty markTime means nothing is set up yet. Returning here keeps the code below from
        // splitting a markTime that has no fields.
        if (Preference.get(preferences, "markTime").equals("")) {
            refreshLayout.setRefreshing(true);
            http.requestPublic(timeline, tag, new InitialTimelineListener(this), new InitialTimelineErrorListener(this));
            return;
        }
        // The label reads "第N周" (week N), with N from weekOf between the mark date and now.
        weekLabel.setText("第" + DateUtil.weekOf(calendar, getMarkCalendar(), preferences) + "周");
        if (courseDao.count() == 0L) {
            refreshLayout.setRefreshing(true);
            loadCourses(this);
        } else {
            refreshCourseViews();
            // Stored courses are shown first; this request only renews markTime and the label.
            http.requestPublic(timeline, tag, new TimelineUpdateListener(this), new TimelineUpdateErrorListener(this));
        }
    }

    final void refreshCourseViews() {
        // Creates new adapters on every call, replacing any earlier ones.
        todayAdapter = new CourseListAdapter(activity, getTodayCourses(), courseListContainer);
        courseList.setAdapter(todayAdapter);
        weekAdapter = new CourseHeaderView(activity, summaryLayout, summaryLabel, getWeekCourses(), preferences);
        weekAdapter.update();
    }

    @Override
    public final void onError() {
        // Callback from ErrorHandler; ends the hosting activity.
        activity.finish();
    }

    public final void handleRequestError(com.android.volley.VolleyError volleyError) {
        try {
            // This fragment is passed as the ErrorCallback, so ErrorHandler may call onError.
            // Exceptions thrown while handling are only printed.
            ErrorHandler.instance.handle(volleyError, activity, this);
            volleyError.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged with this fragment so that no listener runs against
        // a destroyed view.
        HduInHTTP.getInstance(activity).cancel(tag);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // With an empty markTime, the initial path in afterViews is still responsible for filling
        // the views.
        if (!firstResume && !Preference.get(preferences,"markTime").equals("")) {
            calendar.setTime(new Date());
            currentWeekday = calendar.get(Calendar.DAY_OF_WEEK);
            currentMonth = calendar.get(Calendar.MONTH);
            currentYear = calendar.get(Calendar.YEAR);
            weekLabel.setText("第" + DateUtil.weekOf(calendar, getMarkCalendar(),preferences) + "周");
            if (todayAdapter == null) {
                todayAdapter = new CourseListAdapter(activity, getTodayCourses(), courseListContainer);
            }
            // The adapter's list is cleared and refilled rather than replaced, and
            // notifyDataSetChanged then redraws the RecyclerView.
            List<MyCourseItem> orgl = todayAdapter.courses;
            orgl.clear();
            orgl.addAll(0, getTodayCourses());
            todayAdapter.notifyDataSetChanged();
            if (weekAdapter == null) {
                weekAdapter = new CourseHeaderView(activity, summaryLayout, summaryLabel, getWeekCourses(), preferences);
            }
            // Resets the summary view before its course list is refilled and update() redraws it.
            weekAdapter.reset();
            weekAdapter.weekCourses.clear();
            weekAdapter.weekCourses.addAll(0, getWeekCourses());
            weekAdapter.update();
        }
        firstResume = false;
    }
}

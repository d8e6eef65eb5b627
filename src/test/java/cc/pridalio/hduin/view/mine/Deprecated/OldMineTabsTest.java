/*
 * Exercises the older Mine screen, MineFragment_ with a pager of up to five tabs, under
 * Robolectric on a tall screen against a signed-in TestBackend. signIn stores a mark time that
 * puts today in week 3 of the seeded term, so week-dependent data stays fixed whatever the real
 * date is. open writes the requested tab flags to Preference before the fragment is created and
 * returns the tab titles. tab then selects a tab by title and returns that page fragment's view,
 * found through the pager's fragment tag. Tests wait on list contents, refresh state or toasts
 * before asserting on the rendered text.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.dao.MyCourseItem;
import cc.pridalio.hduin.dao.MyCourseItemDao;
import cc.pridalio.hduin.dao.SchoolTimeItem;
import cc.pridalio.hduin.util.AppDatabase;
import cc.pridalio.hduin.util.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** K: the older Mine tabs (MineFragment_ and its five tabs), hosted as a fragment of a FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OldMineTabsTest {
    /** Today's courses of week 3 (odd) of 2026-2027/1, Sunday first as Calendar.DAY_OF_WEEK counts. */
    private static final String[][] TODAY = {{"大学生心理健康"}, {"高等数学A(上)"}, {"数据结构", "体育(篮球)"}, {"大学英语III"},
            {"线性代数"}, {"程序设计实践"}, {"创新创业基础"}};

    private final Context context = RuntimeEnvironment.getApplication();
    private final TestBackend backend = new TestBackend();
    /**
     * Reads and writes the same stored preferences the fragments use, so flags and tokens set here
     * reach them.
     */
    private final Preference preference = Preference.get(context);
    /**
     * Kept from the last open, so the sign-out test can check that it finishes.
     */
    private FragmentActivity host;
    /**
     * Set by open; tab reads it, so open must run before tab.
     */
    private MineFragment_ mine;

    /** Signed in; the stored mark time places today in week 3 of 2026-2027/1. */
    @Before
    public void signIn() {
        backend.signIn(context);
        Calendar start = Calendar.getInstance();
        // Fourteen days back. Stored as the date of week 3, this puts today two weeks later, still
        // inside week 3.
        start.add(Calendar.DAY_OF_MONTH, -14);
        // Mark time fields in order: week, a day value, school year, semester and the marked date
        // as yyyyMMdd. A fixed locale keeps the date digits stable.
        preference.setMarkTime("3,1,2026-2027,1," + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(start.getTime()));
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Flags are written before the fragment exists, so the tab set built on creation reflects
     * them. A second call builds a new host and fragment, and flags from earlier calls stay
     * stored.
     */
    private List<String> open(String... flags) {
        for (String flag : flags) {
            preference.putBoolean(flag, true);
        }
        // setup runs the activity through create, start and resume, so a fragment can be committed
        // to it at once.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mine = new MineFragment_();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        TabLayout tabs = mine.getView().findViewById(R.id.mineTabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** Taps the tab of that title; gives the page's view. */
    private View tab(String title) {
        // A title with no matching tab leaves the current selection unchanged.
        TabLayout tabs = mine.getView().findViewById(R.id.mineTabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getText().toString().equals(title)) {
                tabs.getTabAt(i).select();
            }
        }
        TestBackend.waitFor(() -> true);
        int page = ((android.support.v4.view.ViewPager) mine.getView().findViewById(R.id.mineViewpager)).getCurrentItem();
        // The pager's adapter tags each page fragment with the pager id and the page position, so
        // the current item's tag finds the page now on screen.
        return mine.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.mineViewpager + ":" + page).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * id 0 means the children are TextViews themselves, as the grid cells are; any other id is
     * looked up inside each child.
     */
    private static List<String> texts(ViewGroup group, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(id == 0 ? ((TextView) group.getChildAt(i)).getText().toString() : text(group.getChildAt(i), id));
        }
        return texts;
    }

    @Test
    public void tabsFollowTheStoredFlags() {
        // With no flags only the timetable and card tabs show; the three flags add running, exams
        // and grades in their fixed slots.
        assertEquals(Arrays.asList("课表", "一卡通"), open());
        assertEquals(Arrays.asList("课表", "跑步", "考试", "一卡通", "成绩"),
                open("ShouldShowRunning", "ShouldShowExamSchedule", "ShouldShowExamResult"));
    }

    @Test
    public void curriculumLoadsTheTermsCoursesIntoTheWeekGridAndTodaysList() {
        open();
        View page = tab("课表");
        ViewGroup grid = page.findViewById(R.id.classList);
        TestBackend.waitFor(() -> grid.getChildCount() > 0 && !((SwipeRefreshLayout) page.findViewById(R.id.mine_refresh)).isRefreshing());
        assertEquals("2026-2027学年 第1学期", text(page, R.id.block));
        // the school times that came first: one row a section
        List<SchoolTimeItem> times = AppDatabase.getInstance(context, TestBackend.STAFF_ID).getSchoolTimeItemDao().loadAll();
        // Twelve sections, one row each, stored before the courses load.
        assertEquals(12, times.size());
        assertEquals("08:55", times.get(1).getStartTime());
        // every course of the term, except the even-week one whose slot an every-week course holds
        List<String> cells = texts(grid, 0);
        // Sorted, because the grid's child order depends on the order in which cells were added,
        // not on the week layout.
        Collections.sort(cells);
        assertEquals(Arrays.asList("中国近现代史纲要@2教101", "体育(篮球)@体育馆", "创新创业基础@3教208", "大学物理实验@实验楼305",
                "大学生心理健康@1教203", "大学英语III@1教412", "数据结构@7教105", "程序设计实践@机房502", "线性代数@6教310",
                "高等数学A(上)@6教201"), cells);

        // Switches the page from the week grid to today's list.
        page.findViewById(R.id.changeClick).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.weekCourse).getVisibility());
        assertEquals("第3周", text(page, R.id.week_day));
        assertEquals("今日课程", text(page, R.id.textRight));
        ViewGroup today = page.findViewById(R.id.recyclerView);
        TestBackend.waitFor(() -> today.getChildCount() > 0);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7, so on a Wednesday (4) this reads
        // TODAY[3].
        assertEquals(Arrays.asList(TODAY[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]), texts(today, R.id.mine_course_name));
    }

    @Test
    public void runningTabShowsTheRecordATipAndTheRuns() {
        open("ShouldShowRunning");
        View page = tab("跑步");
        ViewGroup runs = page.findViewById(R.id.recyclerView);
        // The runs arrive in their own request, so the wait also requires the summary to have
        // moved off its initial "0".
        TestBackend.waitFor(() -> runs.getChildCount() == 4 && !text(page, R.id.runTime).equals("0"));
        assertEquals("3", text(page, R.id.runTime));
        assertEquals("3.3", text(page, R.id.speed));
        assertEquals("7500", text(page, R.id.mileages));
        // The tip is one entry of the string array, and which one is not fixed, so only membership
        // is checked.
        assertTrue(Arrays.asList(context.getResources().getStringArray(R.array.sun_shine_running_string)).contains(text(page, R.id.tips)));
        assertEquals("下沙校区  无效", text(runs.getChildAt(2), R.id.mine_detail_title));
        assertEquals("2600 m  3.5 m/s", text(runs.getChildAt(3), R.id.mine_detail_value));
    }

    @Test
    public void examTabListsThisTermsExamsByTime() {
        open("ShouldShowExamSchedule");
        View page = tab("考试");
        ViewGroup rows = page.findViewById(R.id.recyclerView);
        // Four rows, ordered by exam time rather than by course.
        TestBackend.waitFor(() -> rows.getChildCount() == 4);
        assertEquals("考试安排", text(page, R.id.title));
        assertEquals(Arrays.asList("高等数学A(上)", "线性代数", "大学英语III", "数据结构"), texts(rows, R.id.grade_item_name));
        assertEquals("2027-01-10 14:00", text(rows.getChildAt(2), R.id.grade_item_time));
        assertEquals("1教412", text(rows.getChildAt(2), R.id.grade_item_detail));
        assertEquals("5", text(rows.getChildAt(2), R.id.grade_item_value));
    }

    @Test
    public void cardTabShowsTheBalanceAndDealsNewestFirst() {
        open();
        View page = tab("一卡通");
        ViewGroup rows = page.findViewById(R.id.recyclerView);
        // "--" is shown until the balance arrives.
        TestBackend.waitFor(() -> rows.getChildCount() == 5 && !text(page, R.id.money).equals("--"));
        assertEquals("86.35", text(page, R.id.money));
        // The balance is also stored under "balance", as well as being shown.
        assertEquals("86.35", preference.get("balance"));
        assertEquals("2026-12-14 17:31:12", text(rows.getChildAt(0), R.id.mine_detail_date));
        assertEquals("-7.25 元", text(rows.getChildAt(0), R.id.mine_detail_value));
        // Deals are listed newest first, so the top-up, being the oldest, comes last.
        assertEquals("充值", text(rows.getChildAt(4), R.id.mine_detail_title));
    }

    @Test
    public void gradeTabListsTheLatestTermsGrades() {
        open("ShouldShowExamResult");
        View page = tab("成绩");
        ViewGroup rows = page.findViewById(R.id.recyclerView);
        TestBackend.waitFor(() -> rows.getChildCount() == 3);
        assertEquals(Arrays.asList("离散数学", "大学英语II", "音乐鉴赏"), texts(rows, R.id.grade_item_name));
        // Grades can be words as well as numbers; an elective shows its level as text.
        assertEquals(Arrays.asList("91", "76", "优秀"), texts(rows, R.id.grade_item_value));
        assertEquals("选修", text(rows.getChildAt(2), R.id.grade_item_time));
    }

    @Test
    public void pullRenewsTheMarkTimeAndReplacesTheStoredCourses() throws Exception {
        MyCourseItemDao courses = AppDatabase.getInstance(context, TestBackend.STAFF_ID).getMyCourseItemDao();
        // A stale course stored before opening; the page first draws from the database, so it is
        // what the grid shows.
        courses.insert(new MyCourseItem(1, "旧课程", "某老师", "某教室", 1, 16, "全周", 1, 1, 2));
        open();
        View page = tab("课表");
        ViewGroup grid = page.findViewById(R.id.classList);
        assertEquals(Collections.singletonList("旧课程@某教室"), texts(grid, 0));
        TestBackend.pull(page.findViewById(R.id.mine_refresh));
        // refreshing is a static flag of MineCurriculumFragment, polled here until the pull's
        // whole update is done.
        TestBackend.waitFor(() -> !MineCurriculumFragment.refreshing);
        // Split by comma: index 0 is the week and index 3 the semester, as written by signIn's
        // format.
        String[] mark = preference.get("markTime").split(",");
        assertEquals("第" + mark[0] + "周", text(page, R.id.week_day));
        List<MyCourseItem> stored = courses.loadAll();
        assertTrue(!stored.isEmpty());
        for (MyCourseItem course : stored) {
            // Every stored course belongs to the renewed mark time's semester, and the stale row
            // has been replaced.
            assertEquals(mark[3], String.valueOf(course.getSemester()));
            assertTrue(!course.getName().equals("旧课程"));
        }
        assertTrue(grid.getChildCount() > 0 && !texts(grid, 0).contains("旧课程@某教室"));
    }

    @Test
    public void expiredSignInSignsOutAndClosesTheScreen() {
        // A token the backend rejects.
        preference.setAccessToken("expired");
        // school times already stored: only requests that need the sign-in are sent
        AppDatabase.getInstance(context, TestBackend.STAFF_ID).getSchoolTimeItemDao().insert(new SchoolTimeItem(1, "08:05", "08:50"));
        open();
        // The screen's host activity is closed on expiry.
        TestBackend.waitFor(() -> host.isFinishing());
        assertEquals("登录已过期,请重新登录", ShadowToast.getTextOfLatestToast());
        // Sign-out leaves the stored staffId as an empty string.
        assertEquals("", preference.get("staffId"));
    }

    @Test
    public void aStudentWithoutExamsIsToldNoneAreArranged() {
        // Another student's token and staffId, for whom the backend has no exams.
        preference.setAccessToken(backend.server.issueToken("16051235"));
        preference.putString("staffId", "16051235");
        open("ShouldShowExamSchedule");
        View page = tab("考试");
        TestBackend.waitFor(() -> "暂无安排".equals(ShadowToast.getTextOfLatestToast()));
        // only the empty placeholder row stays
        assertEquals(Collections.singletonList(""), texts(page.findViewById(R.id.recyclerView), R.id.grade_item_name));
    }
}

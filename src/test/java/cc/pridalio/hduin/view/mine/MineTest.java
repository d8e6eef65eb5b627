/*
 * Exercises the newer Mine page, its card and running detail screens, the week timetable screen
 * and the home-screen schedule widget, under Robolectric on a tall screen against a signed-in
 * TestBackend. signIn writes a mark time that puts today in week 3 of the seeded term on the
 * weekday computed when the instance is built, so the expected courses come from WEEK3 indexed by
 * that weekday. openMine hosts the Mine fragment as a visible page and waits for its three cards.
 * nextStarted takes one started intent per call, so click-and-check pairs must stay in step.
 * Widget checks first run ScheduleDataProvider's fetch, so that the timetable is stored before the
 * widget reads it.
 */
package cc.pridalio.hduin.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.dao.Schedule;
import cc.pridalio.hduin.server.ScheduleWidgetServer;
import cc.pridalio.hduin.util.DateUtil;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.mine.schedule.ScheduleDataProvider;
import cc.pridalio.hduin.widget.ScheduleWidget;
import cc.pridalio.hduin.widget.mine.ScheduleItemView;
import cc.pridalio.hduin.widget.refresh.RefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/** A8 the Mine page; B its detail screens, the week timetable and the schedule widget. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MineTest {
    /** Week 3 (odd) of the seeded term 2026-2027/1: per weekday (Monday first), a course held and one not held. */
    private static final String[][] WEEK3 = {{"高等数学A(上)", "大学物理实验"}, {"数据结构", "离散数学"}, {"大学英语III", "操作系统"},
            {"线性代数", "中国近现代史纲要"}, {"程序设计实践", "电路分析"}, {"创新创业基础", "操作系统"}, {"大学生心理健康", "形势与政策"}};
    /**
     * The week's eight held courses in the order the week grid adds their cells; the timetable
     * test compares this order exactly.
     */
    private static final List<String> WEEK3_ALL = Arrays.asList("高等数学A(上)", "数据结构", "体育(篮球)", "大学英语III", "线性代数",
            "程序设计实践", "创新创业基础", "大学生心理健康");

    private final Context context = RuntimeEnvironment.getApplication();
    private final TestBackend backend = new TestBackend();
    private final Preference preference = Preference.get(context);
    /**
     * Computed when the instance is built, before signIn writes a mark time; it is 1 for Monday,
     * as WEEK3's order shows.
     */
    private final int weekday = DateUtil.getWeekInfo(preference).dayOfWeek;

    /** Signed in, with the mark time of the start-up sync placing today in week 3 of 2026-2027/1. */
    @Before
    public void signIn() {
        backend.signIn(context);
        Calendar start = Calendar.getInstance();
        // Goes back to the Monday of two weeks ago: on a Wednesday (3), that is 2 + 14 = 16 days,
        // so today falls in week 3.
        start.add(Calendar.DAY_OF_MONTH, -(weekday - 1) - 14);
        // Writes the week, today's weekday, the term, the semester and that Monday's date.
        preference.setMarkTime("3," + weekday + ",2026-2027,1," + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(start.getTime()));
    }

    @After
    public void stop() {
        backend.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> texts(ViewGroup group, int id) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            names.add(text(group.getChildAt(i), id));
        }
        return names;
    }

    /**
     * Each call takes the next recorded intent off the application's queue, and returns null when
     * none is left.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The Mine page, as the main screen's pager shows it, once its cards have loaded. */
    private static View openMine() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Mine mine = new Mine();
        // Marked visible, as the main screen's pager would mark its current page.
        mine.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        RecyclerView list = mine.getView().findViewById(ViewIds.recyclerView);
        // The page is ready once refreshing has ended and the list holds three cards: schedule,
        // card and running.
        TestBackend.waitFor(() -> !mine.getRefreshing() && list.getChildCount() == 3);
        return mine.getView();
    }

    @Test
    public void minePageShowsTodaysCoursesCardAndRunningAndOpensTheirScreens() {
        View root = openMine();
        RecyclerView list = root.findViewById(ViewIds.recyclerView);

        assertEquals("第3周", text(root, ViewIds.mine_week));
        assertEquals("星期" + DateUtil.getWeekName(weekday), text(root, ViewIds.mine_day));
        View schedule = list.getChildAt(0);
        List<String> today = texts((LinearLayout) schedule.findViewById(R.id.mine_today_courses), R.id.mine_course_name);
        // Today's held course is shown and today's not-held course is left out, so week parity is
        // applied.
        assertTrue(today.contains(WEEK3[weekday - 1][0]));
        assertFalse(today.contains(WEEK3[weekday - 1][1]));
        assertEquals("¥86.35", text(list.getChildAt(1), R.id.mine_card_balance));
        assertEquals("最近消费：2026-12-14 17:31:12  -7.25 元", text(list.getChildAt(1), R.id.mine_card_latest));
        // The running summary shows distance in kilometres: 7500 metres reads 7.5 km.
        assertEquals("有效 3 次 · 平均 3.3 m/s · 共 7.5 km", text(list.getChildAt(2), R.id.mine_running_summary));

        schedule.findViewById(R.id.mine_schedule_week).performClick();
        assertEquals(MineWeekScheduleActivity.class.getName(), nextStarted().getComponent().getClassName());
        list.getChildAt(1).performClick();
        // The card card opens the detail screen with type 0, and the running card with type 1.
        assertEquals(0, nextStarted().getIntExtra("type", -1));
        list.getChildAt(2).performClick();
        assertEquals(1, nextStarted().getIntExtra("type", -1));
        list.getChildAt(2).findViewById(R.id.mine_running_more).performClick();
        assertEquals(SunRunningActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void minePageOfAStudentWithoutRunsOffersNoWayIntoTheRuns() {
        preference.setAccessToken(backend.server.issueToken("16051235"));
        preference.putString("staffId", "16051235");
        View running = ((RecyclerView) openMine().findViewById(ViewIds.recyclerView)).getChildAt(2);
        assertEquals("暂无跑步记录", text(running, R.id.mine_running_summary));
        // Without runs the "more" link is hidden and the card ignores taps, so no activity starts.
        assertEquals(View.GONE, running.findViewById(R.id.mine_running_more).getVisibility());
        running.performClick();
        assertNull(nextStarted());
    }

    @Test
    public void detailScreenListsCardSpendingsOrRunsNewestFirst() {
        MineDetailActivity card = Robolectric.buildActivity(MineDetailActivity.class,
                new Intent(context, MineDetailActivity.class).putExtra("type", 0)).setup().get();
        RecyclerView cards = card.findViewById(ViewIds.mine_detail_recyclerView);
        // Six children, the first being a row that is not a deal; the deal assertions read from
        // child 1 on.
        TestBackend.waitFor(() -> cards.getChildCount() == 6);
        assertEquals("2026-12-14 17:31:12", text(cards.getChildAt(1), R.id.mine_detail_date));
        assertEquals("-7.2 元", text(cards.getChildAt(1), R.id.mine_detail_value));
        assertEquals("充值", text(cards.getChildAt(5), R.id.mine_detail_title));

        MineDetailActivity runs = Robolectric.buildActivity(MineDetailActivity.class,
                new Intent(context, MineDetailActivity.class).putExtra("type", 1)).setup().get();
        RecyclerView rows = runs.findViewById(ViewIds.mine_detail_recyclerView);
        TestBackend.waitFor(() -> rows.getChildCount() == 5);
        // Runs are newest first; child 0 is skipped as it is not a run.
        assertEquals(Arrays.asList("2026-11-02", "2026-10-26", "2026-10-19", "2026-10-12"),
                texts(rows, R.id.mine_detail_date).subList(1, 5));
        assertEquals("下沙校区  无效", text(rows.getChildAt(2), R.id.mine_detail_title));
        // The toolbar back button finishes the screen.
        runs.findViewById(ViewIds.toolbar_find_back_publish_back).performClick();
        assertTrue(runs.isFinishing());
    }

    @Test
    public void weekTimetableLaysOutTheWeeksCoursesAndRefreshesWithoutStacking() {
        MineWeekScheduleActivity week = Robolectric.buildActivity(MineWeekScheduleActivity.class).setup().get();
        RelativeLayout classList = week.findViewById(ViewIds.classList);
        RefreshLayout refresh = week.findViewById(ViewIds.refreshLayout);
        // refreshing is a field of the activity, cleared when the load ends.
        TestBackend.waitFor(() -> !week.refreshing);
        assertEquals("第3周", ((TextView) week.findViewById(ViewIds.toolbar_title)).getText().toString());
        List<ScheduleItemView> cells = cells(classList);
        List<String> names = new ArrayList<>();
        for (ScheduleItemView cell : cells) {
            names.add(cell.getSchedule().getName());
        }
        assertEquals(WEEK3_ALL, names);
        // 数据结构: Tuesday, sections 3-5
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cells.get(1).getLayoutParams();
        RelativeLayout.LayoutParams monday = (RelativeLayout.LayoutParams) cells.get(0).getLayoutParams();
        // Tuesday's cell sits exactly one day column, a seventh of the grid width, to the right of
        // Monday's.
        assertEquals(classList.getWidth() / 7, params.leftMargin - monday.leftMargin);
        // Spanning sections 3 to 5, the cell is taller than Monday's.
        assertTrue(params.height > monday.height);

        // Calling onRefresh directly starts a reload and sets the layout refreshing before
        // anything else runs.
        new RefreshListener(week).onRefresh();
        assertTrue(refresh.isRefreshing());
        TestBackend.waitFor(() -> !week.refreshing);
        // Still eight cells after the reload, so the old cells were removed rather than stacked
        // under the new ones.
        assertEquals(8, cells(classList).size());
    }

    /**
     * Any child of the grid that is not a course cell is skipped.
     */
    private static List<ScheduleItemView> cells(ViewGroup classList) {
        List<ScheduleItemView> cells = new ArrayList<>();
        for (int i = 0; i < classList.getChildCount(); i++) {
            if (classList.getChildAt(i) instanceof ScheduleItemView) {
                cells.add((ScheduleItemView) classList.getChildAt(i));
            }
        }
        return cells;
    }

    @Test
    public void sunRunningListsRunsAndStoresTheRunningServiceFigures() {
        // Stored running figures from before the screen opens; the service's answer replaces them.
        preference.setRunInfo("2,3.2,4900");
        SunRunningActivity running = Robolectric.buildActivity(SunRunningActivity.class).setup().get();
        RecyclerView rows = running.findViewById(ViewIds.recycler_running);
        // All three keys must be filled, since each is written when the service answers.
        TestBackend.waitFor(() -> rows.getChildCount() == 5 && !preference.get("sumDistance").isEmpty()
                && !preference.get("passTimes").isEmpty() && !preference.get("lastDay").isEmpty());
        assertEquals("阳光长跑", text(running.findViewById(R.id.run_bar), R.id.toolbar_find_back_publish_title));
        assertEquals("2026-11-02", text(rows.getChildAt(1), R.id.mine_detail_date));
        assertEquals("1.0", preference.get("passTimes"));
        assertEquals("7.5", preference.get("sumDistance"));
        // fullScore is stored as an int, so it is read directly from the SharedPreferences.
        assertEquals(30, preference.sharedPreferences.getInt("fullScore", 0));
    }

    @Test
    public void widgetShowsTheWeekAndTodaysStoredCoursesAndOpensTheTimetable() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(ScheduleWidget.class, R.layout.schedule_widget_layout);
        // the timetable as the Mine page fetches and stores it
        AtomicBoolean stored = new AtomicBoolean();
        // The success callback sets the flag; the error callback does nothing, so a failed fetch
        // shows up as a timeout in the wait below.
        new ScheduleDataProvider(context).fetch("test", response -> stored.set(true), error -> { });
        TestBackend.waitFor(stored::get);

        View widget = widgets.getViewFor(id);
        assertEquals("第 3 周", text(widget, R.id.weekOfSemester));
        assertEquals("星期" + DateUtil.getWeekName(weekday), text(widget, R.id.weekOfDay));

        // The factory is built for this widget id, as the widget host would request it.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(ScheduleWidgetServer.class).create().get()
                .onGetViewFactory(new Intent().putExtra("appWidgetId", id));
        // Loads today's courses into the factory before getCount and getViewAt are read.
        factory.onDataSetChanged();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            // Each RemoteViews is inflated under a throwaway FrameLayout parent, so that its text
            // can be read.
            rows.add(text(factory.getViewAt(i).apply(context, new FrameLayout(context)), R.id.widget_course_name));
        }
        assertTrue(rows.contains(WEEK3[weekday - 1][0]));
        assertFalse(rows.contains(WEEK3[weekday - 1][1]));

        new ScheduleWidget().onReceive(context, new Intent("cc.pridalio.hduin.widget.CLICK"));
        Intent opened = nextStarted();
        assertEquals(MineWeekScheduleActivity.class.getName(), opened.getComponent().getClassName());
        // The timetable is started from a receiver context rather than an activity, which Android
        // allows only with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void courseUnderWayRunsFromItsFirstSectionsStartToItsLastSectionsEnd() {
        // Two Tuesday courses held every week of weeks 1 to 16: sections 3–5, then sections 6–7.
        List<Schedule> tuesday = Arrays.asList(new Schedule("数据结构", "", "", 1, 16, "全周", 2, 3, 5),
                new Schedule("体育(篮球)", "", "", 1, 16, "全周", 2, 6, 7));
        // Times are minutes since midnight: 599 is 9:59, a minute before section 3 starts.
        assertNull(ScheduleDataProvider.inProgress(tuesday, 9 * 60 + 59));
        assertEquals("数据结构", ScheduleDataProvider.inProgress(tuesday, 10 * 60).getName());
        assertEquals("数据结构", ScheduleDataProvider.inProgress(tuesday, 12 * 60 + 24).getName());
        // 745 is 12:25, the end of section 5. The end is exclusive, so the first course no longer
        // counts, while next returns the following course.
        assertNull(ScheduleDataProvider.inProgress(tuesday, 12 * 60 + 25));
        assertEquals("体育(篮球)", ScheduleDataProvider.next(tuesday, 12 * 60 + 25).getName());
        assertEquals("10:00-12:25", ScheduleDataProvider.timeOf(tuesday.get(0)));
    }

    @Test
    public void expiredSignInOnTheMinePageSignsOutAndClosesMain() {
        // Only the token is made invalid; the expiry is noticed on the page's first requests.
        preference.setAccessToken("expired");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Mine()).commitNow();
        TestBackend.waitFor(host::isFinishing);
        assertEquals("", preference.get("staffId"));
        // After clearing the staffId, the page starts the login screen and closes its host.
        assertEquals("cc.pridalio.hduin.view.LoginActivity", nextStarted().getComponent().getClassName());
    }
}

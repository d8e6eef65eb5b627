/*
 * Exercises the course-selection screen under Robolectric: each test signs into its own
 * TestBackend, enables the selected page through a preference, then builds the activity with
 * open(). Pages are found as LessonFragment instances by their getType() value, and the tests
 * treat pager index and type as the same number. Loads finish after setup returns, so waitForRows
 * polls an adapter count and pullUntil repeats pulls until a reload gives the wanted count.
 * Results of sending a selection are read from the latest dialog, and refusals to send from the
 * latest toast.
 */
package cc.pridalio.hduin.view.box.selectlesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.dao.SelectLessonItem;
import cc.pridalio.hduin.util.AppDatabase;
import cc.pridalio.hduin.util.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Course selection as opened from the More page: lists, search, stars, selecting and withdrawing, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SelectLessonActivityTest {
    private static final String DATA_MINING = "(2026-2027-2)-G2000101-01";

    /**
     * JUnit creates a new test instance for each test, so each test gets its own backend through
     * this field initializer.
     */
    private final TestBackend backend = new TestBackend();
    private SelectLessonActivity activity;

    @Before
    public void signIn() {
        backend.signIn(RuntimeEnvironment.getApplication());
        // The preference turns on the fourth, selected page, which several tests use;
        // selectedPageIsShownOnlyWhenEnabled turns it off again.
        Preference.get(RuntimeEnvironment.getApplication()).putBoolean("ShouldShowXKSelected", true);
    }

    @After
    public void stop() {
        backend.stop();
    }

    private SelectLessonActivity open() {
        // The activity is kept in the field so that page() and pager() act on the screen that was
        // built last.
        activity = Robolectric.buildActivity(SelectLessonActivity.class).setup().get();
        return activity;
    }

    private LessonFragment page(int type) {
        // The fragments are looked up in the fragment manager, which holds them, and the first one
        // of the wanted type is returned; if none matches, the test fails with an AssertionError.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LessonFragment && ((LessonFragment) f).getType() == type) return (LessonFragment) f;
        }
        throw new AssertionError("no page " + type);
    }

    /** The rows the page shows, laid out at full height: "name" each. */
    private static List<View> rows(LessonFragment page) {
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        // A 20000 px layout height lets every row of the page become a child view before the rows
        // are collected.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static List<String> names(LessonFragment page) {
        List<String> names = new ArrayList<>();
        for (View row : rows(page)) names.add(((TextView) row.findViewById(R.id.select_lesson_name)).getText().toString());
        return names;
    }

    private static View row(LessonFragment page, String name) {
        for (View row : rows(page)) {
            if (((TextView) row.findViewById(R.id.select_lesson_name)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no row " + name + " in " + names(page));
    }

    private static void waitForRows(LessonFragment page, int count) {
        // The adapter is read directly, so the count check needs no layout of the list.
        TestBackend.waitFor(() -> page.adapter.getItemCount() == count);
    }

    private static String dialogMessage() {
        // This waits until a dialog is showing, then reads the message view of the latest dialog.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.viewpager);
    }

    /** Pulls the list down, as a swipe does. */
    private static void pull(LessonFragment page) throws Exception {
        // The swipe listener is private to the support SwipeRefreshLayout, so reflection reads it
        // by its field name and calls onRefresh, as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.getView().findViewById(R.id.refresh))).onRefresh();
    }

    /** Pulls the list down until a reload shows count rows. */
    private static void pullUntil(LessonFragment page, int count) throws Exception {
        // There are at most 20 pulls; each waits for the page to stop refreshing, the method
        // returns on the first reload with count rows, and otherwise the test fails and shows the
        // current names.
        for (int i = 0; i < 20; i++) {
            pull(page);
            TestBackend.waitFor(() -> !page.getRefreshing());
            if (page.adapter.getItemCount() == count) return;
        }
        throw new AssertionError("rows " + names(page));
    }

    @Test
    public void peLessonsAreListedByCategory() {
        open();
        LessonFragment pe = page(1);
        waitForRows(pe, 2);
        assertEquals(Arrays.asList("足球（初级）", "足球（提高）"), names(pe));
        assertEquals("12/40", ((TextView) row(pe, "足球（初级）").findViewById(R.id.select_lesson_number)).getText().toString());

        // Tapping a category container filters the list at once, so the names are checked without
        // waiting.
        pe.getView().findViewById(R.id.badminton_container).performClick();
        assertEquals(Arrays.asList("羽毛球"), names(pe));
    }

    @Test
    public void searchFiltersPublicLessonsByNameOrTeacher() {
        open();
        LessonFragment pub = page(2);
        waitForRows(pub, 6);
        // Moving to the public page first makes the toolbar search act on that page.
        pager().setCurrentItem(2, false);
        activity.findViewById(R.id.search_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_bar).getVisibility());

        EditText search = activity.findViewById(R.id.editText);
        // Typing filters the list at once; the first text matches a lesson name and the second a
        // teacher.
        search.setText("音乐");
        assertEquals(Arrays.asList("西方音乐史"), names(pub));
        search.setText("朱红");
        assertEquals(Arrays.asList("中国古代文学鉴赏"), names(pub));

        // swiping to another page closes the bar as its back control does
        pager().setCurrentItem(1, false);
        // After the swipe away the back control is clickable again.
        assertTrue(activity.findViewById(R.id.toolbar_back).isClickable());
        pager().setCurrentItem(2, false);
        // Coming back shows all six rows, so the earlier filter no longer applies.
        assertEquals(6, names(pub).size());
    }

    @Test
    public void starsAreKeptOnTheServer() throws Exception {
        open();
        LessonFragment pub = page(2), collection = page(0);
        waitForRows(pub, 6);
        pager().setCurrentItem(2, false);
        // Starring adds the lesson to the collection page at once, before any reload.
        row(pub, "数据挖掘导论").findViewById(R.id.select_lesson_star).performClick();
        pager().setCurrentItem(0, false);
        assertEquals(Arrays.asList("数据挖掘导论"), names(collection));

        // a pull reads the stars back: the seeded one and the new one
        pullUntil(collection, 2);
        // After the reload the new star is listed before the seeded one.
        assertEquals(Arrays.asList("数据挖掘导论", "中国古代文学鉴赏"), names(collection));

        row(collection, "数据挖掘导论").findViewById(R.id.select_lesson_star).performClick();
        // Unstarring removes the row at once; the pull then checks that the server has dropped it
        // as well.
        assertEquals(Arrays.asList("中国古代文学鉴赏"), names(collection));
        pullUntil(collection, 1);
        assertEquals(Arrays.asList("中国古代文学鉴赏"), names(collection));
    }

    @Test
    public void checkedPublicLessonsAreSelectedAndListedAsSelected() {
        open();
        LessonFragment pub = page(2);
        waitForRows(pub, 6);
        pager().setCurrentItem(2, false);
        // Checking a row and pressing the page's button sends only the checked lessons.
        row(pub, "数据挖掘导论").findViewById(R.id.select_lesson_check).performClick();
        pub.getView().findViewById(R.id.lesson_fab).performClick();
        // The dialog lists each sent lesson as its name, three spaces and the outcome, followed by
        // a newline.
        assertEquals("数据挖掘导论   选课成功\n", dialogMessage());

        pager().setCurrentItem(3, false);
        LessonFragment selected = page(3);
        // The selected page shows two rows: the one the backend already had and the one just
        // selected.
        waitForRows(selected, 2);
        assertEquals(Arrays.asList("心理健康教育", "数据挖掘导论"), names(selected));
        assertEquals("65/120", ((TextView) row(selected, "数据挖掘导论").findViewById(R.id.select_lesson_number)).getText().toString());
    }

    @Test
    public void checkedSelectedLessonsAreWithdrawn() {
        open();
        pager().setCurrentItem(3, false);
        LessonFragment selected = page(3);
        waitForRows(selected, 1);
        row(selected, "心理健康教育").findViewById(R.id.select_lesson_check).performClick();
        // The toolbar delete button withdraws the checked lessons on the selected page, and the
        // list then empties.
        activity.findViewById(R.id.toolbar_delete).performClick();
        waitForRows(selected, 0);
    }

    @Test
    public void selectedPageIsShownOnlyWhenEnabled() {
        assertEquals("已选", ((TabLayout) open().findViewById(R.id.tab_layout)).getTabAt(3).getText().toString());
        Preference.get(activity).putBoolean("ShouldShowXKSelected", false);
        // The second open() reads the preference again, so with the selected page off the tab bar
        // has 3 tabs.
        assertEquals(3, ((TabLayout) open().findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void starredLessonsAreSelectedAtOnce() throws Exception {
        open();
        LessonFragment collection = page(0);
        waitForRows(page(2), 6);
        // One pull brings back the one star the backend holds before the starred lessons are sent.
        pullUntil(collection, 1);
        // The toolbar button sends every starred lesson, with no need to check rows.
        activity.findViewById(R.id.toolbar_selected).performClick();
        assertEquals("中国古代文学鉴赏   选课成功\n", dialogMessage());
    }

    // ---- rules

    @Test
    public void aFullPeLessonIsRefused() {
        open();
        LessonFragment pe = page(1);
        waitForRows(pe, 2);
        row(pe, "足球（提高）").findViewById(R.id.select_lesson_check).performClick();
        pe.getView().findViewById(R.id.lesson_fab).performClick();
        // A full lesson gets its own refusal line in the same result dialog.
        assertEquals("足球（提高）   人数已满\n", dialogMessage());
    }

    @Test
    public void publicLessonsStopAtTheLimit() {
        open();
        LessonFragment pub = page(2);
        waitForRows(pub, 6);
        row(pub, "数据挖掘导论").findViewById(R.id.select_lesson_check).performClick();
        row(pub, "西方音乐史").findViewById(R.id.select_lesson_check).performClick();
        pub.getView().findViewById(R.id.lesson_fab).performClick();
        // One dialog reports each checked lesson in turn; here the first succeeds and the second
        // is over the limit.
        assertEquals("数据挖掘导论   选课成功\n西方音乐史   超出选课门数上限\n", dialogMessage());
    }

    @Test
    public void nothingIsSentWithoutCheckedOrStarredLessons() {
        open();
        activity.findViewById(R.id.toolbar_selected).performClick();
        // Both refusals are toasts shown at once, with no request made.
        assertEquals("收藏为空", ShadowToast.getTextOfLatestToast());
        page(1).getView().findViewById(R.id.lesson_fab).performClick();
        assertEquals("请先勾选课程", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutANetworkTheRefreshEndsAtOnce() throws Exception {
        // A null active network makes the screen act as offline from the start.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open();
        LessonFragment pub = page(2);
        SwipeRefreshLayout refresh = pub.getView().findViewById(R.id.refresh);
        assertFalse(refresh.isRefreshing());
        // Offline, every pull ends with no rows, so pullUntil returns at the first pull.
        pullUntil(pub, 0);
        assertFalse(refresh.isRefreshing());
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPullAskedJustBeforeTheScreenIsLeftEndsWhenItIsShownAgain() throws Exception {
        ActivityController<SelectLessonActivity> controller = Robolectric.buildActivity(SelectLessonActivity.class).setup();
        activity = controller.get();
        LessonFragment pub = page(2);
        waitForRows(pub, 6);
        // The pull is sent and the screen is left before the answer comes; after it is shown again
        // the refresh must still end.
        pull(pub);
        controller.pause().stop().restart().resume();
        TestBackend.waitFor(() -> !pub.getRefreshing());
    }

    @Test
    public void lessonsOfAnEarlierSessionAreDropped() {
        String old = "(2025-2026-1)-G2000101-01";
        // A starred lesson from another session is stored in the signed-in user's database before
        // the screen opens.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication(), TestBackend.STAFF_ID).getSelectLessonItemDao()
                .insert(new SelectLessonItem(old, "旧课", "某老师", "某地", "周一", 10, 1, "公选课", true));
        open();
        // Opening the screen deletes that lesson from the database in the background, so the test
        // polls until it is gone.
        TestBackend.waitFor(() -> AppDatabase.getInstance(activity, TestBackend.STAFF_ID).getSelectLessonItemDao().load(old) == null);
        // With the only stored star removed, the collection page shows its empty hint.
        assertEquals(View.VISIBLE, page(0).getView().findViewById(R.id.collection_hint).getVisibility());
    }

    @Test
    public void anExpiredSignInClosesTheScreen() {
        // A rejected token makes the screen finish and clears the stored staffId to an empty
        // string.
        Preference.get(RuntimeEnvironment.getApplication()).setAccessToken("expired");
        open();
        TestBackend.waitFor(() -> activity.isFinishing());
        assertEquals("", Preference.get(activity).getString("staffId"));
    }
}

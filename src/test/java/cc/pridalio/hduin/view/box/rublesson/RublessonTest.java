/*
 * Exercises the sit-in lesson screens under Robolectric, against a TestBackend that setUp signs
 * into and tearDown stops for every test. Tests build the list activity with open(), reach a tab's
 * list through tab() and read row texts through column(). A click that starts another screen is
 * followed by building that screen from the intent the shadow recorded. Data arrives after setup
 * returns, so each check on loaded rows goes through waitFor, which lets the main looper run in 50
 * ms steps between polls. Collected class ids are read straight from the "LessonCollect" shared
 * preferences.
 */
package cc.pridalio.hduin.view.box.rublesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.R;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sit-in lessons (蹭课) against the course server of the backend replacement; the student is of 计算机学院. */
@RunWith(RobolectricTestRunner.class)
public class RublessonTest {
    /**
     * The application context is shared by signIn, the intent built in detail() and the preference
     * reads, so all of them see the same shared preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private TestBackend backend;

    @Before
    public void setUp() {
        // A fresh backend per test means no server state carries over from an earlier test.
        backend = new TestBackend();
        // Signing in must come before any activity is built, because the screens request their
        // data as soon as setup runs.
        backend.signIn(context);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void professTabShowsFirstPageOfTheUnitsProfessionalCourses() {
        // A null intent gives the list screen no extras, so it shows its default unit; page 0 of
        // the pager is the professional tab.
        RecyclerView list = tab(open(null), 0, R.id.profess_lesson_recycler_view);
        List<String> names = column(list, R.id.rub_item_name);
        // Exactly 20 rows is one page; the scrolling test shows the same tab reaching 22, so the
        // rest comes only from a later page.
        assertEquals(20, names.size());
        assertEquals("数据结构", names.get(0));
        // The nature text keeps a space on each side, and the assertion compares with those spaces
        // included.
        assertEquals(" 学科必修 ", column(list, R.id.rub_item_nature).get(0));
        assertEquals("2个教学班", column(list, R.id.rub_item_count).get(0));
        // Rows from the public tab and courses of other units must not appear in this tab.
        assertTrue(!names.contains("人工智能与社会") && !names.contains("高等数学"));
    }

    @Test
    public void publicTabShowsTheUnitsPublicElectives() {
        RecyclerView list = tab(open(null), 1, R.id.public_lesson_recycler_view);
        assertEquals(Arrays.asList("人工智能与社会", "Python编程入门", "网络安全与生活"), column(list, R.id.rub_item_name));
    }

    @Test
    public void listRowOpensDetailWithCourseHeaderAndItsClasses() {
        RublessonActivity lessons = open(null);
        RecyclerView list = tab(lessons, 0, R.id.profess_lesson_recycler_view);
        list.getChildAt(0).performClick();
        // Under Robolectric the click does not start the detail screen; the shadow records the
        // intent, and the test then builds the detail screen from it.
        Intent intent = shadowOf(lessons).getNextStartedActivity();
        assertEquals(LessonDetailActivity.class.getName(), intent.getComponent().getClassName());

        // Building the detail screen from the recorded intent passes along whatever extras the
        // list row put on it.
        LessonDetailActivity detail = Robolectric.buildActivity(LessonDetailActivity.class, intent).setup().get();
        RecyclerView classes = detail.findViewById(R.id.lesson_detail_recycler);
        // each class is shown as its details arrive
        waitFor(() -> classes.getChildCount() == 2);
        assertEquals("数据结构", text(detail, R.id.lesson_name));
        assertEquals("学分：4.0", text(detail, R.id.lesson_score));
        assertEquals("课程代码：A0507010", text(detail, R.id.lesson_id));
        assertEquals("课程归属：学科必修", text(detail, R.id.lesson_belong));
        assertEquals("开课学院：计算机学院", text(detail, R.id.lesson_unit));
        // The teachers are compared as sets because the classes may arrive in any order.
        assertEquals(new HashSet<>(Arrays.asList("王建国", "李红")), new HashSet<>(column(classes, R.id.class_teacher)));
        assertTrue(column(classes, R.id.class_count).contains("86/90"));

        // Tapping the agree button must hide the notice at once, with no wait.
        detail.findViewById(R.id.agree_button).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.notice).getVisibility());
    }

    @Test
    public void classCollectedOnDetailShowsInCollectionTabAndCanBeUncollected() {
        // detail() builds the detail screen directly from the "id" and "lessonId" extras,
        // bypassing the list.
        LessonDetailActivity detail = detail("50108", "A0507070");
        RecyclerView classes = detail.findViewById(R.id.lesson_detail_recycler);
        // This waits on the adapter count rather than on child views, because children exist only
        // after a layout, which column() performs next.
        waitFor(() -> classes.getAdapter().getItemCount() == 2);
        // column() has just laid out every row, so the index of the teacher text is also the child
        // index of that row.
        int row = column(classes, R.id.class_teacher).indexOf("冯刚");
        TextView star = classes.getChildAt(row).findViewById(R.id.class_collect);
        star.performClick();
        // With nothing collected beforehand, the stored value after one tap is exactly that
        // class's id.
        assertEquals("50109", collected());

        // A newly built list screen reads the collection from preferences, so the class starred on
        // the detail screen shows in tab 2.
        RecyclerView collection = tab(open(null), 2, R.id.collect_lesson_recycler_view);
        waitFor(() -> collection.getChildCount() == 1);
        assertEquals("第7教研楼北203", column(collection, R.id.class_place).get(0));
        assertEquals("周四第6-8节{1-16周}", column(collection, R.id.class_time).get(0));
        assertEquals("已收藏", column(collection, R.id.class_collect).get(0));
        collection.getChildAt(0).findViewById(R.id.class_collect).performClick();
        // Uncollecting the only entry leaves the stored id string empty.
        assertEquals("", collected());
    }

    @Test
    public void searchShowsOneRowPerCourseWhoseNameMatches() {
        RublessonActivity lessons = open(null);
        // On the list screen the search field acts as a button that starts the search screen.
        lessons.findViewById(R.id.search_edit).performClick();
        Intent intent = shadowOf(lessons).getNextStartedActivity();
        RubSearchActivity search = Robolectric.buildActivity(RubSearchActivity.class, intent).setup().get();
        EditText edit = search.findViewById(R.id.search_edit);
        edit.requestFocus();
        shadowOf(search).setCurrentFocus(edit); // as the window would report it (Robolectric keeps its own)
        edit.setText("数据");
        // Sending IME_ACTION_SEARCH runs the search as the keyboard's search key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.search_lesson_recycler_view);
        waitFor(() -> results.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("数据结构", "数据库系统原理"), column(results, R.id.rub_item_name));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_result).getVisibility());
        // A successful search shows the result area and hides the hot-search block.
        assertEquals(View.GONE, search.findViewById(R.id.hot_search_layout).getVisibility());
    }

    @Test
    public void filterByUnitOpensTheListWithThatUnitsLessons() {
        RublessonActivity lessons = open(null);
        lessons.findViewById(R.id.rublesson_fab).performClick();
        // The filter button finishes the list screen, so the filtered list is a new activity built
        // from the screen's result intent.
        assertTrue(lessons.isFinishing());
        RubScreenActivity screen = Robolectric.buildActivity(RubScreenActivity.class,
                shadowOf(lessons).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.lesson_unit).performClick();
        RecyclerView units = screen.findViewById(R.id.screen_recycler);
        waitFor(() -> units.getAdapter().getItemCount() == 5);
        List<String> names = column(units, R.id.screen_item_text);
        // The unit's row is found by name, because the test does not assume the order in which
        // units are listed.
        units.getChildAt(names.indexOf("人文艺术与数字媒体学院")).performClick();
        // Picking a unit finishes the screen, possibly only after a load, so the test polls for it
        // instead of asserting at once.
        waitFor(screen::isFinishing);

        // The intent the screen started carries the chosen unit into a new list screen.
        RublessonActivity filtered = open(shadowOf(screen).getNextStartedActivity());
        assertEquals(Arrays.asList("数字媒体设计基础"), column(tab(filtered, 0, R.id.profess_lesson_recycler_view), R.id.rub_item_name));
        assertEquals(Arrays.asList("电影艺术欣赏", "中国美食文化"), column(tab(filtered, 1, R.id.public_lesson_recycler_view), R.id.rub_item_name));
        // a pull on these short tabs ends at once and keeps their rows
        for (int i = 0; i < 2; i++) {
            // The list id is chosen by tab index: 0 is the professional list and 1 is the public
            // list.
            XRecyclerView list = (XRecyclerView) tab(filtered, i, i == 0 ? R.id.profess_lesson_recycler_view : R.id.public_lesson_recycler_view);
            list.refresh();
            assertFalse(list.isRefreshing());
            // i + 1 matches the lists asserted above: one row on tab 0 and two on tab 1.
            assertEquals(i + 1, list.getAdapter().getItemCount());
        }
    }

    // ---- rules and error paths

    @Test
    public void scrollingToTheEndOfTheProfessTabAddsTheLastPartialPage() {
        RecyclerView list = tab(open(null), 0, R.id.profess_lesson_recycler_view);
        // A 600 px height shows only part of the first page, so scrolling by 10,000 px reaches the
        // end and asks for more.
        layout(list, 600);
        list.scrollBy(0, 10_000);
        // 22 is the 20 rows of the first page plus a last partial page of 2.
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        list.scrollBy(0, 10_000);
        // A second scroll finds no further page, so the count stays at 22.
        assertEquals(22, list.getAdapter().getItemCount());
        // a pull starts again from the first page
        ((XRecyclerView) list).refresh();
        // After the pull the list holds only a first page again: 22 goes back to 20.
        assertEquals(20, list.getAdapter().getItemCount());
        assertFalse(((XRecyclerView) list).isRefreshing());
    }

    @Test
    public void collectedIdsTheServerDoesNotKnowAreLeftOut() {
        // commit() writes the two ids synchronously, so the seeded collection is in place before
        // the screen reads it.
        context.getSharedPreferences("LessonCollect", Context.MODE_PRIVATE).edit().putString("id", "99999,50101").commit();
        RecyclerView collection = tab(open(null), 2, R.id.collect_lesson_recycler_view);
        waitFor(() -> collection.getAdapter().getItemCount() == 1);
        // Only the id the server knows yields a row; the other is dropped without failing the tab.
        assertEquals(Arrays.asList("王建国"), column(collection, R.id.class_teacher));
    }

    // ---- helpers

    private RublessonActivity open(Intent intent) {
        // setup() runs the activity through create, start, resume and visible, so views and
        // fragments exist on return.
        return Robolectric.buildActivity(RublessonActivity.class, intent).setup().get();
    }

    private LessonDetailActivity detail(String id, String lessonId) {
        Intent intent = new Intent(context, LessonDetailActivity.class).putExtra("id", id).putExtra("lessonId", lessonId);
        return Robolectric.buildActivity(LessonDetailActivity.class, intent).setup().get();
    }

    /** Shows tab i (as a tap on it would) and returns its list once it has rows, or the collection tab's list. */
    private static RecyclerView tab(FragmentActivity activity, int i, int listId) {
        ViewPager pager = activity.findViewById(R.id.rub_viewPager);
        // The pager gets its adapter only after the screen's first load, so the page can't be read
        // before then.
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(i, false);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        // The fragment's view is created only when the pager shows it, so this waits after moving
        // to page i.
        waitFor(() -> page.getView() != null);
        return page.getView().findViewById(listId);
    }

    /** Waits as TestBackend.waitFor does, letting the screen draw frames (layout, focus) meanwhile. */
    private static void waitFor(BooleanSupplier condition) {
        // Each poll first advances the main looper by 50 ms, so posted callbacks and delayed
        // runnables run before the condition is checked.
        TestBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private static void layout(RecyclerView list, int height) {
        // The list is measured at exactly 720 px wide and the given height; only rows that fit in
        // that height get child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, height);
    }

    /** The texts of view textId in the rows the list shows. */
    private static List<String> column(RecyclerView list, int textId) {
        // A 5000 px height gives every row of these short lists a child view; any row beyond that
        // height would be left out of the result.
        layout(list, 5000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The view under textId must be a TextView in every row, or the cast throws.
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String collected() {
        // An empty string is returned when nothing has ever been stored under "id".
        return context.getSharedPreferences("LessonCollect", Context.MODE_PRIVATE).getString("id", "");
    }
}

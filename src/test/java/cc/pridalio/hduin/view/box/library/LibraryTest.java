/*
 * Robolectric tests for the library's tab screen, book search and book detail, run against a
 * TestBackend that each test signs in to and stops afterwards. Rows are read as four texts joined
 * with "|", with hidden fields read as empty strings. Before a row is read the list is measured
 * and laid out at a fixed size so its view holders exist. Due-date texts are worked out from today
 * with days and left, so the expected strings match on whatever day the tests run. Search tests
 * check paging by shrinking the list's height and read the stored keyword history straight from
 * the DB DAO for the test staff id.
 */
package cc.pridalio.hduin.view.box.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.dao.BookSearchHistoryItem;
import cc.pridalio.hduin.util.DB;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.widget.refresh.RefreshLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** E: the library's loans, reservations and history tabs, book search with its history, book detail. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new instance per test method, started in signIn and stopped in stop.
     */
    private final TestBackend backend = new TestBackend();

    @Before
    public void signIn() {
        backend.signIn(context);
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** The texts of row i of a list: title, state, author, info. */
    private static void layout(RecyclerView list, int height) {
        // RecyclerView binds holders only for rows that fit the height, so
        // findViewHolderForAdapterPosition returns null for rows below it. A height of 4000 fits
        // the short lists here, and 400 leaves room for only a few rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    private static String row(RecyclerView list, int i) {
        // Laying out at 4000 first makes every row of these lists readable.
        layout(list, 4000);
        View v = list.findViewHolderForAdapterPosition(i).itemView;
        // For a loan this gives title|time left|author|info, and a hidden state gives an empty
        // column, as in "title||author|info".
        return text(v, ViewIds.libraryItemTitle) + "|" + text(v, ViewIds.libraryItemState) + "|" + text(v, ViewIds.libraryItemAuthor) + "|" + text(v, ViewIds.libraryItemInfo);
    }

    private static String text(View row, int id) {
        TextView t = row.findViewById(id);
        // A field that is GONE or INVISIBLE reads as "", which is where the empty second column of
        // the history and search rows comes from.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    private static long days(String day) {
        // Days from today to an ISO date, negative once the date has passed; a date three days ago
        // gives -3.
        return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(day));
    }

    private static String left(long d) {
        // For example 5 gives "剩余5天", -3 gives "超期3天", and a due date of today gives "剩余0天".
        return d >= 0 ? "剩余" + d + "天" : "超期" + -d + "天";
    }

    private static RecyclerView tabList(LibraryActivity library, int tab) {
        // The activity's fragments list is read directly; index 0 is loans, 1 reservations and 2
        // history.
        View page = library.fragments.get(tab).getView();
        RecyclerView list = page.findViewById(ViewIds.libraryRecyclerView);
        // The wait also ends when the no-data tip shows, so a failed or empty load returns the
        // list too, and the count asserts in the callers catch it.
        TestBackend.waitFor(() -> list.getVisibility() == View.VISIBLE || page.findViewById(ViewIds.no_data_tip).getVisibility() == View.VISIBLE);
        return list;
    }

    @Test
    public void borrowTabShowsTheCurrentLoans() {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        RecyclerView list = tabList(library, 0);
        // Three current loans; the time-left column is computed from each due date, so the row
        // strings stay right as the day changes.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Java编程思想|" + left(days("2027-01-19")) + "|Bruce Eckel|应还 2027-01-19 · 续借0次 · TP312JA/E12", row(list, 0));
        assertEquals("算法导论|" + left(days("2026-12-07")) + "|Thomas H. Cormen|应还 2026-12-07 · 续借1次 · TP301.6/C81", row(list, 1));
    }

    @Test
    public void reservationTabShowsTheReservations() {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // Switching tabs also sets the toolbar title and selects the tab's image, as asserted
        // next.
        library.findViewById(ViewIds.libraryBottomBarReservation).performClick();
        assertEquals("正在预约", ((TextView) library.findViewById(ViewIds.libraryToolBarTitle)).getText().toString());
        assertTrue(library.findViewById(ViewIds.libraryBottomBarReservationImage).isSelected());
        RecyclerView list = tabList(library, 1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Java并发编程实战|等待中 · " + left(days("2027-01-05")) + "|Brian Goetz|取书截止 2027-01-05", row(list, 0));
    }

    @Test
    public void historyTabShowsPastLoansNewestFirst() {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        library.findViewById(ViewIds.libraryBottomBarHistory).performClick();
        RecyclerView list = tabList(library, 2);
        assertEquals(4, list.getAdapter().getItemCount());
        // Newest first: row 0 is the latest loan and row 3 the oldest; history rows have no state
        // text.
        assertEquals("Java数据结构和算法||Robert Lafore|借阅 2026-09-07 至 2026-10-30", row(list, 0));
        assertEquals("百年孤独||加西亚·马尔克斯|借阅 2025-12-15 至 2026-01-10", row(list, 3));
    }

    private BookSearchActivity search(String keyword) {
        BookSearchActivity page = Robolectric.buildActivity(BookSearchActivity.class).setup().get();
        ((EditText) page.findViewById(ViewIds.bookSearchContent)).setText(keyword);
        // Nothing waits here; callers wait on getResults themselves.
        page.findViewById(ViewIds.bookSearchBtn).performClick();
        return page;
    }

    @Test
    public void searchPagesThroughHitsAndKeepsTheKeyword() {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        library.findViewById(ViewIds.librarySearchBtn).performClick();
        Intent opened = shadowOf(library).getNextStartedActivity();
        // Built from the intent the library screen started, so the search screen gets whatever
        // extras the library screen passed.
        BookSearchActivity page = Robolectric.buildActivity(BookSearchActivity.class, opened).setup().get();
        ((EditText) page.findViewById(ViewIds.bookSearchContent)).setText("java");
        page.findViewById(ViewIds.bookSearchBtn).performClick();
        RecyclerView results = page.findViewById(ViewIds.bookSearchResultRecyclerView);
        // The first page holds 20 hits.
        TestBackend.waitFor(() -> page.getResults().size() == 20);
        assertEquals("Java编程思想||Bruce Eckel|", row(results, 0));
        // scrolled to the end of a short screen: the next page is asked for
        results.scrollToPosition(19);
        // Shrinking to 400 after scrolling to the last loaded row brings the end into view, which
        // asks for the next page; the second page adds 2, making 22.
        layout(results, 400);
        TestBackend.waitFor(() -> page.getResults().size() == 22);
        assertEquals("Java函数式编程||Richard Warburton|", row(results, 21));
        // a new search from the top pages again after the last one reached its end
        results.scrollToPosition(0);
        // A new search from the top starts again at 20 hits, and scrolling to the end loads the
        // last 2 again, so the end reached by the first search does not stop paging.
        page.findViewById(ViewIds.bookSearchBtn).performClick();
        TestBackend.waitFor(() -> page.getResults().size() == 20);
        results.scrollToPosition(19);
        layout(results, 400);
        TestBackend.waitFor(() -> page.getResults().size() == 22);

        // A fresh screen shows the stored keywords, with "java" at position 0 from the searches
        // above.
        BookSearchActivity again = Robolectric.buildActivity(BookSearchActivity.class).setup().get();
        RecyclerView history = again.findViewById(ViewIds.bookSearchRecyclerView);
        layout(history, 800);
        TextView kept = history.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.bookSearchHistoryTitle);
        assertEquals("java", kept.getText().toString());
        // Tapping a kept keyword runs that search again.
        kept.performClick();
        TestBackend.waitFor(() -> again.getResults().size() == 20);
    }

    @Test
    public void bookDetailListsCopiesAndTheReservationWhenNoneIsOnTheShelf() {
        // This keyword has exactly one hit.
        BookSearchActivity page = search("并发编程实战");
        RecyclerView results = page.findViewById(ViewIds.bookSearchResultRecyclerView);
        TestBackend.waitFor(() -> page.getResults().size() == 1);
        layout(results, 800);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        // The result row opens the detail screen with the book's id as the "bookId" extra.
        assertEquals("B0007", opened.getStringExtra("bookId"));
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, opened).setup().get();
        TestBackend.waitFor(() -> detail.findViewById(ViewIds.bookDetailRecyclerView).getVisibility() == View.VISIBLE);
        RecyclerView list = detail.findViewById(ViewIds.bookDetailRecyclerView);
        // Four rows: the book header, two copies, and at position 3 a reservation row, since no
        // copy is on the shelf.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Java并发编程实战||Brian Goetz|机械工业出版社 · TP312JA/G59", row(list, 0));
        assertEquals("三楼理工书库|已借出|下沙校区|", row(list, 1));
        assertEquals("等待中||可借 0 本|", row(list, 3));
    }

    @Test
    public void requestsAskedJustBeforeALibraryScreenIsLeftAreAnsweredWhenItIsShownAgain() throws Exception {
        ActivityController<LibraryActivity> library = Robolectric.buildActivity(LibraryActivity.class).setup();
        List<RefreshLayout> tabs = new ArrayList<>();
        for (int tab = 0; tab < 3; tab++) {
            tabList(library.get(), tab);
            // a pull on each tab
            RefreshLayout layout = library.get().fragments.get(tab).getView().findViewById(ViewIds.libraryRefreshLayout);
            TestBackend.pull(layout);
            tabs.add(layout);
        }
        // Pulls on all three tabs are still pending through pause, stop, restart and resume; the
        // wait passes only once every spinner has stopped.
        library.pause().stop().restart().resume();
        TestBackend.waitFor(() -> tabs.stream().noneMatch(RefreshLayout::isRefreshing));

        ActivityController<BookSearchActivity> search = Robolectric.buildActivity(BookSearchActivity.class).setup();
        ((EditText) search.get().findViewById(ViewIds.bookSearchContent)).setText("java");
        search.get().findViewById(ViewIds.bookSearchBtn).performClick();
        TestBackend.waitFor(() -> search.get().getResults().size() == 20);
        XRecyclerView results = search.get().findViewById(ViewIds.bookSearchResultRecyclerView);
        // Both the pull refresh and load-more must be over after the lifecycle cycle for the wait
        // to end.
        results.refresh();
        search.pause().stop().restart().resume();
        TestBackend.waitFor(() -> !results.isRefreshing() && !search.get().getLoadingMore());

        ActivityController<BookDetailActivity> detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(context, BookDetailActivity.class).putExtra("bookId", "B0004")).setup();
        // The detail screen is cycled straight after setup, while its first load is pending, and
        // must still show its list.
        detail.pause().stop().restart().resume();
        TestBackend.waitFor(() -> detail.get().findViewById(ViewIds.bookDetailRecyclerView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void bookOnTheShelfHasNoReservationRow() {
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(context, BookDetailActivity.class).putExtra("bookId", "B0004")).setup().get();
        TestBackend.waitFor(() -> detail.findViewById(ViewIds.bookDetailRecyclerView).getVisibility() == View.VISIBLE);
        RecyclerView list = detail.findViewById(ViewIds.bookDetailRecyclerView);
        // All copies are on the shelf, so only the header and two copy rows appear.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("二楼综合书库|在馆|文一校区|", row(list, 2));
    }

    @Test
    public void historyKeepsAtMostTenKeywordsEachOnceNewestLast() {
        BookSearchActivity page = Robolectric.buildActivity(BookSearchActivity.class).setup().get();
        EditText field = page.findViewById(ViewIds.bookSearchContent);
        // "c" is searched twice and 12 searches are made. The second "c" moves to the end, leaving
        // ten entries, and "k" makes eleven, so the oldest, "a", is dropped.
        for (String k : new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "c", "k"}) {
            field.setText(k);
            page.findViewById(ViewIds.bookSearchBtn).performClick();
        }
        List<String> kept = new ArrayList<>();
        // The history is stored per staff id, so the DB is opened for the signed-in test user.
        for (BookSearchHistoryItem item : DB.getInstance(context, TestBackend.STAFF_ID).getBookSearchHistoryItemDao().loadAll()) {
            kept.add(item.getTitle());
        }
        assertEquals(Arrays.asList("b", "d", "e", "f", "g", "h", "i", "j", "c", "k"), kept);
    }

    @Test
    public void blankKeywordIsNeitherSentNorKept() {
        // A keyword of spaces only counts as empty, so it is refused with a toast.
        BookSearchActivity page = search("   ");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // The refused keyword is not stored either; the DAO count stays at 0.
        assertEquals(0, page.bookSearchHistoryItemDao.count());
    }

    @Test
    public void expiredSignInClosesTheLibraryAndOpensTheLogin() {
        // Overwrites the token set by signIn, so the first load is rejected.
        Preference.get(context).setAccessToken("expired");
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // The rejection finishes the library screen; the wait ends once it is finishing.
        TestBackend.waitFor(library::isFinishing);
        TextView tip = library.fragments.get(0).getView().findViewById(ViewIds.no_data_tip);
        // The loans tab shows the load-failed tip before the screen closes.
        assertEquals("数据获取失败，请刷新", tip.getText().toString());
        assertEquals("cc.pridalio.hduin.view.LoginActivity", shadowOf(library).getNextStartedActivity().getComponent().getClassName());
        // The rejection also clears the stored access token and starts LoginActivity.
        assertEquals("", Preference.get(context).getString("accessToken"));
    }
}

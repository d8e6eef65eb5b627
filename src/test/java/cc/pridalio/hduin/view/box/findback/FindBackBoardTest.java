/*
 * Robolectric tests of FindBackActivity's two pager pages, with found posts in fragment 0 and lost
 * posts in fragment 1, against the TestBackend's seeded posts with a signed-in student. list()
 * lays a page's RecyclerView out so its cards get view holders, cards() renders each card as
 * "name|info", and posts() reads a fragment's item list. loadToTheEnd() scrolls until the board's
 * end toast appears, so callers reset ShadowToast first. open() must come first: it waits out the
 * spinner's delayed type filter and refreshes the found page back to its unfiltered 20, and
 * publish() adds posts before open().
 */
package cc.pridalio.hduin.view.box.findback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.model.box.findback.FindBackItem;
import cc.pridalio.hduin.view.box.findback.lost.FindBackLostFragment;
import cc.pridalio.hduin.view.box.findback.pick.FindBackPickFragment;
import cc.pridalio.hduin.view.discover.ImageBrowseActivity;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** J: the find-back board: found and lost pages, search, type choice, load more, a post's detail. */
@RunWith(RobolectricTestRunner.class)
public class FindBackBoardTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TestBackend backend = new TestBackend();
    /**
     * Kept so that a test can drive the activity through pause, stop, restart and resume.
     */
    private ActivityController<FindBackActivity> controller;

    @Before
    public void signIn() {
        backend.signIn(context);
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** A page's list, laid out height pixels high. */
    static RecyclerView list(View page, int listId, int height) {
        RecyclerView list = page.findViewById(listId);
        // Robolectric does not lay views out by itself. An exact 480-wide pass of the caller's
        // height creates holders only for the cards that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        return list;
    }

    static RecyclerView list(FindBackActivity board, int page) {
        // 8000 px is tall enough for every loaded card to get a holder, which cards() needs.
        return list(board.getFragments().get(page).getView(), ViewIds.findBackRecyclerView, 8000);
    }

    /** "name|place · day" of each card. */
    static List<String> cards(RecyclerView list) {
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Throws a NullPointerException if a card was not laid out, so the list must be laid
            // out tall enough first.
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            cards.add(((TextView) card.findViewById(ViewIds.findBackItemName)).getText() + "|" + ((TextView) card.findViewById(ViewIds.findBackItemInfo)).getText());
        }
        return cards;
    }

    private static void runDelayed() {
        // 20 ms covers the screen's 10 ms delay before it applies a type or search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * The board with both first pages. The spinner reports its first type (一卡通) once laid out and
     * the screen applies it 10 ms later to the found page: a page that has arrived by then is fetched
     * again with that type (its two campus cards), until a pull to refresh brings back the whole list.
     */
    private FindBackActivity open() {
        controller = Robolectric.buildActivity(FindBackActivity.class).setup();
        FindBackActivity board = controller.get();
        // Both first pages have arrived.
        TestBackend.waitFor(() -> list(board, 0).getAdapter().getItemCount() > 0 && list(board, 1).getAdapter().getItemCount() > 0);
        runDelayed();
        FindBackPickFragment found = (FindBackPickFragment) board.getFragments().get(0);
        // If the delayed type reached the found page, it was fetched again and holds 2 cards.
        // Otherwise it still holds 20.
        TestBackend.waitFor(() -> list(board, 0).getAdapter().getItemCount() == (found.getHasTypeFilter() ? 2 : 20));
        XRecyclerView foundList = (XRecyclerView) list(board, 0);
        foundList.refresh();
        // the list may hold 20 already: the refresh's own answer is waited for
        TestBackend.waitFor(() -> !foundList.isRefreshing() && foundList.getAdapter().getItemCount() == 20);
        return board;
    }

    @Test
    public void foundPageListsTheOpenFoundPostsNewestFirst() {
        FindBackActivity board = open();
        // The found tab is selected on opening.
        assertTrue(board.findViewById(ViewIds.findBackBottomBarPickImage).isSelected());
        List<String> cards = cards(list(board, 0));
        assertEquals(20, cards.size());
        // Cards are sorted newest first: the first card has the latest date and the 20th the
        // oldest date on the first page.
        assertEquals(Arrays.asList("校园卡|一食堂一楼 · 12/15", "数据结构教材|七教301 · 12/14"), cards.subList(0, 2));
        assertEquals("手表|游泳馆 · 11/26", cards.get(19));
    }

    @Test
    public void lostPageListsTheOpenLostPosts() {
        FindBackActivity board = open();
        board.findViewById(ViewIds.findBackBottomBarLost).performClick();
        // Clicking the lost tab moves the pager to item 1 and selects that tab.
        assertEquals(1, ((ViewPager) board.findViewById(ViewIds.findBackViewPager)).getCurrentItem());
        assertTrue(board.findViewById(ViewIds.findBackBottomBarLostText).isSelected());
        List<String> cards = cards(list(board, 1));
        assertEquals(20, cards.size());
        assertEquals(Arrays.asList("校园卡|图书馆三楼 · 12/14", "高等数学（同济第七版）|六教204 · 12/13"), cards.subList(0, 2));
    }

    @Test
    public void searchShowsThePostsWithTheKeyword() {
        FindBackActivity board = open();
        EditText search = board.findViewById(ViewIds.toolbar_find_back_search_content);
        // The spaces around the keyword must not prevent the match.
        search.setText(" 钥匙 ");
        // The IME search action triggers the search, which is applied after the same delay as a
        // type choice.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runDelayed();
        // the name or the description holds the keyword
        TestBackend.waitFor(() -> cards(list(board, 0)).equals(Arrays.asList("自行车锁|生活区车棚 · 12/12", "钥匙|六教 · 12/03")));
    }

    @Test
    public void typeChoiceFiltersTheLostPage() {
        FindBackActivity board = open();
        board.findViewById(ViewIds.findBackBottomBarLost).performClick();
        ((Spinner) board.findViewById(ViewIds.findBackTypeSelect)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        runDelayed();
        TestBackend.waitFor(() -> cards(list(board, 1)).equals(Arrays.asList(
                "捷安特自行车|生活区二号门 · 12/11", "电动车钥匙|东门停车棚 · 12/03", "滑板车|学生活动中心 · 11/26")));
    }

    @Test
    public void scrollingToTheEndLoadsTheLastPageThenStopsUntilTheNextRefresh() {
        FindBackActivity board = open();
        // There are 22 open found posts and 24 open lost posts, so after the first 20 one more
        // page brings 2 or 4.
        int[] open = {22, 24};
        for (int page = 0; page < 2; page++) {
            board.findViewById(page == 0 ? ViewIds.findBackBottomBarPick : ViewIds.findBackBottomBarLost).performClick();
            // Clears the previous end toast, which would otherwise stop loadToTheEnd at once.
            ShadowToast.reset();
            loadToTheEnd(board, page);
            assertEquals(open[page], posts(board, page).size());
            // a pull at the top lists the first page again, whose next pages load as before
            int current = page;
            // The list is scrolled to the top first, because the pull to refresh is made from
            // there.
            list(board, page).scrollToPosition(0);
            ((XRecyclerView) list(board, page)).refresh();
            // Back to 20 shows that the refresh dropped the pages loaded later.
            TestBackend.waitFor(() -> posts(board, current).size() == 20);
            ShadowToast.reset();
            loadToTheEnd(board, page);
            // The same total again shows that the refresh cleared the end state and that nothing
            // was loaded twice.
            assertEquals(open[page], posts(board, page).size());
        }
        // The 22nd found card is the oldest open found post.
        assertEquals("饭卡套|二食堂 · 11/24", cards(list(board, 0)).get(21));
    }

    @Test
    public void loadingMoreShowsEachPostOnce() throws Exception {
        // With 20 extra posts on each board, the totals are 42 and 44, so the loading runs past
        // the second page.
        for (int i = 1; i <= 20; i++) {
            // 42 open found posts and 44 open lost posts in all
            publish("Findout_Find", "\"name\":\"饭卡" + i + "\",\"type\":5,\"find_time\":\"2026-12-20\",\"find_location\":\"一食堂\",\"get_location\":\"服务台\"");
            publish("Findout_Lost", "\"name\":\"饭卡" + i + "\",\"type\":5,\"lost_time\":\"2026-12-20\",\"lost_location\":\"一食堂\"");
        }
        FindBackActivity board = open();
        int[] open = {42, 44};
        for (int page = 0; page < 2; page++) {
            board.findViewById(page == 0 ? ViewIds.findBackBottomBarPick : ViewIds.findBackBottomBarLost).performClick();
            ShadowToast.reset();
            loadToTheEnd(board, page);
            List<String> cards = cards(list(board, page));
            assertEquals(open[page], cards.size());
            // A set as large as the list proves that no card repeats across loaded pages. The
            // added names are all distinct.
            assertEquals(open[page], new HashSet<>(cards).size());
        }
    }

    @Test
    public void aRefreshAskedJustBeforeTheBoardIsLeftEndsWhenItIsShownAgain() {
        FindBackActivity board = open();
        for (int page = 0; page < 2; page++) {
            XRecyclerView list = (XRecyclerView) list(board, page);
            // The refresh is started and the screen is cycled through its lifecycle before the
            // answer can arrive.
            list.refresh();
            // left before the answer comes, then shown again
            controller.pause().stop().restart().resume();
            // The refresh must still end after the screen is shown again, with the first 20 posts
            // listed.
            TestBackend.waitFor(() -> !list.isRefreshing());
            assertEquals(20, posts(board, page).size());
        }
    }

    @Test
    public void loadingMoreAfterATypeChoiceKeepsToThatType() throws Exception {
        // The 22 added posts plus 3 in the seed make 25 of each chosen type.
        for (int i = 1; i <= 22; i++) {
            // older than the seed: 25 open found posts of type 5 and 25 open lost posts of type 7 in all
            publish("Findout_Lost", "\"name\":\"饭卡" + i + "\",\"type\":7,\"lost_time\":\"2026-01-10\",\"lost_location\":\"一食堂\"");
            publish("Findout_Find", "\"name\":\"钱包" + i + "\",\"type\":5,\"find_time\":\"2026-01-10\",\"find_location\":\"一食堂\",\"get_location\":\"服务台\"");
        }
        // one more of each name, of another type
        publish("Findout_Lost", "\"name\":\"饭卡\",\"type\":2,\"lost_time\":\"2026-01-10\",\"lost_location\":\"一食堂\"");
        publish("Findout_Find", "\"name\":\"钱包\",\"type\":2,\"find_time\":\"2026-01-10\",\"find_location\":\"一食堂\",\"get_location\":\"服务台\"");
        FindBackActivity board = open();
        // Each pair is {page, type}: found posts of type 5, lost posts of type 7.
        int[][] choices = {{0, 5}, {1, 7}};
        for (int[] choice : choices) {
            board.findViewById(choice[0] == 0 ? ViewIds.findBackBottomBarPick : ViewIds.findBackBottomBarLost).performClick();
            // the type as the spinner reports it (setSelection(int) is reported twice under Robolectric)
            ((Spinner) board.findViewById(ViewIds.findBackTypeSelect)).setSelection(choice[1] - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            runDelayed();
            // Waits until the first page holds 20 posts, all of the chosen type.
            TestBackend.waitFor(() -> posts(board, choice[0]).size() == 20
                    && posts(board, choice[0]).stream().allMatch(post -> post.getType() == choice[1]));
            ShadowToast.reset();
            loadToTheEnd(board, choice[0]);
            Set<Integer> ids = new HashSet<>();
            for (FindBackItem post : posts(board, choice[0])) {
                assertEquals(choice[1], post.getType());
                ids.add(post.getId());
            }
            // 25 posts, all distinct and of the chosen type: the next page kept the type filter.
            assertEquals(25, posts(board, choice[0]).size());
            assertEquals(25, ids.size());

            // a search from the top of the list keeps to that type too
            list(board, choice[0]).scrollToPosition(0);
            EditText search = board.findViewById(ViewIds.toolbar_find_back_search_content);
            // The keyword also matches the extra post of type 2. Excluding it leaves the 22 added
            // posts of the chosen type.
            search.setText(choice[0] == 0 ? "钱包" : "饭卡");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            runDelayed();
            TestBackend.waitFor(() -> posts(board, choice[0]).size() == 20);
            ShadowToast.reset();
            loadToTheEnd(board, choice[0]);
            ids.clear();
            for (FindBackItem post : posts(board, choice[0])) {
                assertEquals(choice[1], post.getType());
                ids.add(post.getId());
            }
            assertEquals(22, posts(board, choice[0]).size());
            assertEquals(22, ids.size());
        }
    }

    /** A post of the student on a board, as the publish form sends it (fields: the board's own). */
    private void publish(String board, String fields) throws Exception {
        // The post is sent with a token issued for the student and must be answered with 200.
        // Every post gets the same contact field.
        assertEquals(200, TestBackend.send("POST", "http://content.hduin.example/" + board, "application/json",
                "{\"author\":\"" + TestBackend.STAFF_ID + "\"," + fields + ",\"contact\":\"13700000000\"}",
                backend.server.issueToken(TestBackend.STAFF_ID)).getResponseCode());
    }

    private static List<FindBackItem> posts(FindBackActivity board, int page) {
        // Page 0 reads the found fragment's items and page 1 the lost fragment's.
        return page == 0 ? ((FindBackPickFragment) board.getFragments().get(0)).getItems() : ((FindBackLostFragment) board.getFragments().get(1)).getItems();
    }

    /** Scrolls a page's list to its end until the board says it has no more. */
    private static void loadToTheEnd(FindBackActivity board, int page) {
        // At only 400 px, few cards are laid out, so scrolling to the last one is what asks for
        // the next page.
        RecyclerView list = list(board.getFragments().get(page).getView(), ViewIds.findBackRecyclerView, 400);
        while (!"已经到底了".equals(ShadowToast.getTextOfLatestToast())) {
            int shown = list.getAdapter().getItemCount();
            // Scrolls to the last loaded card and lays the list out again so the list sees its
            // end, then waits for the count to grow.
            list.scrollToPosition(shown - 1);
            list(board.getFragments().get(page).getView(), ViewIds.findBackRecyclerView, 400);
            TestBackend.waitFor(() -> list.getAdapter().getItemCount() > shown);
        }
    }

    @Test
    public void aCardOpensThePostsDetail() {
        FindBackActivity board = open();
        // The first card is the newest found post.
        list(board, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(board).getNextStartedActivity();
        FindBackDetailActivity detail = Robolectric.buildActivity(FindBackDetailActivity.class, intent).setup().get();
        assertEquals("校园卡", text(detail, R.id.findBackDetailToolbarGoodsName));
        assertEquals("捡到地点:  一食堂一楼", text(detail, R.id.findBackDetailPosition));
        // The title, time, finder name and pickup place are joined with spaces into one line.
        assertEquals("捡到时间: 12/15 钱七 一食堂服务台", text(detail, R.id.findBackDetailTimeTitle) + " " + text(detail, R.id.findBackDetailTime)
                + " " + text(detail, R.id.findBackDetailName) + " " + text(detail, R.id.findBackDetailGetPosition));
        // Show more reveals the extra info and changes its own label to "收起".
        detail.findViewById(R.id.findBackDetailShowMore).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.findBackDetailMoreInfo).getVisibility());
        assertEquals("收起", text(detail, R.id.findBackDetailShowMore));
        detail.findViewById(R.id.findBackDetailPhoto).performClick();
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), photo.getComponent().getClassName());
        // The photo tap passes the post's single image URL in the "imageList" extra.
        assertEquals(Arrays.asList("http://content.hduin.example/static/findback-27.png"), photo.getStringArrayListExtra("imageList"));
    }

    @Test
    public void aBoardThatCannotBeFetchedSaysSo() {
        // With the server stopped, the lost page's tip becomes visible with "网络错误".
        backend.server.stop();
        FindBackActivity board = Robolectric.buildActivity(FindBackActivity.class).setup().get();
        TextView tip = board.getFragments().get(1).getView().findViewById(ViewIds.no_data_tip);
        TestBackend.waitFor(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("网络错误", tip.getText().toString());
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

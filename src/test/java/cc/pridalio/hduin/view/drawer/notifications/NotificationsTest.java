/*
 * Checks the notifications list and NotificationService against the bulletins served by
 * TestBackend. Each test signs in to the app and to the cloud user with the stored access token,
 * because the queries run as that user. On screen the adapter holds ten bulletins plus a footer
 * row, so a first page gives 11 items and a second page, with the two oldest bulletins, gives 13.
 * Page collects NotificationService callbacks directly, for checks that read pages without the
 * screen. Scrolling is done in small steps, so the list's load-more logic sees the same events a
 * finger would give.
 */
package cc.pridalio.hduin.view.drawer.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.model.bulletin.Bulletin;
import cc.pridalio.hduin.service.NotificationService;
import cc.pridalio.hduin.util.NotificationCallback;
import cc.pridalio.hduin.util.Preference;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The signed-in user's notifications (cloud class Bulletin), newest first, ten a page. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TestBackend backend = new TestBackend();

    /** One page as NotificationService delivers it. */
    static final class Page implements NotificationCallback {
        /**
         * Null until onLoadMore runs; tests poll it, or poll noMore for the page past the end.
         */
        List<Bulletin> list;
        boolean noMore;

        @Override
        public void onNoMore() {
            noMore = true;
        }

        @Override
        public void onLoadFailed(AVException e) {
            // Any failed load fails the test, so a page that never arrives cannot be mistaken for
            // an empty one.
            throw new AssertionError(e);
        }

        @Override
        public void onLoadMore(List<Bulletin> list) {
            this.list = list;
        }
    }

    @Before
    public void signIn() {
        backend.signIn(context);
        // Logs in with the staff id and the access token that backend.signIn stored in Preference;
        // the wait below keeps the queries from running before the login completes.
        AVUser.logInInBackground(TestBackend.STAFF_ID, Preference.get(context).getString("accessToken"), null);
        TestBackend.waitFor(() -> AVUser.getCurrentUser() != null);
    }

    @After
    public void stop() {
        // Logs the cloud user out, so the next test starts with no session.
        AVUser.logOut();
        backend.stop();
    }

    private static TextView cell(RecyclerView list, int row, int id) {
        // getChildAt counts attached views, not adapter positions, so row n matches bulletin n
        // only while the list is scrolled to the top.
        return list.getChildAt(row).findViewById(id);
    }

    private RecyclerView openList() {
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class,
                new Intent(context, NotificationsActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // 11 items means the first page and the footer are in the adapter; more than two children
        // means rows have been laid out.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 11 && list.getChildCount() > 2);
        return list;
    }

    /** Drags the list up 10 px at a time, as a finger does, until the condition holds. */
    private static void scrollDownUntil(RecyclerView list, BooleanSupplier until) {
        TestBackend.waitFor(() -> {
            // Each poll moves the list another 10 px before it checks, so the list scrolls until
            // the condition holds.
            list.scrollBy(0, 10);
            return until.getAsBoolean();
        });
    }

    @Test
    public void showsTheNewestTenAndATapMarksOneReadAndOpensIt() {
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class,
                new Intent(context, NotificationsActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 11 && list.getChildCount() > 2);
        assertEquals("计算机学院", cell(list, 0, R.id.publisher).getText().toString());
        assertEquals("通知12", cell(list, 0, R.id.content).getText().toString());
        int read = context.getResources().getColor(R.color.notifications_has_read);
        // The newest bulletin is already read in the backend data; the third one is not, so its
        // colour changes can be seen.
        assertEquals(read, cell(list, 0, R.id.content).getCurrentTextColor());
        assertNotEquals(read, cell(list, 2, R.id.content).getCurrentTextColor());

        assertEquals("通知10", cell(list, 2, R.id.content).getText().toString());
        list.getChildAt(2).findViewById(R.id.item).performClick();
        // The read colour is set at once on click, before the detail screen opens.
        assertEquals(read, cell(list, 2, R.id.content).getCurrentTextColor());
        Intent[] opened = new Intent[1];
        TestBackend.waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(NotificationsDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("6b0000000000000000000001", opened[0].getStringExtra("id"));
        Page again = new Page();
        // A fresh load from the server shows the tapped bulletin as read there too, not only in
        // the adapter.
        NotificationService.refresh(again);
        TestBackend.waitFor(() -> again.list != null);
        assertTrue(again.list.get(2).isRead());
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void whenAllTenFitTheFooterStillComesBelowThem() {
        // rows are taller here than on a phone: this screen holds all ten, as a 411x780 dp one does there
        RecyclerView list = openList();
        // On this tall screen all eleven rows are attached at once, so the footer is child 10.
        TestBackend.waitFor(() -> list.getChildCount() == 11);
        assertEquals("正在加载中...", cell(list, 10, R.id.footBar_title).getText().toString());
    }

    @Test
    public void recycledRowsShowTheirOwnColourAndARefreshStartsThePagesAgain() {
        RecyclerView list = openList();
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        // the views of the two read rows at the top now show unread ones
        scrollDownUntil(list, () -> rows.findLastVisibleItemPosition() == 7);
        int read = context.getResources().getColor(R.color.notifications_has_read);
        for (int row = 0; row < list.getChildCount(); row++) {
            assertNotEquals(read, cell(list, row, R.id.content).getCurrentTextColor());
        }
        // 13 items means the second page has arrived.
        scrollDownUntil(list, () -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(0);
        new RefreshListener((NotificationsActivity) list.getContext()).onRefresh();
        // Back to 11 items, so the refresh replaced the loaded pages rather than adding to them.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 11);
        scrollDownUntil(list, () -> list.getAdapter().getItemCount() == 13 && !list.canScrollVertically(1));
        // childCount - 2 is the last bulletin above the footer. The oldest bulletin there, with no
        // duplicates before it, shows the pages were loaded again from the start.
        assertEquals("通知1", cell(list, list.getChildCount() - 2, R.id.content).getText().toString());
    }

    @Test
    public void aFailedLoadIsAskedForAgainAndABurstOfScrollsAsksOnce() {
        RecyclerView list = openList();
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        scrollDownUntil(list, () -> rows.findLastVisibleItemPosition() == 7);
        // With the cloud user logged out, the load that is set off at position 8 fails and shows
        // the failure toast.
        AVUser.logOut();
        scrollDownUntil(list, () -> rows.findLastVisibleItemPosition() == 8);
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        signIn();
        // Scrolls back above the trigger, so reaching position 8 again asks for the page again.
        TestBackend.waitFor(() -> {
            list.scrollBy(0, -10);
            return rows.findLastVisibleItemPosition() == 7;
        });
        // three scroll events at the end before the page can arrive
        while (rows.findLastVisibleItemPosition() < 8) {
            list.scrollBy(0, 10);
        }
        list.scrollBy(0, 1);
        list.scrollBy(0, 1);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 13);
        // The page counter is 2 and the count is 13, so the three scroll events produced a single
        // extra page.
        assertEquals(2, NotificationsActivity.getPage((NotificationsActivity) list.getContext()));
    }

    @Test
    public void laterPagesHoldTheOlderBulletinsThenNoMore() {
        Page second = new Page(), third = new Page();
        // Page 0 is the first ten, so page 1 holds only the two oldest bulletins, newest first.
        NotificationService.loadPage(1, second);
        TestBackend.waitFor(() -> second.list != null);
        assertEquals(2, second.list.size());
        assertEquals("通知2", second.list.get(0).getString("digest"));
        assertEquals("通知1", second.list.get(1).getString("digest"));
        NotificationService.loadPage(2, third);
        // Page 2 is past the end and ends with onNoMore rather than with an empty list.
        TestBackend.waitFor(() -> third.noMore);
    }
}

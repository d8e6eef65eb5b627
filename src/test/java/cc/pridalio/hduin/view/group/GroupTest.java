/*
 * Exercises the group forum's latest-discussions list, the forum sign-up screen and the forum web
 * page under Robolectric, against a TestBackend that every test signs into first and stops
 * afterwards. Fragments are attached to a bare FragmentActivity by host. latest also blocks until
 * the list has stopped refreshing and holds the expected item count. row then lays the
 * RecyclerView out tall enough to bind a row and flattens it into title|tags|last reply|replies.
 * Offline cases stop backend.server partway through a test, and register drives the sign-up form
 * by filling both fields and clicking the button.
 */
package cc.pridalio.hduin.view.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.MainActivity;
import cc.pridalio.hduin.widget.group.ScrollWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Scanner;
import java.util.TimeZone;

/** I: the group forum's latest discussions, the forum account sign-up, the forum's web page. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    /**
     * The same application context the screens use, so Preference values written here are the ones
     * the screens read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new GroupTest for each test method, so every test gets its own backend.
     */
    private final TestBackend backend = new TestBackend();

    @Before
    public void signIn() {
        // Runs before every test, so each screen starts signed in; tests that need another account
        // overwrite the stored token afterwards.
        backend.signIn(context);
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * setupActivity returns a resumed activity. The theme is set before the fragment is added, so
     * the fragment's views inflate under it. commitNow attaches the fragment synchronously, so its
     * view exists when this returns.
     */
    private static <T extends Fragment> T host(T fragment) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.setTheme(R.style.AppTheme);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * rows counts adapter items, including position 0, which comes before the first discussion;
     * callers pass 1 + 8. Both conditions must hold, so a list that has stopped refreshing but is
     * only partly filled keeps the wait going.
     */
    private static GroupLatestFragment latest(int rows) {
        GroupLatestFragment fragment = host(new GroupLatestFragment());
        TestBackend.waitFor(() -> !fragment.getRefresher().isRefreshing() && fragment.getAdapter().getItemCount() == rows);
        return fragment;
    }

    /**
     * Measures at exactly 480 pixels wide and the given height, then lays out, so the RecyclerView
     * creates holders only for the rows that fit. 4000 binds the whole first page; 300 keeps the
     * list short so that a scroll can reach its end.
     */
    private static void layout(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    /** Row i of the list: title|tags|last reply|replies. */
    private static String row(RecyclerView list, int i) {
        // Without a layout pass, findViewHolderForAdapterPosition returns null for a row that has
        // not been bound yet.
        layout(list, 4000);
        View v = list.findViewHolderForAdapterPosition(i).itemView;
        ViewGroup tags = v.findViewById(R.id.group_latest_item_tags);
        StringBuilder names = new StringBuilder();
        // Joins tag labels with a comma only between entries, so two tags read "学习交流,校园生活" and a
        // row with no tags gives an empty field.
        for (int t = 0; t < tags.getChildCount(); t++) names.append(t > 0 ? "," : "").append(((TextView) tags.getChildAt(t)).getText());
        return text(v, R.id.group_latest_item_title) + "|" + names + "|" + text(v, R.id.group_latest_item_content) + "|" + text(v, R.id.group_latest_item_number);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Counts whole seconds and floors them to days by integer division, so 172799 seconds gives 1.
     * The parsed value keeps its Z offset, so the result does not depend on the default time zone.
     */
    private static long daysSince(String time) {
        return ChronoUnit.SECONDS.between(OffsetDateTime.parse(time), OffsetDateTime.now()) / 86400;
    }

    @Test
    public void listsTheLatestDiscussionsAndLoadsTheNextPage() {
        GroupLatestFragment fragment = latest(1 + 8);
        RecyclerView list = fragment.getRecycler();
        // The expected age is computed at assertion time, so the assertion keeps holding as days
        // pass.
        assertEquals("高数期中复习资料分享|学习交流|lisi 回复于" + daysSince("2024-04-12T11:45:00Z") + "天前|2", row(list, 1));

        // Shrinks the list to 300 pixels, so that scrolling far past the end reaches the last row
        // and starts loading the next page.
        layout(list, 300);
        list.scrollBy(0, 100000);
        // Waits for both the all-loaded flag and the end of the refresh. The second page brings
        // the total to ten discussions, with one more item after them.
        TestBackend.waitFor(() -> fragment.getAllLoaded() && !fragment.getRefresher().isRefreshing());
        assertEquals(1 + 10 + 1, fragment.getAdapter().getItemCount());
        assertEquals("欢迎来到杭电小组|校园生活|lisi 回复于" + daysSince("2024-02-26T09:12:00Z") + "天前|1", row(list, 10));
        // The item after the last discussion is itself a TextView, holding the end-of-list text.
        assertEquals("没有更多了", ((TextView) list.findViewHolderForAdapterPosition(11).itemView).getText().toString());
    }

    @Test
    public void tagColoursAndTextAvatars() {
        RecyclerView list = latest(1 + 8).getRecycler();
        // "#abc" is widened to "#aabbcc"; a tag without a colour gets "#ededed"
        row(list, 7);
        // row is called above only for its layout pass, which makes sure the holder at position 7
        // exists.
        View bike = list.findViewHolderForAdapterPosition(7).itemView;
        // The alpha byte is FF, so the short colour is shown fully opaque after widening.
        assertEquals(0xFFAABBCC, ((ColorDrawable) ((ViewGroup) bike.findViewById(R.id.group_latest_item_tags)).getChildAt(0).getBackground()).getColor());
        row(list, 5);
        View card = list.findViewHolderForAdapterPosition(5).itemView;
        assertEquals(0xFFEDEDED, ((ColorDrawable) ((ViewGroup) card.findViewById(R.id.group_latest_item_tags)).getChildAt(0).getBackground()).getColor());
        // a starter without an avatar shows the first letter of the name
        assertEquals("L", text(card, R.id.group_latest_item_letter));
        assertEquals(View.VISIBLE, card.findViewById(R.id.group_latest_item_letter).getVisibility());
    }

    @Test
    public void showsTheCachedFirstRowsWhenTheForumCannotBeReached() {
        // A first online load, which gives the fragment created below something cached to fall
        // back on.
        latest(1 + 8);
        backend.server.stop();
        GroupLatestFragment offline = host(new GroupLatestFragment());
        TestBackend.waitFor(() -> "网络连接出错".equals(ShadowToast.getTextOfLatestToast()));
        // Offline, the adapter holds eight items, against nine when the server was reachable.
        assertEquals(1 + 7, offline.getAdapter().getItemCount());
        assertEquals("高数期中复习资料分享|学习交流|lisi 回复于" + daysSince("2024-04-12T11:45:00Z") + "天前|2", row(offline.getRecycler(), 1));
        // A row with two tags still shows both after coming back from the cache.
        assertEquals("英语四级经验|学习交流,校园生活|hduin 回复于" + daysSince("2024-03-12T09:00:00Z") + "天前|0", row(offline.getRecycler(), 6));
        // a tag name holding the cache's separators
        assertEquals("数据结构实验求助|学习交流,课程求助:作业;实验|wangwu 回复于" + daysSince("2024-04-02T15:10:00Z") + "天前|1", row(offline.getRecycler(), 2));
    }

    @Test
    public void replyAgesAreCountedFromUtcInAnyTimeZone() {
        // The JVM-wide default zone is saved here so it can be restored below.
        TimeZone zone = TimeZone.getDefault();
        try {
            // 26 hours apart: a time read as local would be a day off in one of them
            for (String id : new String[]{"Etc/GMT-14", "Etc/GMT+12"}) {
                // A fresh fragment is built under each zone by latest, so each load formats its
                // ages in that zone.
                TimeZone.setDefault(TimeZone.getTimeZone(id));
                assertEquals("高数期中复习资料分享|学习交流|lisi 回复于" + daysSince("2024-04-12T11:45:00Z") + "天前|2", row(latest(1 + 8).getRecycler(), 1));
            }
        } finally {
            // Restored in finally, so a failing assertion does not leave other tests running in a
            // shifted zone.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Returns right after the click without waiting; callers then wait on a toast or on the
     * activity finishing.
     */
    private static GroupRegisterActivity register(String nickName, String email) {
        GroupRegisterActivity activity = Robolectric.setupActivity(GroupRegisterActivity.class);
        ((EditText) activity.findViewById(ViewIds.nickName)).setText(nickName);
        ((EditText) activity.findViewById(ViewIds.email)).setText(email);
        activity.findViewById(ViewIds.groupRegister).performClick();
        return activity;
    }

    @Test
    public void registersAForumAccountAndGoesOnToTheMainScreen() {
        GroupRegisterActivity activity = register("zhangsan", "zhangsan@hdu.edu.cn");
        // Finishing is the signal that the sign-up succeeded and the screen handed over to the
        // main screen.
        TestBackend.waitFor(activity::isFinishing);
        assertEquals("成功注册", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Preference.get(context).getBoolean("passGroupRegister", false));
    }

    @Test
    public void takenNamesAndSecondAccountsAreRefused() {
        GroupRegisterActivity taken = register("wangwu", "zhangsan@hdu.edu.cn");
        TestBackend.waitFor(() -> "用户名或邮箱已存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refused name leaves the form open so it can be corrected.
        assertFalse(taken.isFinishing());

        // A token for another student number, whose account already exists on the backend.
        Preference.get(context).setAccessToken(backend.server.issueToken("16051235"));
        register("lisi2", "lisi2@hdu.edu.cn");
        TestBackend.waitFor(() -> "本学号已注册账号".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the pass flag is never set, so the sign-up screen would be shown again.
        assertFalse(Preference.get(context).getBoolean("passGroupRegister", false));
    }

    @Test
    public void aLostConnectionIsToldAsAFailedSignUp() {
        // Stopping the server before the click makes the request fail on the connection, and that
        // is reported as the same sign-up failure toast.
        backend.server.stop();
        GroupRegisterActivity activity = register("zhangsan", "zhangsan@hdu.edu.cn");
        TestBackend.waitFor(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void checksTheFormBeforeSending() {
        GroupRegisterActivity activity = register("", "");
        TextInputLayout nickName = activity.findViewById(ViewIds.nickNameWrapper), email = activity.findViewById(ViewIds.emailWrapper);
        assertEquals("用户名不能为空", nickName.getError().toString());
        ((EditText) activity.findViewById(ViewIds.nickName)).setText("zhangsan");
        // Editing the field clears its error without another click; the email error appears only
        // after the next submit.
        assertEquals(null, nickName.getError());
        activity.findViewById(ViewIds.groupRegister).performClick();
        assertEquals("邮箱不能为空", email.getError().toString());
        ((EditText) activity.findViewById(ViewIds.email)).setText("zhangsan@hdu");
        activity.findViewById(ViewIds.groupRegister).performClick();
        // A value with no dot after the @ fails the format check, and the activity stays open.
        assertEquals("邮箱格式不正确", email.getError().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void opensTheForumSignedInWithTheAccessToken() throws Exception {
        String token = backend.server.issueToken("16051235");
        Preference.get(context).setAccessToken(token);
        GroupTempFragment fragment = host(new GroupTempFragment());
        // findCachedView gives the fragment's web view, whose shadow records the last URL it was
        // asked to load.
        ScrollWebView web = (ScrollWebView) fragment.findCachedView(ViewIds.web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://flarum.example/auth/hduin?accessToken=" + token, url);
        // Fetches the loaded URL directly, to check that the backend answers the token with the
        // signed-in page.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<p>lisi</p>"));
        }

        // The client's onPageFinished is called directly, so the fragment's end-of-load handling
        // runs and hides the progress bar.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, fragment.progressBar.getVisibility());
        // pull-to-refresh only at the top of the page
        web.scrollTo(0, 200);
        // Scrolled down, the refresh layout is disabled, so a downward drag scrolls the page
        // instead of refreshing it.
        assertFalse(fragment.getRefreshLayout().isEnabled());
        web.scrollTo(0, 0);
        assertTrue(fragment.getRefreshLayout().isEnabled());
    }
}

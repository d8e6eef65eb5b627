/*
 * Robolectric tests that drive the utility tab and the lost-and-found screens against a
 * TestBackend that every test signs in to first and stops afterwards. The helpers find pager pages
 * by the tag FragmentPagerAdapter gives its fragments, and wait until a history list shows an
 * exact card count. They also fill the publish form, choosing the type through its alert dialog,
 * and hand a cached image back to the publish screen as the picker's result. Publishing tests end
 * in published, which checks the success toast and the finish and returns the started intent; that
 * intent builds a history screen where the new post is looked for.
 */
package cc.pridalio.hduin.view.box.findback;

import static cc.pridalio.hduin.view.box.findback.FindBackBoardTest.cards;
import static cc.pridalio.hduin.view.box.findback.FindBackBoardTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.model.box.findback.FindBackItem;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.LoginActivity;
import cc.pridalio.hduin.view.box.FunctionBoxFragment;
import cc.pridalio.hduin.view.box.WebActivity;
import cc.pridalio.hduin.view.box.findback.history.FindBackHistoryActivity;
import cc.pridalio.hduin.view.box.findback.publish.FindBackPublishActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** J: the utility tab, the user's posts (history, closing one), publishing lost and found posts, the web page. */
@RunWith(RobolectricTestRunner.class)
public class FindBackPostsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test method, so each test gets its own backend,
     * started in signIn and stopped in stop.
     */
    private final TestBackend backend = new TestBackend();

    @Before
    public void signIn() {
        // Runs before every test, so screens built later find a signed-in user; tests that need an
        // expired sign-in overwrite the access token after this.
        backend.signIn(context);
    }

    @After
    public void stop() {
        // @After runs even when the test fails, so the backend never outlives its test.
        backend.stop();
    }

    /** The page the pager shows at index i. */
    private static View page(FragmentActivity activity, int pager, int i) {
        // FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" + position,
        // for example "android:switcher:<id>:1" for the second page; a page the pager has not
        // created yet gives null here and a NullPointerException on getView.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + i).getView();
    }

    /** Page i of the user's posts, once it shows count cards. */
    private static RecyclerView history(FindBackHistoryActivity activity, int i, int count) {
        // The page and list are looked up again on every poll, and the wait ends only on an exact
        // match, so one post too many or too few keeps it waiting.
        TestBackend.waitFor(() -> list(page(activity, ViewIds.findBackHistoryViewPager, i), R.id.findBackHistoryRecyclerView, 4000)
                .getAdapter().getItemCount() == count);
        // The list is fetched once more after the wait, so the caller gets it as it is now rather
        // than as it was on an earlier poll.
        return list(page(activity, ViewIds.findBackHistoryViewPager, i), R.id.findBackHistoryRecyclerView, 4000);
    }

    /**
     * Casting to TextView covers the EditText fields of the form as well.
     */
    private static void set(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /** Fills a publish form; the type is chosen in its dialog (0 一卡通 .. 7 其他物品). */
    private static void fill(View form, int type, String name, String place, String contact) {
        set(form, R.id.publish_goods_name, name);
        // A negative type skips the dialog and leaves the form with no type;
        // aFormWithAnEmptyRequiredFieldIsNotSent passes -1 to get that case.
        if (type >= 0) {
            form.findViewById(R.id.publish_type_view).performClick();
            // Clicking the item only posts the dialog's handling to the main looper; idling it
            // lets the choice land, and for type 0 lets the card fields appear, before the next
            // fields are set.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
            shadowOf(Looper.getMainLooper()).idle();
        }
        set(form, R.id.publish_position, place);
        set(form, R.id.publish_contact, contact);
        set(form, R.id.publish_detail, "失主请联系");
    }

    /** Picks a one-pixel PNG as the form's photo. */
    private void pickPhoto(Activity publish, View form) throws IOException {
        // The file is rewritten on each call, so repeated picks within one test always find it
        // present.
        File photo = new File(context.getCacheDir(), "card.png");
        Files.write(photo.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        // The click starts the picker; getNextStartedActivity takes that intent off the queue, so
        // published later sees only what follows the send.
        form.findViewById(R.id.publish_upload_image).performClick();
        // Delivering RESULT_OK with the file's URI as data stands in for the user choosing that
        // file.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private static Intent published(Activity activity) {
        // peekNextStartedActivity leaves the intent queued; the wait ends once the publish screen
        // starts something after the backend's answer.
        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // This consumes the intent started after success; callers build the history screen from
        // it, so the screen opens with the extras the publish screen set.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void utilityTabOpensItsEntriesAndGreysOutCourseSelection() {
        // With this preference set to "disabled", the tab shows the closed slogan and leaves the
        // course-selection entry unclickable, as asserted below.
        Preference.get(context).putString("ShouldShowXK", "disabled");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FunctionBoxFragment tab = new FunctionBoxFragment();
        // commitNow attaches the fragment at once, so its views exist before the lookups below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Gives the fragment the visibility hint a pager would send.
        tab.setUserVisibleHint(true);
        assertEquals("未到选课时间,功能暂不开放", ((TextView) host.findViewById(ViewIds.select_lessons_slogan)).getText().toString());
        assertFalse(host.findViewById(ViewIds.select_lessons_container).isClickable());
        host.findViewById(ViewIds.find_back_container).performClick();
        assertEquals(FindBackActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyShowsTheUsersOpenPosts() {
        FindBackActivity board = Robolectric.buildActivity(FindBackActivity.class).setup().get();
        board.findViewById(ViewIds.toolbar_find_back_history).performClick();
        // Building the history screen from the intent the board started checks that the toolbar
        // button opens it with whatever extras the board passes.
        FindBackHistoryActivity history = Robolectric.buildActivity(FindBackHistoryActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
        // Page 0 lists the user's open found posts in the order shown.
        assertEquals(Arrays.asList("数据结构教材|七教301 · 12/14", "饭卡套|二食堂 · 11/24"), cards(history(history, 0, 2)));
        // the closed 蓝牙音箱 is not listed
        RecyclerView lost = history(history, 1, 2);
        assertEquals(Arrays.asList("校园卡|图书馆三楼 · 12/14", "高等数学（同济第七版）|六教204 · 12/13"), cards(lost));
        // The first lost card's mark reads 已找回; clicking it closes the post, as
        // markingALostPostAsFoundClosesIt shows.
        assertEquals("已找回", ((TextView) lost.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.findBackItemMark)).getText().toString());
    }

    @Test
    public void aRefreshAskedJustBeforeTheHistoryIsLeftEndsWhenItIsShownAgain() throws Exception {
        ActivityController<FindBackHistoryActivity> controller = Robolectric.buildActivity(FindBackHistoryActivity.class).setup();
        List<SwipeRefreshLayout> pages = new ArrayList<>();
        // Each page is waited on first, so its layout exists and its first load is over before the
        // pull.
        for (int i = 0; i < 2; i++) {
            history(controller.get(), i, 2);
            // a pull on each page
            SwipeRefreshLayout layout = page(controller.get(), ViewIds.findBackHistoryViewPager, i).findViewById(R.id.findBackHistoryRefreshLayout);
            TestBackend.pull(layout);
            pages.add(layout);
        }
        // The pulls are still pending while the activity goes through pause, stop, restart and
        // resume; the wait below passes only if both spinners stop after it shows again.
        controller.pause().stop().restart().resume();
        TestBackend.waitFor(() -> pages.stream().noneMatch(SwipeRefreshLayout::isRefreshing));
    }

    @Test
    public void markingALostPostAsFoundClosesIt() {
        FindBackHistoryActivity history = Robolectric.buildActivity(FindBackHistoryActivity.class).setup().get();
        // Closing the first lost post should shrink page 1 from two cards to one.
        history(history, 1, 2).findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.findBackItemMark).performClick();
        assertEquals(Arrays.asList("高等数学（同济第七版）|六教204 · 12/13"), cards(history(history, 1, 1)));
        assertEquals("已标记为已找回", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPublishedLostPostIsInTheUsersHistory() {
        FindBackActivity board = Robolectric.buildActivity(FindBackActivity.class).setup().get();
        board.findViewById(ViewIds.findBackPublish).performClick();
        FindBackPublishActivity publish = Robolectric.buildActivity(FindBackPublishActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
        // Page 1 holds the lost-post form; page 0 holds the found-post form.
        View form = page(publish, ViewIds.findBackPublishViewPager, 1);
        // Type index 1 is chosen here; the asserts below rest only on the name and place.
        fill(form, 1, "线性代数教材", "十教", "13700000000");
        form.findViewById(R.id.publish_publish_btn).performClick();
        FindBackHistoryActivity history = Robolectric.buildActivity(FindBackHistoryActivity.class, published(publish)).setup().get();
        // Two earlier lost posts plus the new one make three cards on page 1.
        assertTrue(cards(history(history, 1, 3)).toString().contains("线性代数教材|十教"));
    }

    @Test
    public void aPublishedFoundPostCarriesItsUploadedPhoto() throws Exception {
        FindBackPublishActivity publish = Robolectric.buildActivity(FindBackPublishActivity.class).setup().get();
        View form = page(publish, ViewIds.findBackPublishViewPager, 0);
        fill(form, 0, "校园卡", "七教", "13700000000");
        // Choosing type 0 reveals the holder fields, which a campus-card post must fill.
        assertEquals(View.VISIBLE, form.findViewById(R.id.publish_card_name_view).getVisibility());
        set(form, R.id.publish_card_name, "周九");
        set(form, R.id.publish_card_id, "16059999");
        set(form, R.id.publish_get_position, "七教值班室");
        pickPhoto(publish, form);
        form.findViewById(R.id.publish_publish_btn).performClick();
        FindBackHistoryActivity history = Robolectric.buildActivity(FindBackHistoryActivity.class, published(publish)).setup().get();
        RecyclerView found = history(history, 0, 3);
        // The card is located by its text, not by position, because the new post's place in the
        // list is not fixed; get() throws if no card matches.
        found.findViewHolderForAdapterPosition(cards(found).indexOf(cards(found).stream().filter(c -> c.startsWith("校园卡|七教")).findFirst().get()))
                .itemView.performClick();
        // Clicking a card starts a detail screen with the item as a Serializable extra; reading it
        // back shows what the backend stored.
        FindBackItem item = (FindBackItem) shadowOf(history).getNextStartedActivity().getSerializableExtra("item");
        // The URL is the failure message, so a mismatch prints what came back.
        assertTrue(item.getImageUrl(), item.getImageUrl().startsWith("http://content.hduin.example/Upload/image/"));
        assertEquals("周九|七教值班室", item.getOwnerName() + "|" + item.getGetPosition());
    }

    @Test
    public void aLostPostIsPublishedWithItsPhoto() throws Exception {
        FindBackPublishActivity publish = Robolectric.buildActivity(FindBackPublishActivity.class).setup().get();
        View form = page(publish, ViewIds.findBackPublishViewPager, 1);
        fill(form, 7, "雨伞", "六教", "13700000000");
        pickPhoto(publish, form);
        form.findViewById(R.id.publish_publish_btn).performClick();
        published(publish);
    }

    @Test
    public void aFormWithAnEmptyRequiredFieldIsNotSent() {
        FindBackPublishActivity publish = Robolectric.buildActivity(FindBackPublishActivity.class).setup().get();
        View form = page(publish, ViewIds.findBackPublishViewPager, 1);
        // Type -1 leaves the type empty, so the send is refused with a toast.
        fill(form, -1, "雨伞", "六教", "13700000000");
        form.findViewById(R.id.publish_publish_btn).performClick();
        assertEquals("请仔细填写", ShadowToast.getTextOfLatestToast());
        // a campus card also needs the holder's name and number
        fill(form, 0, "校园卡", "六教", "13700000000");
        // Resetting the toasts means the next assert sees only a toast raised by the second send,
        // not the first.
        ShadowToast.reset();
        form.findViewById(R.id.publish_publish_btn).performClick();
        assertEquals("请仔细填写", ShadowToast.getTextOfLatestToast());
        // Neither refusal started any activity, so nothing reached the point where a screen is
        // left.
        assertEquals(null, shadowOf(publish).getNextStartedActivity());
    }

    @Test
    public void publishingWithAnExpiredSignInSignsTheUserOut() {
        // This overwrites the token set by signIn, so the backend rejects the send.
        Preference.get(context).setAccessToken("expired");
        FindBackPublishActivity publish = Robolectric.buildActivity(FindBackPublishActivity.class).setup().get();
        View form = page(publish, ViewIds.findBackPublishViewPager, 1);
        fill(form, 7, "雨伞", "六教", "13700000000");
        form.findViewById(R.id.publish_publish_btn).performClick();
        // The publish form is filled and sent, and the reply then starts LoginActivity; the wait
        // ends when that start is queued.
        TestBackend.waitFor(() -> shadowOf(publish).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录已过期,请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(publish.isFinishing());
    }

    @Test
    public void webPageFetchesAWechatTokenBeforeLoading() {
        // The URL ends in "token=", and the activity appends the token it fetches; "item" becomes
        // the toolbar title.
        Intent intent = new Intent(context, WebActivity.class).putExtra("url", "http://content.hduin.example/static/page?token=").putExtra("item", "校园服务");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("校园服务", ((TextView) web.findViewById(ViewIds.toolbar_title)).getText().toString());
        // The token is fetched first and kept in preferences under "wechatToken"; the wait ends
        // when it is non-empty.
        TestBackend.waitFor(() -> !Preference.get(context).getString("wechatToken").isEmpty());
        String token = Preference.get(context).getString("wechatToken");
        // The page is loaded only after the fetch, and its URL is the given one with that stored
        // token appended.
        assertEquals("http://content.hduin.example/static/page?token=" + token, shadowOf((WebView) web.findViewById(ViewIds.web)).getLastLoadedUrl());
    }
}

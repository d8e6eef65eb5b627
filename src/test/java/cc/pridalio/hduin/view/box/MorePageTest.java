/*
 * Robolectric tests of MoreFragment hosted alone in a bare FragmentActivity, with a student signed
 * in to the TestBackend before each test. open() adds the fragment, marks it visible and lays out
 * its RecyclerView. click() scrolls a row into view, lays the list out again, clicks the row and
 * drains the main looper. The tests check the header and avatar, which activity each row starts,
 * the feedback thread against the backend, the preference that gates course selection, and logging
 * out.
 */
package cc.pridalio.hduin.view.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.MainActivity.ClassroomActivity;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.CalenderActivity;
import cc.pridalio.hduin.view.box.library.LibraryActivity;
import cc.pridalio.hduin.view.box.rublesson.RublessonActivity;
import cc.pridalio.hduin.view.box.selectlesson.SelectLessonActivity;
import cc.pridalio.hduin.view.drawer.AboutActivity;
import cc.pridalio.hduin.view.drawer.SettingsActivity;
import cc.pridalio.hduin.view.drawer.personal.PersonalActivity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.feedback.ThreadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The More page (MainActivity's page 2): header, avatar, rows and logout. */
@RunWith(RobolectricTestRunner.class)
public class MorePageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TestBackend backend = new TestBackend();
    /**
     * Set by open(), so every test calls open() before using these fields.
     */
    private FragmentActivity activity;
    private MoreFragment fragment;

    @Before
    public void signIn() {
        // Signs in, which stores the access token that the next line reads from Preference.
        backend.signIn(context);
        // Logs in with a null callback, so the login is complete only once waitFor sees a current
        // user.
        AVUser.logInInBackground(TestBackend.STAFF_ID, Preference.get(context).getString("accessToken"), null);
        TestBackend.waitFor(() -> AVUser.getCurrentUser() != null);
    }

    @After
    public void stop() {
        // Logs out before the backend stops, so no current user carries over into the next test.
        AVUser.logOut();
        backend.stop();
    }

    /** Shows the page as MainActivity's pager does: added, then made visible. */
    private RecyclerView open() {
        // A plain FragmentActivity hosts only this fragment, so any started activity seen by the
        // shadow comes from the fragment.
        activity = Robolectric.setupActivity(FragmentActivity.class);
        fragment = new MoreFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The visibility hint is set after commitNow, the order the pager uses, so the fragment
        // runs its visible-page path.
        fragment.setUserVisibleHint(true);
        RecyclerView list = activity.findViewById(R.id.more_recyclerview);
        layOut(list);
        return list;
    }

    private static void layOut(RecyclerView list) {
        // Idles first so that adapter updates posted to the main looper are in place before
        // measuring.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not lay views out by itself. An exact 480 by 800 pass creates holders
        // for the rows on screen. Rows outside that area have no holder, and
        // findViewHolderForAdapterPosition returns null for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // Throws a NullPointerException if the row is not laid out; callers reach far rows through
        // click(), which scrolls first.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private static void click(RecyclerView list, int row) {
        // The row is scrolled into view and the list laid out again so its holder exists before
        // the click.
        list.scrollToPosition(row);
        layOut(list);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Idles so that work posted by the click, such as starting an activity or showing a
        // dialog, has run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheStudentAndTheCloudAvatarAndOpensTheRows() {
        // With "enabled" the course selection row has its plain title and opens its screen. The
        // "hidden" test checks the opposite.
        Preference.get(context).putString("ShouldShowXK", "enabled");
        RecyclerView list = open();
        // Row 0 is the header, filled with the signed-in student's data from the backend.
        assertEquals("张三", rowText(list, 0, R.id.more_header_name));
        assertEquals("16051234", rowText(list, 0, R.id.more_header_staff_id));
        assertEquals("计算机学院", rowText(list, 0, R.id.more_header_unit));
        assertEquals("16052311班", rowText(list, 0, R.id.more_header_class));
        assertEquals("选课", rowText(list, 2, R.id.more_item_title));

        // The avatar is downloaded into the cache directory. Waiting for the file ensures the
        // ImageView has been given the fetched image.
        File cached = new File(context.getCacheDir(), PersonalActivity.getAvatarFileName());
        TestBackend.waitFor(cached::isFile);
        ImageView avatar = activity.findViewById(R.id.more_avatar);
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // The shown bitmap's top-left pixel is compared with a fixed ARGB value.
        assertEquals(0xFFE53935, shown.getPixel(0, 0));

        // Entry i is the screen row i + 2 must open, so rows 2 to 11 map to 10 entries. The null
        // entries, rows 8 and 10, are skipped, and row 10 is covered by the feedback test.
        Class<?>[] screens = {SelectLessonActivity.class, RublessonActivity.class, LibraryActivity.class,
                InformationActivity.class, ClassroomActivity.class, CalenderActivity.class, null,
                SettingsActivity.class, null, AboutActivity.class};
        for (int row = 2; row <= 11; row++) {
            if (screens[row - 2] == null) continue;
            click(list, row);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[row - 2].getName(), started.getComponent().getClassName());
        }
        avatar.performClick();
        assertEquals(PersonalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackRowOpensTheThreadWhichStoresMessagesAndShowsReplies() {
        RecyclerView list = open();
        // Row 10 opens the feedback thread.
        click(list, 10);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), started.getComponent().getClassName());
        ThreadActivity thread = Robolectric.buildActivity(ThreadActivity.class, started).setup().get();
        thread.findViewById(R.id.avoscloud_feedback_send).performClick(); // empty: not sent
        ((EditText) thread.findViewById(R.id.avoscloud_feedback_input)).setText("课表不显示");
        // Only this send adds a message, so a count of exactly 1 also shows that the empty click
        // above added nothing.
        thread.findViewById(R.id.avoscloud_feedback_send).performClick();
        ListView messages = thread.findViewById(R.id.avoscloud_feedback_thread_list);
        TestBackend.waitFor(() -> messages.getCount() == 1);
        // The user's own messages are shown with the "我: " prefix.
        assertEquals("我: 课表不显示", messages.getItemAtPosition(0));

        List<AVObject> stored = new ArrayList<>();
        // Reads every stored FeedbackMessage from the backend.
        new AVQuery<>("FeedbackMessage").findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> found, AVException e) {
                stored.addAll(found);
            }
        });
        TestBackend.waitFor(() -> !stored.isEmpty());
        // Exactly one stored message confirms that the empty send was not stored either.
        assertEquals(1, stored.size());
        assertEquals("课表不显示", stored.get(0).getString("content"));
        // The reply has type "dev" and the same user value as the stored message, so it belongs to
        // this user's thread.
        AVObject reply = new AVObject("FeedbackMessage");
        reply.put("content", "已修复");
        reply.put("type", "dev");
        reply.put("user", stored.get(0).get("user"));
        reply.saveInBackground();
        // The objectId is set only after the save completes, so the rebuilt thread will find the
        // reply.
        TestBackend.waitFor(() -> reply.getObjectId() != null);
        // A new ThreadActivity from the same intent loads the thread again. The reply comes
        // second, with the "回复: " prefix.
        thread = Robolectric.buildActivity(ThreadActivity.class, started).setup().get();
        ListView again = thread.findViewById(R.id.avoscloud_feedback_thread_list);
        TestBackend.waitFor(() -> again.getCount() == 2);
        assertEquals("回复: 已修复", again.getItemAtPosition(1));
        thread.findViewById(R.id.avoscloud_feedback_actionbar_back).performClick();
        assertTrue(thread.isFinishing());
    }

    @Test
    public void courseSelectionStaysClosedUnlessEnabled() {
        // With "hidden" the row title gains the not-open suffix and a click starts nothing.
        Preference.get(context).putString("ShouldShowXK", "hidden");
        RecyclerView list = open();
        assertEquals("选课(未到选课时间,功能暂不开放)", rowText(list, 2, R.id.more_item_title));
        click(list, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void switchingAccountAsksThenSignsOutAndClosesTheApp() {
        RecyclerView list = open();
        // Row 12 is the account switch, which asks before doing anything.
        click(list, 12);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你确定要退出账号吗", shadowOf(dialog).getMessage().toString());
        // Confirming clears the stored staffId to an empty string, logs the AV user out and starts
        // the login screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Preference.get(context).getString("staffId"));
        assertNull(AVUser.getCurrentUser());
        // The login screen is started through the application's shadow, not the activity's, and
        // the hosting activity is finishing.
        assertEquals("cc.pridalio.hduin.view.LoginActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

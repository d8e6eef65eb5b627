/*
 * Tests the profile tab (PersonalFragment hosted in a bare FragmentActivity) and the profile
 * editor (PersonalActivity) against TestBackend, with a cloud login in setUp. The tab shows the
 * signed-in student at once, then fetches the cloud profile: the avatar is written to the cache
 * file named by PersonalActivity.getAvatarFileName(), and the name and intro are kept for the
 * editor. The editor test feeds a picked image through a registered content URI, saves, and checks
 * the scaled cached avatar. It then fetches the cloud user again to see the stored fields.
 */
package cc.pridalio.hduin.view.drawer.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.api.cloud.CloudUploader;
import cc.pridalio.hduin.util.DateUtil;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.Forum.PersonalFragment;
import cc.pridalio.hduin.view.drawer.notifications.NotificationsActivity;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/** The profile tab (PersonalFragment) and the profile editor (PersonalActivity). */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TestBackend backend = new TestBackend();

    @Before
    public void signIn() {
        backend.signIn(context);
        AVUser.logInInBackground(TestBackend.STAFF_ID, Preference.get(context).getString("accessToken"), null);
        TestBackend.waitFor(() -> AVUser.getCurrentUser() != null);
    }

    @After
    public void stop() {
        AVUser.logOut();
        backend.stop();
    }

    private static int pixel(ImageView view) {
        // Reads only the top-left pixel. The avatars in these tests are a single colour, so one
        // pixel identifies them.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void profileTabShowsTheStudentFetchesTheProfileAndOpensItsRows() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // The bare host activity lacks the app theme, which the fragment's layout needs.
        activity.setTheme(R.style.AppTheme);
        PersonalFragment fragment = new PersonalFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        // Name and staff id come from the local sign-in, so they are checked without waiting for
        // the cloud fetch.
        assertEquals("张三", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("16051234", ((TextView) activity.findViewById(R.id.staff_id)).getText().toString());

        File cached = new File(context.getCacheDir(), PersonalActivity.getAvatarFileName());
        // The avatar pixel is checked only after the download has been written to the cache.
        TestBackend.waitFor(cached::isFile);
        assertEquals(0xFFE53935, pixel(activity.findViewById(R.id.avatar)));
        // The fetch also fills these values for the editor, which fills its fields from them when
        // it opens.
        assertEquals("小三", PersonalActivity.getPendingName());
        assertEquals("计算机学院的一名学生", PersonalActivity.getPendingIntro());

        activity.findViewById(R.id.menu_notice_container).performClick();
        assertEquals(NotificationsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.avatar).performClick();
        assertEquals(PersonalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.menu_exit_container).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm button, which clears the stored name and logs out
        // the cloud user.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Preference.get(context).getString("staffName"));
        assertNull(AVUser.getCurrentUser());
    }

    @Test
    public void editorSavesANewNameIntroAndAvatar() throws Exception {
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class,
                new Intent(context, PersonalActivity.class)).setup().get();
        EditText name = activity.findViewById(R.id.personal_name);
        // The editor fills its fields from the fetched profile, so the test waits for the name to
        // appear.
        TestBackend.waitFor(() -> "小三".equals(name.getText().toString()));
        assertEquals("计算机学院的一名学生", ((EditText) activity.findViewById(R.id.personal_intro)).getText().toString());

        activity.findViewById(R.id.personal_avatar).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A 600×300 solid blue image, so both the scaling and the colour of the saved avatar can
        // be checked.
        Bitmap picture = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/1");
        // The shadow resolver returns these PNG bytes when the editor opens the picked URI.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the result the picker would return for the request the avatar click started.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        name.setText("三三");
        ((EditText) activity.findViewById(R.id.personal_intro)).setText("喜欢读书");
        activity.findViewById(R.id.personal_save).performClick();
        TestBackend.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // This flag tells the profile tab to reload its avatar after the edit.
        assertTrue(PersonalFragment.shouldUpdateAvatar);
        Bitmap cached = DateUtil.loadBitmap(context.getCacheDir(), PersonalActivity.getAvatarFileName());
        // The 600 px wide pick is saved 256 px wide.
        assertEquals(256, cached.getWidth());
        assertEquals(Color.BLUE, cached.getPixel(0, 0));

        AVObject[] stored = new AVObject[1];
        // Fetching the user again from the cloud shows that the save reached the server, not only
        // the local cache.
        CloudUploader.fetchUser(new CloudUploader.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(AVObject object) {
                stored[0] = object;
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        TestBackend.waitFor(() -> stored[0] != null);
        assertEquals("三三", stored[0].getString("mobilePhoneNumber"));
        assertEquals("喜欢读书", stored[0].getString("email"));
    }
}

package cc.pridalio.hduin.view.drawer.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.model.bulletin.Bulletin;
import cc.pridalio.hduin.service.NotificationService;
import cc.pridalio.hduin.util.NotificationCallback;
import cc.pridalio.hduin.util.Preference;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user's notifications (cloud class Bulletin), newest first, ten a page. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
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

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheNewestTenAndATapMarksOneReadAndOpensIt() {
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class,
                new Intent(context, NotificationsActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 11 && list.getChildCount() > 2);
        assertEquals("通知", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("计算机学院", text(list, 0, R.id.publisher));
        assertEquals("通知12", text(list, 0, R.id.content));
        int read = context.getResources().getColor(R.color.notifications_has_read);
        assertEquals(read, ((TextView) list.getChildAt(0).findViewById(R.id.content)).getCurrentTextColor());
        assertTrue(read != ((TextView) list.getChildAt(2).findViewById(R.id.content)).getCurrentTextColor());

        assertEquals("通知10", text(list, 2, R.id.content));
        list.getChildAt(2).findViewById(R.id.item).performClick();
        assertEquals(read, ((TextView) list.getChildAt(2).findViewById(R.id.content)).getCurrentTextColor());
        Intent[] opened = new Intent[1];
        TestBackend.waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(NotificationsDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("6b0000000000000000000001", opened[0].getStringExtra("id"));

        AVObject[] stored = new AVObject[1];
        new AVQuery<AVObject>("Bulletin").getInBackground("7c0000000000000000000010", new GetCallback<AVObject>() {
            @Override
            public void done(AVObject object, AVException e) {
                stored[0] = object;
            }
        });
        TestBackend.waitFor(() -> stored[0] != null);
        assertTrue(stored[0].getBoolean("isRead"));
    }

    @Test
    public void laterPagesHoldTheOlderBulletinsThenNoMore() {
        List<String> digests = new ArrayList<>();
        boolean[] noMore = new boolean[1];
        NotificationCallback callback = new NotificationCallback() {
            @Override
            public void onNoMore() {
                noMore[0] = true;
            }

            @Override
            public void onLoadFailed(AVException e) {
                throw new AssertionError(e);
            }

            @Override
            public void onLoadMore(List<Bulletin> list) {
                for (Bulletin b : list) digests.add(b.getString("digest"));
            }
        };
        NotificationService.loadPage(1, callback);
        TestBackend.waitFor(() -> digests.size() == 2);
        assertEquals("[通知2, 通知1]", digests.toString());
        NotificationService.loadPage(2, callback);
        TestBackend.waitFor(() -> noMore[0]);
    }
}

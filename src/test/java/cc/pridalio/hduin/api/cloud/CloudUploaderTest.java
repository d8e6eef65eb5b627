package cc.pridalio.hduin.api.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.util.Preference;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetDataCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signed-in user's profile object: what the More and personal screens read and save. */
@RunWith(RobolectricTestRunner.class)
public class CloudUploaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TestBackend backend = new TestBackend();
    private final Object[] result = new Object[1];
    private final CloudUploader.Callback callback = new CloudUploader.Callback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(AVObject object) {
            result[0] = object;
        }

        @Override
        public void onError(Exception e) {
            result[0] = e;
        }
    };

    @After
    public void stop() {
        AVUser.logOut();
        backend.stop();
    }

    private Object await() {
        TestBackend.waitFor(() -> result[0] != null);
        Object r = result[0];
        result[0] = null;
        return r;
    }

    @Test
    public void withoutACloudSignInTheProfileCannotBeRead() {
        AVUser.logOut();
        CloudUploader.upload(callback);
        assertTrue(await() instanceof AVException);
    }

    @Test
    public void aSavedProfileIsWhatTheNextFetchReads() {
        backend.signIn(context);
        AVUser.logInInBackground(TestBackend.STAFF_ID, Preference.get(context).getString("accessToken"), null);
        TestBackend.waitFor(() -> AVUser.getCurrentUser() != null);
        CloudUploader.upload(callback);
        AVObject seeded = (AVObject) await();
        assertEquals("小三", seeded.getString("mobilePhoneNumber"));

        byte[] avatar = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        CloudUploader.saveUser("三三", "喜欢读书", avatar, callback);
        await();
        CloudUploader.fetchUser(callback);
        AVObject fetched = (AVObject) await();
        assertEquals("三三", fetched.getString("mobilePhoneNumber"));
        assertEquals("喜欢读书", fetched.getString("email"));
        fetched.getAVFile("avatar").getDataInBackground(new GetDataCallback() {
            @Override
            public void done(byte[] data, AVException e) {
                result[0] = data;
            }
        });
        assertArrayEquals(avatar, (byte[]) await());
    }
}

package cc.pridalio.hduin.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.Entity.CourseEntityLab;
import cc.pridalio.hduin.android.Entity.ExamPlanEntityLab;
import cc.pridalio.hduin.android.Entity.ExamScoreEntityLab;
import cc.pridalio.hduin.android.Entity.NewsEntityLab;
import cc.pridalio.hduin.android.Entity.RecentActivityEntityLab;
import cc.pridalio.hduin.android.Entity.ReexamEntityLab;
import cc.pridalio.hduin.android.Entity.ReexamScoreEntityLab;
import cc.pridalio.hduin.android.Entity.ShortTermEntityLab;
import cc.pridalio.hduin.android.Helper.AESCrypt;
import cc.pridalio.hduin.android.Helper.MyApplication;
import cc.pridalio.hduin.android.HttpHelper.AsyncFetchAccessToken;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** The older app's tests: a fresh backend, caches read from this test's (empty) files, sign-in as the app does it. */
public abstract class OlderTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final TestBackend backend = new TestBackend();

    @Before
    public void freshCaches() {
        CourseEntityLab.refresh();
        ExamPlanEntityLab.refresh();
        ExamScoreEntityLab.refresh();
        NewsEntityLab.refresh();
        RecentActivityEntityLab.refresh();
        ReexamEntityLab.refresh();
        ReexamScoreEntityLab.refresh();
        ShortTermEntityLab.refresh();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** What a sign-in on SigninWarnActivity stores: the token, the student ID and the encrypted password. */
    protected void signIn() throws Exception {
        String crypted = new AESCrypt().encrypt(TestBackend.PASSWORD);
        if (AsyncFetchAccessToken.fetchAccessToken(TestBackend.STAFF_ID, URLEncoder.encode(crypted, "utf-8")) != 1) {
            throw new AssertionError("sign-in failed");
        }
        MyApplication.setStudyID(TestBackend.STAFF_ID);
        MyApplication.setCryptedPassword(crypted);
    }

    /** The next activity the given one starts, waiting for it. */
    protected static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}

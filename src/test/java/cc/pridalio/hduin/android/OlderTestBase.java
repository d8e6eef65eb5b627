/*
 * Common base for the older app's Robolectric tests. Each test gets its own TestBackend, stopped
 * after it, and every entity Lab is refreshed before it, so no list cached by an earlier test is
 * read. signIn stores in one step what the sign-in form would, for tests that begin past the form;
 * started and text read which activity was started and what a view shows. LegacyHttpClientRunner
 * is a runner that tests can pick when the code under test uses Apache's HTTP client over HTTPS.
 */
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
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.net.URLEncoder;

/** The older app's tests: a fresh backend, caches read from this test's (empty) files, sign-in as the app does it. */
public abstract class OlderTestBase {
    /**
     * For the tests that run Apache's client over HTTPS: android-all holds a few legacy org.apache.http classes
     * (its SSLSocketFactory among them) that do not fit the client on the classpath, so the client comes whole from it.
     * The class named too keeps this sandbox apart from the others (a package alone does not).
     */
    public static class LegacyHttpClientRunner extends RobolectricTestRunner {
        public LegacyHttpClientRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Starts from the default configuration and adds only the two exclusions, so
            // everything else the default runner sets up still applies.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.").doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
        }
    }

    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds one instance per test method, so each test gets its own backend, and stop
     * releases it.
     */
    protected final TestBackend backend = new TestBackend();

    @Before
    public void freshCaches() {
        // Every Lab is refreshed before each test, so what a test reads comes from its own files
        // and not from a cache an earlier test filled.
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
        // The encrypted password is URL-encoded exactly once, as the form sends it; any result
        // other than 1 from fetchAccessToken fails the test at once.
        if (AsyncFetchAccessToken.fetchAccessToken(TestBackend.STAFF_ID, URLEncoder.encode(crypted, "utf-8")) != 1) {
            throw new AssertionError("sign-in failed");
        }
        // The ID and encrypted password are stored only after the token fetch has succeeded,
        // mirroring the sign-in form.
        MyApplication.setStudyID(TestBackend.STAFF_ID);
        MyApplication.setCryptedPassword(crypted);
    }

    /** The next activity the given one starts, waiting for it. */
    protected static Intent started(Activity activity) {
        // getNextStartedActivity consumes the Intent it returns, so the value seen by the
        // successful poll must be kept; a one-element array lets the lambda hand it out.
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String text(Activity activity, int id) {
        // The view with that id must be a TextView or one of its subclasses, or the cast throws.
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}

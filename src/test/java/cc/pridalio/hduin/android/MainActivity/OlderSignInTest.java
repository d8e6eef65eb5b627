/*
 * Drives the older app's ways in under Robolectric, against the fresh TestBackend that
 * OlderTestBase gives each test. signInScreen walks from the introduction's enter button to
 * SigninWarnActivity, and submit fills and clicks its form; each test then checks what
 * MyApplication holds and which activity was started. A good password stores the token, name, ID
 * and encrypted password; a wrong one stores nothing and shows an alert; looking around skips
 * sign-in. The web login hands the server's redirect to the WebViewClient, which validates its
 * token. Screens change asynchronously, so every result is read through started or waitFor, never
 * straight after the click.
 */
package cc.pridalio.hduin.android.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.Helper.AESCrypt;
import cc.pridalio.hduin.android.Helper.MyApplication;
import cc.pridalio.hduin.android.OlderTestBase;
import cc.pridalio.hduin.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** The older app's ways in: intro, sign-in form (its password encrypted, URL-encoded once), look-around, web login. */
@RunWith(RobolectricTestRunner.class)
public class OlderSignInTest extends OlderTestBase {

    /**
     * Asserts that the intro's button really starts SigninWarnActivity, then builds that activity
     * from the very Intent that was started, so any extras the intro adds reach the screen under
     * test.
     */
    private SigninWarnActivity signInScreen() {
        IntroductionActivity__ intro = Robolectric.buildActivity(IntroductionActivity__.class).setup().get();
        intro.findViewById(R.id.enter).performClick();
        Intent next = started(intro);
        assertEquals(SigninWarnActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SigninWarnActivity.class, next).setup().get();
    }

    /**
     * A ProgressDialog is also an AlertDialog, so it is excluded; otherwise the spinner shown
     * while the request runs would pass for the failure dialog. Only the latest dialog counts, and
     * it must still be showing. It is package-visible and static so other tests here can poll it.
     */
    static boolean failureDialogShown() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
    }

    private static void submit(SigninWarnActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
    }

    @Test
    public void signingInStoresTheTokenAndOpensTheHome() throws Exception {
        SigninWarnActivity activity = signInScreen();
        submit(activity, TestBackend.STAFF_ID, TestBackend.PASSWORD);
        // started waits until HomeActivity is started, and the asserts below run after it, by
        // which point the sign-in has stored its values.
        assertEquals(HomeActivity.class.getName(), started(activity).getComponent().getClassName());
        assertNotNull(MyApplication.getAccessToken());
        assertEquals("张三", MyApplication.getAccountName());
        assertEquals(TestBackend.STAFF_ID, MyApplication.getStudyID());
        // Only the encrypted password is kept; a new AESCrypt must decrypt it back to the plain
        // test password.
        assertEquals(TestBackend.PASSWORD, new AESCrypt().decrypt(MyApplication.getCryptedPassword()));
        // The sign-in must have gone through the helper's proxy login endpoint, as recorded by the
        // test server.
        assertTrue(backend.server.seen().contains("https://api.studentapp.example/helper/provxy_login.php"));
    }

    @Test
    public void aWrongPasswordShowsTheFailureDialogAndStoresNothing() {
        SigninWarnActivity activity = signInScreen();
        submit(activity, TestBackend.STAFF_ID, "wrong");
        // The failure arrives asynchronously, so the test waits for the dialog first; only then
        // are the cleared password field, the absent token and the absent next activity
        // meaningful.
        TestBackend.waitFor(() -> failureDialogShown());
        assertEquals("", ((EditText) activity.findViewById(R.id.password)).getText().toString());
        assertNull(MyApplication.getAccessToken());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lookingAroundOpensTheHomeWithoutSigningIn() {
        SigninWarnActivity activity = signInScreen();
        activity.findViewById(R.id.test_enter).performClick();
        assertEquals(HomeActivity.class.getName(), started(activity).getComponent().getClassName());
        assertNull(MyApplication.getAccessToken());
    }

    @Test
    public void webLoginValidatesTheRedirectTokenAndOpensTheHome() throws Exception {
        JxglLoginActivity__ activity = Robolectric.buildActivity(JxglLoginActivity__.class).setup().get();
        WebView web = (WebView) shadowOf(activity).getContentView();
        // The page opens with a redirect target. The Robolectric WebView renders nothing, so the
        // test submits the page's form itself.
        assertEquals("https://203.0.113.36/api/helper/login.php?redirect=http://www.baidu.com", shadowOf(web).getLastLoadedUrl());
        // the page's form, as the WebView submits it
        HttpURLConnection form = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header carrying the token can be passed on
        // exactly as the WebView would receive it.
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        // The credentials go out as a form body; reading the Location header then completes the
        // request.
        form.getOutputStream().write(("name=" + TestBackend.STAFF_ID + "&password=" + TestBackend.PASSWORD).getBytes());
        String redirect = form.getHeaderField("Location");

        // Passing the redirect to the app's client starts the token check, which must end in
        // HomeActivity and a call to validateToken.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        assertEquals(HomeActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(backend.server.seen().contains("https://203.0.113.36/api/helper/validateToken.php"));
    }

    @Test
    public void webLoginSaysSoWhenTheTokenCheckCannotBeReached() throws Exception {
        JxglLoginActivity__ activity = Robolectric.buildActivity(JxglLoginActivity__.class).setup().get();
        WebView web = (WebView) shadowOf(activity).getContentView();
        // With the server stopped before the redirect, validateToken cannot be reached, so the
        // activity reports the failure in a toast instead of opening the home screen.
        backend.server.stop();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.baidu.com/?token=abc");
        TestBackend.waitFor(() -> "登录失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
    }
}

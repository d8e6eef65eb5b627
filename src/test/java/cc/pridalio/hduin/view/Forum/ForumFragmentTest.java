/*
 * Adds a ForumFragment to a bare FragmentActivity and checks two things: its WebView loads the
 * forum, and its WebChromeClient answers a new-window request by laying a second WebView over the
 * first in forum_layout and handing that view back through the request message's WebViewTransport.
 */
package cc.pridalio.hduin.view.Forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cc.pridalio.hduin.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The forum page, and its pop-up windows laid over it. */
@RunWith(RobolectricTestRunner.class)
public class ForumFragmentTest {
    @Test
    public void showsTheForumAndOpensPopUpsOverIt() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // The theme is set before the fragment is added, so its layout inflates with the app's
        // theme.
        activity.setTheme(R.style.AppTheme);
        ForumFragment fragment = new ForumFragment();
        // commitNow runs the transaction at once, so the fragment's views exist on the very next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView web = (WebView) fragment.findCachedView(R.id.forum_web);
        assertEquals("http://bbs.university.example", shadowOf(web).getLastLoadedUrl());

        // The message carries the WebViewTransport that onCreateWindow must fill. The arguments
        // say the window is not a dialog and comes from a user gesture, and the client must return
        // true to accept it.
        Message message = Message.obtain(new android.os.Handler(), 1, web.new WebViewTransport());
        assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, message));
        FrameLayout layout = (FrameLayout) fragment.findCachedView(R.id.forum_layout);
        // Two children: the forum's WebView and the pop-up laid over it, which must be the
        // fragment's loginWebView.
        assertEquals(2, layout.getChildCount());
        assertEquals(fragment.loginWebView, ((WebView.WebViewTransport) message.obj).getWebView());
    }
}

/*
 * Checks, under Robolectric, the discover host fragment added alone to a bare FragmentActivity.
 * Checking a tab's radio button must turn the pager, and a click on the first cover of the listen
 * page must start ProgramPlayActivity. The started intent then builds the player, whose programme
 * name must fill in with the expected title. Each test gets its own TestBackend, which is stopped
 * afterwards.
 */
package cc.pridalio.hduin.widget.discover;

import static cc.pridalio.hduin.view.discover.focus.FocusTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.TextView;

import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.view.discover.hduradio.programalbum.ProgramPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G the older four-tab discover host; its listen tab opens the radio player (part H). */
@RunWith(RobolectricTestRunner.class)
public class DiscoverMainTest {
    private final TestBackend backend = new TestBackend();

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void tabsMoveThePagerAndTheListenTabPlaysTheAlbum() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views can be looked up on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoverMainFragment()).commitNow();
        ViewPager pager = host.findViewById(R.id.discover_viewpager);
        ((RadioButton) host.findViewById(R.id.discover_news_tab_text_lookhdiun)).setChecked(true);
        assertEquals(2, pager.getCurrentItem());
        ((RadioButton) host.findViewById(R.id.discover_news_tab_text_listenhduin)).setChecked(true);
        assertEquals(1, pager.getCurrentItem());

        // The listen page's list need not be in the view tree as soon as the pager moves, so the
        // test polls for it before taking row 0.
        TestBackend.waitFor(() -> host.findViewById(R.id.discover_listenhdu_recyclerView) != null);
        row(host.findViewById(R.id.discover_listenhdu_recyclerView), 0).findViewById(R.id.discover_listenhdu_item_picture1).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        TestBackend.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent player = shadowOf(host).getNextStartedActivity();
        assertEquals(ProgramPlayActivity.class.getName(), player.getComponent().getClassName());
        // the first cover is the album 晨间新闻: the player shows its newest programme
        ProgramPlayActivity play = Robolectric.buildActivity(ProgramPlayActivity.class, player).setup().get();
        TextView name = play.findViewById(R.id.programPlayName);
        // The name view stays empty until the player has loaded the programme, so a non-empty text
        // shows that loading is done.
        TestBackend.waitFor(() -> name.length() > 0);
        assertEquals("运动会开幕", name.getText().toString());
    }
}

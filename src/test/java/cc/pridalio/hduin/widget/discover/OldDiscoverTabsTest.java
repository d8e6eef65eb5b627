package cc.pridalio.hduin.widget.discover;

import static cc.pridalio.hduin.view.discover.focus.FocusTest.row;
import static cc.pridalio.hduin.view.discover.focus.FocusTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G the older discover tabs: photo albums (look) and forum picks (luntan), with their item pages. */
@RunWith(RobolectricTestRunner.class)
public class OldDiscoverTabsTest {
    private final TestBackend backend = new TestBackend();

    @After
    public void stop() {
        backend.stop();
    }

    private static FragmentActivity host(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    @Test
    public void lookTabListsTheAlbumsAndOpensOneWithItsPhotos() {
        FragmentActivity host = host(new DiscoverLookhduFragment());
        View first = row(host.findViewById(R.id.discover_lookhdu_recyclerView), 0);
        assertEquals("运动会掠影", text(first, R.id.discover_lookhdu_items_title));
        assertEquals("2张图", text(first, R.id.discover_lookhdu_items_num));
        first.performClick();

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("id", 0));
        Discover_focus_items_activity album = Robolectric.buildActivity(Discover_focus_items_activity.class, next).setup().get();
        RecyclerView photos = album.findViewById(R.id.discover_foucs_picture_recyclerView);
        row(photos, 2);
        View header = row(photos, 0);
        assertEquals("冬季运动会的赛场瞬间。", text(header, R.id.discover_focus_items_content));
        assertEquals("12-14 09:05", text(header, R.id.discover_foucs_items_fangwenTime));
    }

    @Test
    public void luntanTabOpensThePickedThreadPage() {
        FragmentActivity host = host(new DiscoverLuntanFragment());
        View first = row(host.findViewById(R.id.discover_luntan_recyclerView), 0);
        assertEquals("图书馆自习占座怎么办", text(first, R.id.discover_luntang_item_tv1));
        first.performClick();

        Intent next = shadowOf(host).getNextStartedActivity();
        DiscoverlunTangItemsActivity page = Robolectric.buildActivity(DiscoverlunTangItemsActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.discover_luntan_item_web);
        assertEquals("http://content.hduin.example/Forum_Selection/detail/1", shadowOf(web).getLastLoadedUrl());
    }
}

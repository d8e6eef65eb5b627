/*
 * Tests the older discover tab fragments, each added alone to a bare FragmentActivity, against the
 * seed data that StubServer serves. It checks the rows each fragment builds, the screen a row
 * starts, and how too few or incomplete entries are dropped. host() keeps every activity
 * controller for the teardown. reseed() edits one JSON file in a copy of the seed data and swaps
 * the running server for one that serves that copy.
 */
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
import cc.pridalio.hduin.stubserver.StubServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** G the older discover tabs: news (xiaoe), radio albums (listen), photo albums (look) and forum picks (luntan), with their item pages. */
@RunWith(RobolectricTestRunner.class)
public class OldDiscoverTabsTest {
    private final TestBackend backend = new TestBackend();
    /**
     * Every activity that host() builds, so stop() can take each one down; a single test may build
     * several.
     */
    private final List<ActivityController<FragmentActivity>> hosts = new ArrayList<>();
    private Path seed;
    /**
     * The server started by the latest reseed; it stays null in a test that never reseeds.
     */
    private StubServer reseeded;

    @After
    public void stop() {
        for (ActivityController<FragmentActivity> host : hosts) host.pause().stop().destroy();
        if (reseeded != null) reseeded.stop();
        backend.stop();
    }

    private FragmentActivity host(Fragment page) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        hosts.add(host);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host.get();
    }

    /** Serves a copy of the seed data in which edit has changed the file name.json. */
    private void reseed(String name, Consumer<JSONObject> edit) throws Exception {
        // JUnit makes a new instance for each test, so seed is null at each test's first reseed
        // and the copy starts from the untouched data. Later calls edit that same copy, so in
        // entriesLackingAFieldAreLeftOutWhole the news edit keeps the discover edits made before
        // it.
        if (seed == null) {
            seed = Files.createTempDirectory("seed");
            for (File f : StubServer.dataDir().listFiles()) Files.copy(f.toPath(), seed.resolve(f.getName()));
        }
        Path file = seed.resolve(name + ".json");
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        edit.accept(data);
        Files.write(file, data.toJSONString().getBytes(StandardCharsets.UTF_8));
        (reseeded != null ? reseeded : backend.server).stop();
        reseeded = StubServer.start(0, seed.toFile()).asProxy();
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
        // The result is unused. The album has two photos (2张图), so with the header at row 0 this
        // asks for the last photo row before the header is read.
        row(photos, 2);
        View header = row(photos, 0);
        assertEquals("冬季运动会的赛场瞬间。", text(header, R.id.discover_focus_items_content));
        assertEquals("12-14 09:05", text(header, R.id.discover_foucs_items_fangwenTime));
    }

    @Test
    public void listenTabKeepsItsBannerRowApartAndLeavesOutARowItsAlbumsCannotFill() throws Exception {
        // twelve rows, scrolled through in a window of about a row and a half: holders go round
        reseed("radio", radio -> {
            // i % 9 only ever picks among the first nine albums, which are originals, so 27 copies
            // with ids 10 to 36 are added. Each copy gets its own id while its source keeps its
            // own. At three albums a row, the twelve rows awaited below need 36 albums.
            JSONArray albums = radio.getJSONArray("albums");
            for (int i = 0; i < 27; i++) {
                JSONObject album = (JSONObject) albums.getJSONObject(i % 9).clone();
                album.put("id", 10 + i);
                albums.add(album);
            }
        });
        RecyclerView albums = host(new DiscoverListenhduFragment()).findViewById(R.id.discover_listenhdu_recyclerView);
        TestBackend.waitFor(() -> albums.getAdapter().getItemCount() == 12);
        albums.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        albums.layout(0, 0, 480, 200);
        // Thirty steps of 60 px cover 1800 px in the 480 by 200 box, and every row in view is
        // checked after each step. A holder that showed the banner row at position 2 and is
        // rebound elsewhere must show its titles again, and a holder rebound to position 2 must
        // hide them.
        for (int step = 0; step < 30; step++) {
            albums.scrollBy(0, 60);
            for (int i = 0; i < albums.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = albums.getChildViewHolder(albums.getChildAt(i));
                // only the banner row hides its titles
                assertEquals(holder.getAdapterPosition() != 2, holder.itemView.findViewById(R.id.discover_listenhdu_item_tv1).getVisibility() == View.VISIBLE);
            }
        }

        // eight albums: the banner row lacks its third; five: the second row lacks its third
        for (int count : new int[]{8, 5}) {
            // Each pass trims the file left by the one before: first to 8 albums, then to 5 of
            // those 8. Clearing from index count keeps the first count albums.
            reseed("radio", radio -> radio.getJSONArray("albums").subList(count, radio.getJSONArray("albums").size()).clear());
            RecyclerView rows = host(new DiscoverListenhduFragment()).findViewById(R.id.discover_listenhdu_recyclerView);
            // Row count / 3 - 1 is the last full row. For 8 it is row 1, and banner row 2 is left
            // out for having two albums; for 5 it is row 0, and row 1 is left out for having two.
            row(rows, count / 3 - 1);
            assertEquals(count / 3, rows.getAdapter().getItemCount());
        }
    }

    @Test
    public void entriesLackingAFieldAreLeftOutWhole() throws Exception {
        reseed("discover", discover -> {
            discover.getJSONArray("albums").getJSONObject(1).remove("description");
            discover.getJSONArray("forum").getJSONObject(0).remove("content");
        });
        reseed("news", news -> news.getJSONArray("news").getJSONObject(0).remove("author"));

        FragmentActivity look = host(new DiscoverLookhduFragment());
        View album = row(look.findViewById(R.id.discover_lookhdu_recyclerView), 0);
        // Only two album rows remain, and the first now opens id 1, where the first row of the
        // untouched data opened id 2.
        assertEquals(2, ((RecyclerView) look.findViewById(R.id.discover_lookhdu_recyclerView)).getAdapter().getItemCount());
        assertEquals("秋日校园", text(album, R.id.discover_lookhdu_items_title));
        album.performClick();
        assertEquals(1, shadowOf(look).getNextStartedActivity().getIntExtra("id", 0));

        FragmentActivity luntan = host(new DiscoverLuntanFragment());
        View pick = row(luntan.findViewById(R.id.discover_luntan_recyclerView), 0);
        assertEquals(1, ((RecyclerView) luntan.findViewById(R.id.discover_luntan_recyclerView)).getAdapter().getItemCount());
        assertEquals("二手教材交换帖", text(pick, R.id.discover_luntang_item_tv1));
        pick.performClick();
        // The url extra has no scheme here, while luntanTabOpensThePickedThreadPage expects the
        // thread page to load an http url.
        assertEquals("content.hduin.example/Forum_Selection/detail/2", shadowOf(luntan).getNextStartedActivity().getStringExtra("url"));

        // the banner row, then the five news that have every field
        RecyclerView news = host(new DiscoverXiaoeFragment()).findViewById(R.id.discover_recyclerView);
        // Row 0 is the banner row, so with one news entry left out the count is 6 and row 5 is the
        // last news entry.
        View last = row(news, 5);
        assertEquals(6, news.getAdapter().getItemCount());
        assertEquals("来源：理学院", text(last, R.id.discover_news_from));
        assertEquals("关于期末考试安排的通知", text(row(news, 1), R.id.discover_item_title));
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

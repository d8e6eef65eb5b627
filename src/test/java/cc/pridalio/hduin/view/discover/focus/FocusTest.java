/*
 * Exercises the focus section under Robolectric against a TestBackend that each test instance
 * creates and stop() shuts down. Tests open FocusActivity, reach a page's list through its
 * fragments field, wait for and lay out rows with row(), and read texts with text(). Clicks that
 * start screens are followed through open(), which checks the recorded intent's target and builds
 * that activity from it. Other tests build detail screens and the image browser straight from
 * hand-made intents, and cover leaving a screen mid-load and an unreachable server.
 */
package cc.pridalio.hduin.view.discover.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.TestBackend;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.view.discover.ArticleDetailActivity;
import cc.pridalio.hduin.view.discover.ImageBrowseActivity;
import cc.pridalio.hduin.view.discover.focus.photoalbum.PhotoAlbumDetailActivity;
import cc.pridalio.hduin.view.discover.focus.photographer.PhotographerDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** G the focus section: albums, knowledge share and photographers with their pages, the article page, the image browser. */
@RunWith(RobolectricTestRunner.class)
public class FocusTest {
    /**
     * The prefix the backend uses for static image paths; the expected image lists are built from
     * it.
     */
    private static final String STATIC = "http://content.hduin.example/static/";
    private final TestBackend backend = new TestBackend();

    @After
    public void stop() {
        backend.stop();
    }

    /** The row at position once the list has more than position rows, laid out. */
    public static View row(RecyclerView list, int position) {
        // This waits until the adapter has the row, then idles the main looper so pending adapter
        // updates are applied.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > position);
        shadowOf(Looper.getMainLooper()).idle();
        // A zero measure spec is UNSPECIFIED, and the 480 x 4000 layout that follows creates views
        // for the rows that fit.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // findViewHolderForAdapterPosition returns null for a row that was not laid out, so a
        // position beyond 4000 px fails here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A user's pull: the spinner shows and the layout's listener runs. */
    public static String text(View row, int id) {
        // This returns the text of the TextView with the given id in the row, as a String.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static RecyclerView page(FocusActivity focus, int index) {
        // The index into fragments is the pager position of the page whose list is wanted.
        return focus.fragments.get(index).getView().findViewById(ViewIds.focusRecyclerView);
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so each started screen can be
        // followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void albumListOpensTheAlbumWhosePhotoOpensTheBrowser() {
        FocusActivity focus = Robolectric.buildActivity(FocusActivity.class).setup().get();
        View first = row(page(focus, 0), 0);
        assertEquals("运动会掠影", text(first, R.id.focus_item_title));
        assertEquals("2张", text(first, R.id.focus_item_count));
        row(page(focus, 0), 1).performClick();

        PhotoAlbumDetailActivity album = open(focus, PhotoAlbumDetailActivity.class);
        RecyclerView grid = album.findViewById(ViewIds.photoAlbumDetailRecyclerView);
        // Asking for position 4 first waits until all five items are loaded, so the header read
        // next is complete.
        row(grid, 4);
        View header = row(grid, 0);
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("秋日校园", text(header, R.id.focus_item_title));
        assertEquals("3张", text(header, R.id.focus_item_count));
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("18", text(row(grid, 3), R.id.focus_item_like));
        // Grid position 3 opens the browser at index 1, so the index counts only the album's three
        // photo URLs.
        row(grid, 3).performClick();

        Intent browse = shadowOf(album).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(Arrays.asList(STATIC + "album-1-11.png", STATIC + "album-1-12.png", STATIC + "album-1-13.png"),
                browse.getStringArrayListExtra("imageList"));
        assertEquals(1, browse.getIntExtra("index", -1));
    }

    @Test
    public void bottomBarSwitchesPagesAndKnowledgeShareOpensTheArticlePage() {
        FocusActivity focus = Robolectric.buildActivity(FocusActivity.class).setup().get();
        // The bottom bar alone moves the pager, sets the title and selects the matching icon, with
        // no wait.
        focus.findViewById(ViewIds.focusBottomBarKnowledgeShare).performClick();
        assertEquals(1, ((ViewPager) focus.findViewById(ViewIds.focusViewPager)).getCurrentItem());
        assertEquals("知识分享", ((TextView) focus.findViewById(ViewIds.toolbar_focus_title)).getText().toString());
        assertTrue(focus.findViewById(ViewIds.focusBottomBarKnowledgeShareImage).isSelected());

        View newest = row(page(focus, 1), 0);
        assertEquals("人像构图入门", text(newest, R.id.focus_item_title));
        assertEquals("三分法与引导线 & 留白", text(newest, R.id.focus_item_description));
        newest.performClick();

        ArticleDetailActivity article = open(focus, ArticleDetailActivity.class);
        WebView web = article.findViewById(ViewIds.articleDetailWeb);
        // The article screen loads the URL built from the tapped article, which the shadow records
        // without fetching.
        assertEquals("http://content.hduin.example/Focus_Article/2", shadowOf(web).getLastLoadedUrl());
        // The progress callback is driven by hand; reaching 100 hides the progress bar.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, article.findViewById(ViewIds.articleDetailProgressBar).getVisibility());
    }

    @Test
    public void photographerListOpensTheProfileWithItsPhotos() {
        FocusActivity focus = Robolectric.buildActivity(FocusActivity.class).setup().get();
        focus.findViewById(ViewIds.focusBottomBarPhotographer).performClick();
        assertEquals("摄影师", ((TextView) focus.findViewById(ViewIds.toolbar_focus_title)).getText().toString());
        View first = row(page(focus, 2), 0);
        assertEquals("林晓", text(first, R.id.focus_item_title));
        first.performClick();

        PhotographerDetailActivity profile = open(focus, PhotographerDetailActivity.class);
        RecyclerView grid = profile.findViewById(ViewIds.photographerDetailRecyclerView);
        row(grid, 5);
        View header = row(grid, 0);
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("微信：linxiao_photo", text(header, R.id.focus_item_wechat));
        assertEquals("4张", text(header, R.id.focus_item_count));
    }

    @Test
    public void browserStartsAtTheTappedPhotoAndSavesItOnLongPress() {
        // The save path is taken only with external storage mounted, so the state is set first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(STATIC + "album-2-21.png", STATIC + "album-2-22.png"));
        // Index 1 must open the browser on the second of the two photos.
        Intent intent = new Intent().putStringArrayListExtra("imageList", photos).putExtra("type", 1).putExtra("index", 1);
        ImageBrowseActivity browser = Robolectric.buildActivity(ImageBrowseActivity.class, intent).setup().get();
        ViewPager pager = browser.findViewById(ViewIds.imageBrowseViewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());

        // A long press on a pager child opens the popup menu that offers saving.
        pager.getChildAt(pager.getChildCount() - 1).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.image_browse_save).performClick();
        // Saving finishes in the background; the toast naming the folder marks the end.
        TestBackend.waitFor(() -> "已保存到：sdcard/hduin/photo/".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "hduin/photo").listFiles();
        // Exactly one file is written to the photo folder.
        assertEquals(1, saved.length);
    }

    @Test
    public void unknownAlbumTellsTheFailureAndEmptyAlbumShowsOnlyItsHeader() {
        // An album id the backend does not know gives a toast and a hidden grid.
        Intent missing = new Intent().putExtra("photoAlbumId", "99");
        PhotoAlbumDetailActivity album = Robolectric.buildActivity(PhotoAlbumDetailActivity.class, missing).setup().get();
        TestBackend.waitFor(() -> "没有找到相关数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, album.findViewById(ViewIds.photoAlbumDetailRecyclerView).getVisibility());

        // An empty album still shows its header row with a count of zero and nothing else.
        Intent empty = new Intent().putExtra("photoAlbumId", "3");
        album = Robolectric.buildActivity(PhotoAlbumDetailActivity.class, empty).setup().get();
        RecyclerView grid = album.findViewById(ViewIds.photoAlbumDetailRecyclerView);
        assertEquals("0张", text(row(grid, 0), R.id.focus_item_count));
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void screensLeftWhileLoadingShowTheirDataOnReturn() throws Exception {
        // each screen's first request is sent; the user leaves it and comes back before it answers
        ActivityController<PhotoAlbumDetailActivity> album = Robolectric.buildActivity(PhotoAlbumDetailActivity.class,
                new Intent().putExtra("photoAlbumId", "1")).create().start().resume();
        // The screen is left and shown again before the answer arrives; the grid must still become
        // visible.
        album.pause().stop().restart().resume();
        TestBackend.waitFor(() -> album.get().findViewById(ViewIds.photoAlbumDetailRecyclerView).getVisibility() == View.VISIBLE);
        ActivityController<PhotographerDetailActivity> profile = Robolectric.buildActivity(PhotographerDetailActivity.class,
                new Intent().putExtra("photographerId", "1")).create().start().resume();
        profile.pause().stop().restart().resume();
        TestBackend.waitFor(() -> profile.get().findViewById(ViewIds.photographerDetailRecyclerView).getVisibility() == View.VISIBLE);

        // a pull on the articles, then the section is left before the answer
        ActivityController<FocusActivity> focus = Robolectric.buildActivity(FocusActivity.class).setup();
        row(page(focus.get(), 1), 0);
        SwipeRefreshLayout refresh = focus.get().fragments.get(1).getView().findViewById(ViewIds.focusRefreshLayout);
        // A pull on the knowledge-share page, after which the section is left before the answer;
        // the spinner must still stop.
        TestBackend.pull(refresh);
        focus.pause().stop().restart().resume();
        TestBackend.waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void listsSayTheLoadFailedWhenTheServerCannotBeReached() {
        // With the backend stopped before the screen opens, every list load fails.
        backend.stop();
        FocusActivity focus = Robolectric.buildActivity(FocusActivity.class).setup().get();
        TextView tip = focus.fragments.get(1).getView().findViewById(ViewIds.no_data_tip);
        TestBackend.waitFor(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("数据获取失败，请刷新", tip.getText().toString());
        // On failure the page hides its list and shows the tip in its place.
        assertEquals(View.GONE, page(focus, 1).getVisibility());
    }
}

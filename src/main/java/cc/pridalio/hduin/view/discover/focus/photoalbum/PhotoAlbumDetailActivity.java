/*
 * Shows one photo album as a two-span staggered grid. onCreate wires the back view, hides the
 * action bar, reads the album id from the intent and attaches the adapter and refresh listener,
 * then calls loadAlbum only if the network is available. loadAlbum shows a spinner and GETs the
 * album JSON through the lazily created OrganizationHttp. Its listeners rebuild the shared photos
 * list, which is the same list instance given to the adapter. Both the success and failure paths
 * end in showResult, and the refreshing flag set by RefreshListener keeps refreshes from
 * overlapping until the response or handleError clears it.
 */
package cc.pridalio.hduin.view.discover.focus.photoalbum;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.model.discover.focus.PhotoAlbumItem;
import cc.pridalio.hduin.util.ErrorHandler;
import cc.pridalio.hduin.util.NetworkUtil;
import cc.pridalio.hduin.util.OrganizationHttp;
import cc.pridalio.hduin.util.StringUtils;
import cc.pridalio.hduin.view.BaseActivity;
import cc.pridalio.hduin.view.discover.focus.photoalbum.adapter.PhotoAlbumAdapter;
import cc.pridalio.hduin.widget.refresh.RefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;

import org.jetbrains.anko.ToastsKt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PhotoAlbumDetailActivity extends BaseActivity {
    /**
     * True while a pull-to-refresh load is in flight; set only by RefreshListener, and cleared by
     * the response listener or by handleError.
     */
    boolean refreshing;
    /**
     * Lazily created map from view id to View, filled by findViewCached.
     */
    private HashMap viewCache;
    /**
     * Backing list for the grid; handed to the adapter in onCreate and refilled in place by each
     * response rather than replaced.
     */
    final ArrayList<PhotoAlbumItem> photos = new ArrayList<>();
    /**
     * Appended to the request path; keeps its empty default when the intent carries no extras.
     */
    private String albumId = "";
    PhotoAlbumAdapter adapter;
    private ActionBar actionBar;
    /**
     * HttpFactory runs on the first getHttp call, so the client is fetched only when a load or the
     * cancel in onDestroy needs it.
     */
    private final Lazy http = LazyKt.lazy(new HttpFactory());

    /**
     * Looks each id up once and reuses the cached View afterwards. A null lookup is stored but
     * reads back as null, so a missing id is searched again on every call.
     */
    public final View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    protected final void onCreate(final Bundle b) {
        super.onCreate(b);
        this.setContentView(R.layout.activity_photo_album_detail);
        // Anko's onClick wraps BackClickHandler, so tapping the toolbar back view finishes the
        // activity.
        org.jetbrains.anko.Sdk15ListenersKt.onClick(this.findViewCached(ViewIds.toolbar_focus_detail_back), new BackClickHandler(this));
        this.setSupportActionBar((Toolbar) this.findViewCached(ViewIds.toolbar_focus_detail));
        // The toolbar is installed as the support action bar and then hidden when present;
        // navigation goes through the layout's back view instead.
        this.actionBar = this.getSupportActionBar();
        if (this.actionBar != null) {
            this.actionBar.hide();
        }

        if (this.getIntent().getExtras() != null) {
            this.albumId = this.getIntent().getStringExtra("photoAlbumId");
        }

        // Two spans.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        ((RecyclerView) this.findViewCached(ViewIds.photoAlbumDetailRecyclerView)).setLayoutManager(layoutManager);
        // The adapter receives this same photos list, which loadAlbum later clears and refills.
        this.adapter = new PhotoAlbumAdapter(this, this, this.photos);
        ((RecyclerView) this.findViewCached(ViewIds.photoAlbumDetailRecyclerView)).setAdapter(this.adapter);
        ((RefreshLayout) this.findViewCached(ViewIds.photoAlbumDetailRefreshLayout)).setOnRefreshListener(new RefreshListener(this));
        // Without a network the first load is skipped and only a toast appears; a pull to refresh
        // can still call loadAlbum later.
        if (NetworkUtil.isNetworkAvailable(this)) {
            this.loadAlbum();
        } else {
            ToastsKt.toast(this, "网络错误");
        }
    }

    /**
     * Shared failure path: stops the refresh indicator only when a user refresh started this load,
     * then passes the error to ErrorHandler along with a callback that finishes the activity. Any
     * exception thrown here is printed and swallowed.
     */
    public final void handleError(VolleyError volleyError) {
        try {
            if (((RefreshLayout) this.findViewCached(ViewIds.photoAlbumDetailRefreshLayout)).isRefreshing() && this.refreshing) {
                ((RefreshLayout) this.findViewCached(ViewIds.photoAlbumDetailRefreshLayout)).setRefreshing(false);
                this.refreshing = false;
            }

            class FinishOnError extends Lambda implements Function0 {
                @Override
                public Object invoke() {
                    PhotoAlbumDetailActivity.this.finish();
                    return Unit.INSTANCE;
                }

                FinishOnError() {
                    super(0);
                }
            }

            ErrorHandler.handle(volleyError, this, new FinishOnError());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with requestTag so their listeners do not run after the activity
        // is destroyed.
        this.getHttp().cancelAll(this.requestTag);
    }

    public final OrganizationHttp getHttp() {
        return (OrganizationHttp) this.http.getValue();
    }

    /**
     * Shows the spinner and hides the grid, then issues a GET for /Focus_Album/ plus albumId,
     * tagged with requestTag so onDestroy can cancel it. The params map is sent empty.
     */
    public final void loadAlbum() {
        Map params = new HashMap();
        ((RotateLoading) this.findViewCached(ViewIds.photoAlbumDetailRotateLoading)).setVisibility(View.VISIBLE);
        ((RecyclerView) this.findViewCached(ViewIds.photoAlbumDetailRecyclerView)).setVisibility(View.GONE);
        ((RotateLoading) this.findViewCached(ViewIds.photoAlbumDetailRotateLoading)).start();
        getHttp().request("/Focus_Album/" + this.albumId, requestTag, Request.Method.GET, params, new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                JSONObject it = (JSONObject) response;
                try {
                    // Clearing before parsing makes a refresh replace earlier rows instead of
                    // appending to them.
                    photos.clear();
                    JSONArray photoArray = it.getJSONArray("photos");
                    // Indices 0 to length-1 are copied into a list of JSONObjects. For an empty
                    // array the range 0..-1 is empty and no photos are added. The size argument is
                    // only an initial capacity.
                    Iterable indices = new IntRange(0, photoArray.length() - 1);
                    Collection photoObjects = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
                    Iterator indexIterator = indices.iterator();
                    while (indexIterator.hasNext()) {
                        int index = ((IntIterator) indexIterator).nextInt();
                        photoObjects.add(photoArray.getJSONObject(index));
                    }
                    Iterator photoIterator = photoObjects.iterator();
                    while (photoIterator.hasNext()) {
                        JSONObject obj = (JSONObject) photoIterator.next();
                        PhotoAlbumItem item = new PhotoAlbumItem("", "", "http://", 0, StringUtils.toInt(obj.getString("id")), StringUtils.formatUrl(obj.getString("url")), StringUtils.toInt(obj.getString("like")));
                        photos.add(item);
                    }
                    /*标题，描述，封面*/
                    PhotoAlbumItem header;
                    // The header holds the title, description, cover and photo count. Example: 3
                    // photos give [header(count 3), blank spacer, p0, p1, p2], five rows in all; 0
                    // photos give only [header(count 0)], with no spacer.
                    if (photos.size() == 0) {
                        header = new PhotoAlbumItem(StringUtils.formatText(it.getString("title")), StringUtils.formatText(it.getString("description")), StringUtils.formatUrl(it.getString("cover")), 0, 0, "http://", 0);
                        photos.add(0, header);
                    } else {
                        header = new PhotoAlbumItem(StringUtils.formatText(it.getString("title")), StringUtils.formatText(it.getString("description")), StringUtils.formatUrl(it.getString("cover")), photoArray.length(), 0, "http://", 0);
                        photos.add(0, header);
                        photos.add(1, new PhotoAlbumItem("", "", "http://", 0, 0, "http://", 0));
                    }
                } catch (JSONException e) {
                    // On a JSONException the list keeps whatever was added before the failure, and
                    // that partial list is still handed to the adapter below.
                    e.printStackTrace();
                }

                // The adapter is pointed at the list and told that everything changed. The refresh
                // indicator and flag are then reset before showResult decides visibility.
                adapter.data = photos;
                adapter.setItems(photos);
                adapter.notifyDataSetChanged();
                ((RefreshLayout) PhotoAlbumDetailActivity.this.findViewCached(ViewIds.photoAlbumDetailRefreshLayout)).setRefreshing(false);
                refreshing = false;
                PhotoAlbumDetailActivity.this.showResult();
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                // Clearing first sends showResult down its empty branch, so the retry toast
                // appears before handleError runs.
                photos.clear();
                PhotoAlbumDetailActivity.this.showResult();
                PhotoAlbumDetailActivity.this.handleError(error);
            }
        });
    }

    /**
     * Stops and hides the spinner only if it is running. It then shows the grid when the list has
     * rows, or shows a refresh-prompt toast when the list is empty.
     */
    public final void showResult() {
        if (((RotateLoading) this.findViewCached(ViewIds.photoAlbumDetailRotateLoading)).isStart()) {
            ((RotateLoading) this.findViewCached(ViewIds.photoAlbumDetailRotateLoading)).stop();
            ((RotateLoading) this.findViewCached(ViewIds.photoAlbumDetailRotateLoading)).setVisibility(View.GONE);
        }

        if (this.photos.size() > 0) {
            ((RecyclerView) this.findViewCached(ViewIds.photoAlbumDetailRecyclerView)).setVisibility(View.VISIBLE);
        } else {
            ToastsKt.toast(this, "数据获取失败，请刷新");
        }

    }

    /**
     * Lazy initializer behind http; the Lazy calls it once, on the first getHttp.
     */
    private final class HttpFactory extends Lambda implements Function0 {

        @Override
        public Object invoke() {
            return OrganizationHttp.getInstance(PhotoAlbumDetailActivity.this);
        }

        HttpFactory() {
            super(0);
        }
    }
}

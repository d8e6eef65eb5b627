/*
 * Shows one photographer's profile and photos in a two-span staggered grid. onCreate wires the
 * back view, hides the action bar, reads the photographer id from the intent and attaches the
 * adapter and refresh listener, then loads only if the network is available. loadPhotographer
 * shows a spinner and GETs the photographer JSON through the lazily created OrganizationHttp. Its
 * listeners rebuild the shared items list, which the adapter also holds, as a header row, a spacer
 * and then the photos. Success and failure both end in showResult, while the refreshing flag set
 * by RefreshListener prevents overlapping refresh loads.
 */
package cc.pridalio.hduin.view.discover.focus.photographer;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.model.discover.focus.PhotographerItem;
import cc.pridalio.hduin.util.ErrorHandler;
import cc.pridalio.hduin.util.NetworkUtil;
import cc.pridalio.hduin.util.OrganizationHttp;
import cc.pridalio.hduin.util.StringUtils;
import cc.pridalio.hduin.view.BaseActivity;
import cc.pridalio.hduin.view.discover.focus.photographer.adapter.PhotographerAdapter;
import cc.pridalio.hduin.widget.refresh.RefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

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

public final class PhotographerDetailActivity extends BaseActivity {
    /**
     * True while a pull-to-refresh load is running; RefreshListener sets it, and the response
     * listener or handleError clears it.
     */
    boolean refreshing;
    /**
     * Lazily created map from view id to View, used only by findViewCached.
     */
    private HashMap viewCache;
    /**
     * Rows shown by the grid; the same instance goes to the adapter and is cleared and refilled by
     * each response.
     */
    final ArrayList<PhotographerItem> items = new ArrayList<>();
    PhotographerAdapter adapter;
    /**
     * Appended to the request path; stays empty when the intent has no extras.
     */
    private String photographerId = "";
    private ActionBar actionBar;
    /**
     * Resolved on the first getHttp call through HttpFactory, so the client is fetched only when
     * loading or cancelling.
     */
    private final Lazy http = LazyKt.lazy(new HttpFactory());

    /**
     * Looks each id up once and then serves the cached View. A null result is stored, but it reads
     * back as null, so an id that is not found is searched again on every call.
     */
    public final View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }

        return view;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_photographer_detail);
        // Anko's onClick wraps BackClickHandler, so the toolbar back view finishes the activity.
        org.jetbrains.anko.Sdk15ListenersKt.onClick(this.findViewCached(ViewIds.toolbar_focus_detail_back), new BackClickHandler(this));
        this.setSupportActionBar((Toolbar) this.findViewCached(ViewIds.toolbar_focus_detail));
        // The toolbar is installed as the support action bar and then hidden if present; the
        // layout's back view handles leaving the screen.
        this.actionBar = this.getSupportActionBar();
        if (this.actionBar != null) {
            this.actionBar.hide();
        }

        if (this.getIntent().getExtras() != null) {
            this.photographerId = this.getIntent().getStringExtra("photographerId");
        }

        // Two spans.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        ((RecyclerView) this.findViewCached(ViewIds.photographerDetailRecyclerView)).setLayoutManager(layoutManager);
        // The adapter shares this items list, which loadPhotographer clears and repopulates on
        // each response.
        this.adapter = new PhotographerAdapter(this, this, this.items);
        ((RecyclerView) this.findViewCached(ViewIds.photographerDetailRecyclerView)).setAdapter(this.adapter);
        ((RefreshLayout) this.findViewCached(ViewIds.photographerDetailRefreshLayout)).setOnRefreshListener(new RefreshListener(this));
        // With no network the first load is skipped and only a toast is shown; a later pull to
        // refresh can still trigger loadPhotographer.
        if (NetworkUtil.isNetworkAvailable(this)) {
            this.loadPhotographer();
        } else {
            ToastsKt.toast(this, "网络错误");
        }
    }

    /**
     * Called from the error listener. It resets the refresh indicator only when both the widget
     * and the flag report a user refresh, then gives the error to ErrorHandler with a callback
     * that finishes this activity. Exceptions are printed and not rethrown.
     */
    public final void handleError(VolleyError volleyError) {
        try {
            if (((RefreshLayout) this.findViewCached(ViewIds.photographerDetailRefreshLayout)).isRefreshing() && this.refreshing) {
                ((RefreshLayout) this.findViewCached(ViewIds.photographerDetailRefreshLayout)).setRefreshing(false);
                this.refreshing = false;
            }

            class FinishOnError extends Lambda implements Function0 {
                @Override
                public Object invoke() {
                    PhotographerDetailActivity.this.finish();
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
        // Cancels this activity's tagged requests so their listeners do not run after it is
        // destroyed.
        this.getHttp().cancelAll(this.requestTag);
    }

    public final OrganizationHttp getHttp() {
        return (OrganizationHttp) this.http.getValue();
    }

    /**
     * Shows the spinner and hides the grid before issuing a GET for /Focus_Photographer/ plus
     * photographerId with no parameters. The request is tagged with requestTag so onDestroy can
     * cancel it.
     */
    public final void loadPhotographer() {
        ((RotateLoading) this.findViewCached(ViewIds.photographerDetailRotateLoading)).setVisibility(View.VISIBLE);
        ((RecyclerView) this.findViewCached(ViewIds.photographerDetailRecyclerView)).setVisibility(View.GONE);
        ((RotateLoading) this.findViewCached(ViewIds.photographerDetailRotateLoading)).start();
        this.getHttp().request("/Focus_Photographer/" + this.photographerId, this.requestTag, Request.Method.GET, new HashMap(), new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                JSONObject result = (JSONObject) response;

                try {
                    // Cleared up front so a refresh replaces the old rows instead of appending to
                    // them.
                    PhotographerDetailActivity.this.items.clear();
                    JSONArray photoArray = result.getJSONArray("photos");
                    // Walks indices 0 to length-1 to collect the photo objects. An empty array
                    // yields the empty range 0..-1, so no photo rows are built. The size value is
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
                        JSONObject it = (JSONObject) photoIterator.next();
                        PhotographerItem item = new PhotographerItem("", "http://", "", "", StringUtils.toInt(it.getString("id")), 0, StringUtils.toInt(it.getString("like")), StringUtils.formatUrl(it.getString("url")));
                        items.add(item);
                    }

                    PhotographerItem header;
                    // The header row holds the name, avatar, description, wechat and photo count.
                    // Example: 2 photos give [header(count 2), blank spacer, p0, p1], four rows;
                    // no photos give only [header(count 0)], with no spacer row.
                    if (PhotographerDetailActivity.this.items.size() == 0) {
                        header = new PhotographerItem(StringUtils.formatText(result.getString("name")), StringUtils.formatUrl(result.getString("avatar")), StringUtils.formatText(result.getString("description")), StringUtils.formatText(result.getString("wechat")), 0, 0, 0, "http://");
                        PhotographerDetailActivity.this.items.add(0, header);
                    } else {
                        header = new PhotographerItem(StringUtils.formatText(result.getString("name")), StringUtils.formatUrl(result.getString("avatar")), StringUtils.formatText(result.getString("description")), StringUtils.formatText(result.getString("wechat")), 0, photoArray.length(), 0, "http://");
                        PhotographerDetailActivity.this.items.add(0, header);
                        PhotographerDetailActivity.this.items.add(1, new PhotographerItem("", "http://", "", "", 0, 0, 0, "http://"));
                    }
                } catch (JSONException e) {
                    // On a JSONException the list keeps the rows added before the failure, and
                    // that partial list still reaches the adapter below.
                    e.printStackTrace();
                }

                // The adapter is given the list and refreshed in full. The refresh indicator and
                // flag are then reset, and showResult settles the spinner and grid visibility.
                PhotographerAdapter photographerAdapter = PhotographerDetailActivity.this.adapter;
                photographerAdapter.data = PhotographerDetailActivity.this.items;
                photographerAdapter.setItems(PhotographerDetailActivity.this.items);
                photographerAdapter.notifyDataSetChanged();
                ((RefreshLayout) PhotographerDetailActivity.this.findViewCached(ViewIds.photographerDetailRefreshLayout)).setRefreshing(false);
                PhotographerDetailActivity.this.refreshing = false;
                PhotographerDetailActivity.this.showResult();
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                // Emptying the list first makes showResult take its empty branch and toast the
                // refresh prompt, after which handleError runs.
                PhotographerDetailActivity.this.items.clear();
                PhotographerDetailActivity.this.showResult();
                PhotographerDetailActivity.this.handleError(error);
            }
        });
    }

    /**
     * Stops and hides the spinner only when it is running. It shows the grid if any rows exist,
     * and otherwise toasts a prompt to refresh.
     */
    public final void showResult() {
        if (((RotateLoading) this.findViewCached(ViewIds.photographerDetailRotateLoading)).isStart()) {
            ((RotateLoading) this.findViewCached(ViewIds.photographerDetailRotateLoading)).stop();
            ((RotateLoading) this.findViewCached(ViewIds.photographerDetailRotateLoading)).setVisibility(View.GONE);
        }

        if (this.items.size() > 0) {
            ((RecyclerView) this.findViewCached(ViewIds.photographerDetailRecyclerView)).setVisibility(View.VISIBLE);
        } else {
            ToastsKt.toast(this, "数据获取失败，请刷新");
        }

    }

    /**
     * Lazy initializer for http; invoked once, on the first getHttp.
     */
    private final class HttpFactory extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return OrganizationHttp.getInstance(PhotographerDetailActivity.this);
        }

        HttpFactory() {
            super(0);
        }
    }
}

/*
 * Hosts a web page for the group area inside a pull-to-refresh layout. onViewCreated turns on
 * JavaScript and DOM storage and wires four behaviours: page-finish handling, back-key history,
 * refresh, and scroll gating. It then loads baseUrl plus "/auth/hduin?accessToken=" followed by
 * the stored accessToken. The loading flag links refresh and page finish: a refresh sets it and
 * starts a reload, and onPageFinished clears it and hides both progress indicators. Views come
 * from findCachedView, which works only while the fragment's view exists.
 */
package cc.pridalio.hduin.view.group;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.BaseFragment;
import cc.pridalio.hduin.widget.group.ScrollWebView;
import cc.pridalio.hduin.widget.refresh.RefreshLayout;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class GroupTempFragment
extends BaseFragment
{
    /**
     * This is true only between a refresh starting a load and that page finishing. It starts
     * false, so the first refresh is always accepted.
     */
    boolean loading;
    private HashMap viewCache;
    
    /**
     * This is null until onViewCreated assigns it. getRefreshLayout throws an
     * uninitialized-property error if it is read before then.
     */
    public RefreshLayout refreshLayout;
    public ProgressBar progressBar;
    /**
     * All loaded URLs are built by appending a path and query to this base.
     */
    final String baseUrl;
    
    /**
     * Preference is resolved on the first getPreference call, so the activity field is read at
     * that time rather than during construction.
     */
    private final Lazy preferenceLazy;
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater != null?inflater.inflate(cc.pridalio.hduin.android.R.layout.group_temp_layout, container, false):null;
    }
    
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views are kept in fields because the page-finish and scroll callbacks use them
        // after this method returns.
        this.refreshLayout = (RefreshLayout)this.findCachedView(ViewIds.refreshLayout);
        this.progressBar = (ProgressBar)this.findCachedView(ViewIds.progressBar);
        
        ((ScrollWebView)this.findCachedView(ViewIds.web)).getSettings().setJavaScriptEnabled(true);
        ((ScrollWebView)this.findCachedView(ViewIds.web)).getSettings().setDomStorageEnabled(true);
        
        ((ScrollWebView)this.findCachedView(ViewIds.web)).setWebViewClient((WebViewClient)(new WebViewClient() {
            // Hides the progress bar, lets a new refresh start, and stops the refresh spinner once
            // any page load completes, including loads reached by following links.
            @Override
            public final void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressBar progress = GroupTempFragment.this.progressBar;
                if(progress == null) {
                    // This throws if progressBar was never assigned. The assignment above normally
                    // prevents that.
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                }
                
                progress.setVisibility(View.GONE);
                GroupTempFragment.this.loading = false;
                GroupTempFragment.this.getRefreshLayout().setRefreshing(false);
            }
        }));
        // The back key navigates the web history while there is one.
        ((ScrollWebView)this.findCachedView(ViewIds.web)).setOnKeyListener((View.OnKeyListener)(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                // The event is consumed only on key-down of back when history exists. Key-up and
                // any other key are passed on, so with no history the back key reaches the host.
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && ((ScrollWebView)findCachedView(ViewIds.web)).canGoBack()) {
                    ((ScrollWebView)findCachedView(ViewIds.web)).goBack();
                    return true;
                } else {
                    return false;
                }
            }
        }));
        ((ScrollWebView)this.findCachedView(ViewIds.web)).loadUrl(this.baseUrl + "/auth/hduin?accessToken=" + Preference.getString(this.getPreference(), "accessToken"));
        RefreshLayout refresh = this.refreshLayout;
        if(refresh == null) {
            Intrinsics.throwUninitializedPropertyAccessException("refresh");
        }
        
        refresh.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener)(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // A refresh that arrives while a load is still running is ignored. For example,
                // two quick pulls give only one reload.
                if(!loading) {
                    loading = true;
                    ((ScrollWebView) findCachedView(ViewIds.web)).loadUrl(baseUrl + "/auth/hduin?accessToken=" + Preference.getString(getPreference(), "accessToken"));
                }
            }
        }));
        // Pull-to-refresh is only allowed while the page is scrolled to the top.
        final class ScrollHandler extends Lambda implements Function5 {
            @Override
            public final Object invoke(Object view, Object scrollX, Object scrollY, Object oldScrollX, Object oldScrollY) {
                WebView v = (WebView)view;
                // Refresh is enabled only at scroll offset 0. At an offset of 120, pulling down
                // scrolls the page instead of triggering a refresh.
                GroupTempFragment.this.getRefreshLayout().setEnabled(v.getScrollY() == 0);
                return Unit.INSTANCE;
            }
            
            ScrollHandler() {
                super(5);
            }
        }
        ((ScrollWebView)this.findCachedView(ViewIds.web)).setOnScrollHandler(new ScrollHandler());
    }
    
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if(this.viewCache != null) {
            this.viewCache.clear();
        }
        
    }
    
    /**
     * Unlike the activity version, this looks up views under the fragment's root view.
     */
    public final View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        
        View view = (View)this.viewCache.get(id);
        if(view == null) {
            View root = this.getView();
            // With no root view, such as before onCreateView or after the view is destroyed, this
            // returns null and caches nothing.
            if(root == null) {
                view = null;
            } else {
                view = root.findViewById(id);
                this.viewCache.put(id, view);
            }
        }
        
        return view;
    }
    
    public final Preference getPreference() {
        return (Preference)this.preferenceLazy.getValue();
    }
    
    /**
     * Callbacks use this accessor so that a missing layout fails with a named error instead of a
     * null dereference.
     */
    public final RefreshLayout getRefreshLayout() {
        RefreshLayout refresh = this.refreshLayout;
        if(refresh == null) {
            Intrinsics.throwUninitializedPropertyAccessException("refresh");
        }
        
        return refresh;
    }
    
    public GroupTempFragment() {
        this.baseUrl = "https://flarum.example";
        final class PreferenceInitializer extends Lambda implements Function0 {
            @Override
            public final Object invoke() {
                return Preference.Companion.getInstance(GroupTempFragment.this.activity);
            }
            
            PreferenceInitializer() {
                super(0);
            }
        }
        
        this.preferenceLazy = LazyKt.lazy(new PreferenceInitializer());
    }
}

/*
 * Shows the details of one library book: it reads a book id from the launching intent, fetches it
 * over HTTP when a network is available, and lists the resulting items in a RecyclerView. The HTTP
 * client is created on first use, and requests carry the activity's requestTag so onDestroy can
 * cancel them. While a request runs, a rotating spinner replaces the list and showContent swaps
 * them back; handleError ends a pull-to-refresh and passes the error to ErrorHandler, which may
 * close the screen.
 */
package cc.pridalio.hduin.view.box.library;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.model.box.library.BookItem;
import cc.pridalio.hduin.util.ErrorHandler;
import cc.pridalio.hduin.util.HduInHTTP;
import cc.pridalio.hduin.util.NetworkUtil;
import cc.pridalio.hduin.view.BaseActivity;
import cc.pridalio.hduin.view.box.library.adapter.BookListAdapter;
import cc.pridalio.hduin.widget.refresh.RefreshLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import org.jetbrains.anko.ToastsKt;

public final class BookDetailActivity extends BaseActivity {
    /**
     * Built in onCreate around the same books list instance.
     */
    BookListAdapter adapter;
    private ActionBar actionBar;
    /**
     * Stays empty when the intent has no extras, so the request path then ends at
     * "/library/v1/books/".
     */
    String bookId = "";
    final ArrayList<BookItem> books = new ArrayList<>();
    boolean isLoading;
    private HashMap viewCache;
    /**
     * Creates the HduInHTTP client on the first getHttp call and returns that same instance
     * afterwards.
     */
    private final Lazy httpLazy = LazyKt.lazy(new HttpProvider(this));

    public final void handleError(VolleyError error) {
        try {
            // Both must hold: a running refresh is only stopped, and isLoading cleared, when a
            // load was flagged.
            if (((RefreshLayout) findCachedView(ViewIds.bookDetailRefreshLayout)).isRefreshing() && this.isLoading) {
                ((RefreshLayout) findCachedView(ViewIds.bookDetailRefreshLayout)).setRefreshing(false);
                this.isLoading = false;
            }
            // The callback closes this activity if ErrorHandler invokes it; Unit.INSTANCE
            // satisfies the Kotlin function type.
            ErrorHandler.handle(error, this, () -> {
                finish();
                return Unit.INSTANCE;
            });
        } catch (Exception e) {
            // An exception from the view lookups or the handler is printed rather than rethrown,
            // so the error path cannot crash the activity.
            e.printStackTrace();
        }
    }

    public final HduInHTTP getHttp() {
        return (HduInHTTP) this.httpLazy.getValue();
    }

    /**
     * Hides the list and starts the spinner, then sends a GET with no parameters; for bookId "42"
     * the path is "/library/v1/books/42".
     */
    public final void loadBookDetail() {
        ((RotateLoading) findCachedView(ViewIds.rotateLoading)).setVisibility(View.VISIBLE);
        ((RecyclerView) findCachedView(ViewIds.bookDetailRecyclerView)).setVisibility(View.GONE);
        ((RotateLoading) findCachedView(ViewIds.rotateLoading)).start();
        // requestTag ties this request to the cancel in onDestroy.
        getHttp().request("/library/v1/books/" + this.bookId, this.requestTag, Request.Method.GET, new HashMap(), new BookDetailListener(this), new BookDetailErrorListener(this));
    }

    /**
     * Stops and hides the spinner only if it is running; the list is shown only when books holds
     * at least one item, otherwise it stays hidden and a toast asks for a refresh.
     */
    public final void showContent() {
        if (((RotateLoading) findCachedView(ViewIds.rotateLoading)).isStart()) {
            ((RotateLoading) findCachedView(ViewIds.rotateLoading)).stop();
            ((RotateLoading) findCachedView(ViewIds.rotateLoading)).setVisibility(View.GONE);
        }
        if (this.books.size() > 0) {
            ((RecyclerView) findCachedView(ViewIds.bookDetailRecyclerView)).setVisibility(View.VISIBLE);
        } else {
            ToastsKt.toast(this, "数据获取失败，请刷新");
        }
    }

    public final View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        // A null lookup result is treated as uncached, so that id is looked up again on the next
        // call.
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_book_detail);
        ((Toolbar) findCachedView(ViewIds.bookDetailToolBar)).setTitle(getResources().getText(R.string.library_book_detail));
        setSupportActionBar((Toolbar) findCachedView(ViewIds.bookDetailToolBar));
        this.actionBar = getSupportActionBar();
        if (this.actionBar != null) {
            this.actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (getIntent().getExtras() != null) {
            this.bookId = getIntent().getStringExtra("bookId");
        }
        ((RecyclerView) findCachedView(ViewIds.bookDetailRecyclerView)).setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new BookListAdapter(this, this.books);
        ((RecyclerView) findCachedView(ViewIds.bookDetailRecyclerView)).setAdapter(this.adapter);
        RefreshLayout refreshLayout = (RefreshLayout) findCachedView(ViewIds.bookDetailRefreshLayout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new BookDetailRefreshListener(this));
        }
        // Without a connection no request is made and the spinner never starts; only a toast is
        // shown.
        boolean isConnected = NetworkUtil.isNetworkAvailable(this);
        if (isConnected) {
            loadBookDetail();
        } else if (!isConnected) {
            ToastsKt.toast(this, "网络错误");
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The up arrow enabled above finishes the activity; the item still goes to the
            // superclass, whose result is returned.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels any requests made under this screen's requestTag once it is destroyed.
        getHttp().cancel(this.requestTag);
    }
}

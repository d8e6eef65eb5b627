/*
 * Searches the library catalogue by keyword and lists the matching books, with pull-to-refresh and
 * paged loading, and records each searched keyword in a local history table. A tap on the search
 * button copies the text field into keyword and runs search(), which updates the history, shows a
 * spinner and fetches page 1. Refresh and load-more gestures on the result list go through
 * ListLoadListener, and each response is handled by one of the nested listener classes. All of
 * these share results, page, hasMore and loadingMore on the activity, and each request carries
 * requestTag so onDestroy can cancel them together.
 */
package cc.pridalio.hduin.view.box.library

import android.content.Context
import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cc.pridalio.hduin.ResourceIds
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.dao.BookSearchHistoryItem
import cc.pridalio.hduin.dao.BookSearchHistoryItemDao
import cc.pridalio.hduin.model.library.search.SearchResultItem
import cc.pridalio.hduin.util.DB
import cc.pridalio.hduin.util.ErrorHandler
import cc.pridalio.hduin.util.HduInHTTP
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.util.Preference
import cc.pridalio.hduin.util.UrlEncoder
import cc.pridalio.hduin.util.clean
import cc.pridalio.hduin.view.BaseActivity
import cc.pridalio.hduin.view.box.library.adapter.SearchHistoryAdapter
import cc.pridalio.hduin.view.box.library.adapter.ResultAdapter
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.victor.loading.rotate.RotateLoading
import org.jetbrains.anko.toast
import org.json.JSONArray
import org.json.JSONException

class BookSearchActivity : BaseActivity() {
    /**
     * The one list behind the result adapter: search and refresh clear it and refill it, load-more
     * appends to it, and refreshViews reads its size to decide whether the empty-data tip is
     * shown.
     */
    var results = arrayListOf<SearchResultItem>()
    var resultAdapter: ResultAdapter? = null
    /**
     * True only while a pull-to-refresh request is in flight; onRefresh sets it, and both refresh
     * listeners clear it, so a second refresh gesture sends nothing until the first answer
     * arrives.
     */
    var loadingMore = false
    lateinit var bookSearchHistoryItemDao: BookSearchHistoryItemDao

    val http: HduInHTTP by lazy {
        HduInHTTP.getInstance(this)
    }

    private var actionBar: ActionBar? = null

    private var historyAdapter: SearchHistoryAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Passes the Volley error to ErrorHandler with a callback that finishes this activity. Any
     * exception thrown while handling it is only printed, so it does not reach the Volley listener
     * that called this.
     */
    fun showError(error: VolleyError) {
        try {
            ErrorHandler.handle(error,this){
                finish()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Runs a search only when NetworkUtil reports a connection; otherwise it shows a network-error
     * toast and leaves keyword unchanged.
     */
    private class SearchClickListener(val activity: BookSearchActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val isNet = NetworkUtil.isConnected(activity)
            if (isNet) {
                // The field is copied into keyword here and nowhere else, so refresh and load-more
                // keep querying the last submitted keyword even after the text box is edited.
                activity.keyword = activity.findViewById<EditText>(ResourceIds.ViewIds.bookSearchContent).text.toString()
                activity.search()
            } else if (!isNet) {
                activity.toast("网络错误")
            }
        }
    }

    /**
     * Gates onLoadMore. LoadMoreSuccessListener clears it on a short page, and a new search or a
     * successful refresh sets it again.
     */
    var hasMore = true
    /**
     * Number of the last page asked for. onLoadMore pre-increments it before sending, and the
     * load-more error listener undoes that step.
     */
    var page = 1
    var keyword: String = ""

    /**
     * Connects the result list's pull-to-refresh and scroll-to-end gestures to requests for the
     * current keyword.
     */
    private class ListLoadListener(val activity: BookSearchActivity) : XRecyclerView.LoadingListener {
        override fun onLoadMore() {
            if (activity.hasMore) {
                // With page at 1, ++activity.page makes it 2 and the URL ends in "&page=2". The
                // method argument 0 is Volley's Request.Method.GET.
                activity.http.get(
                        "/library/v1/search?keyword=" +
                                UrlEncoder.encode(activity.keyword) +
                                "&page=" +
                                ++activity.page, activity.requestTag,
                        0, HashMap(),
                        LoadMoreSuccessListener(activity),
                        LoadMoreErrorListener(activity))
            }
        }

        override fun onRefresh() {
            // Hides the tip and sets its empty-result text before the request, so if the refresh
            // returns no rows, refreshViews shows that message rather than an earlier failure
            // text.
            if (!activity.loadingMore) {
                activity.loadingMore = true
                activity.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).visibility = View.GONE
                activity.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).text = "没有获取到匹配信息"
                activity.http.get("/library/v1/search?keyword=" +
                        UrlEncoder.encode(activity.keyword) + "&page=1", activity.requestTag, Request.Method.GET,
                        HashMap(),
                        RefreshSuccessListener(activity),
                        RefreshErrorListener(activity))
            }
        }
    }

    /**
     * Hides the keyboard first, even when the keyword is blank. A blank or whitespace-only keyword
     * only shows a toast: nothing is stored and no request is sent. Otherwise the untrimmed
     * keyword is both saved to history and sent, URL-encoded, as page 1.
     */
    fun search() {
        val etSearch = findViewById<EditText>(ResourceIds.ViewIds.bookSearchContent)
        hideKeyboard(etSearch)
        if (keyword.trim() == "") {
            toast("内容不能为空")
        } else {
            // Hides the history list, the result list and the tip, and starts the spinner, so that
            // only the spinner shows until a response arrives.
            findViewById<RecyclerView>(ResourceIds.ViewIds.bookSearchRecyclerView).visibility = View.GONE
            findViewById<XRecyclerView>(ResourceIds.ViewIds.bookSearchResultRecyclerView).visibility = View.GONE
            findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).visibility = View.GONE
            findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).text = "没有搜索到匹配信息"
            findViewById<RotateLoading>(ResourceIds.ViewIds.rotateLoading).visibility = View.VISIBLE
            findViewById<RotateLoading>(ResourceIds.ViewIds.rotateLoading).start()

            val key = keyword
            // Drop earlier entries with the same title; a full history of ten loses its first entry
            if (bookSearchHistoryItemDao.count().toInt() != 0) {
                val list = bookSearchHistoryItemDao.loadAll()
                list.indices.filter {
                    list[it].title == key
                }.forEach {
                    bookSearchHistoryItemDao.delete(list[it])
                }
                if (list.size == 10) {
                    bookSearchHistoryItemDao.delete(list[0])
                }
            }
            bookSearchHistoryItemDao.insert(BookSearchHistoryItem(key))

            http.get("/library/v1/search?keyword=" +
                    UrlEncoder.encode(keyword) + "&page=1",
                    requestTag, Request.Method.GET, HashMap(), Response.Listener {
                // If a JSONException is thrown partway through, the items parsed before it stay in
                // results and are still shown.
                try {
                    results.clear()
                    val items = (0 until it.length()).map { index ->
                        it.getJSONObject(index)
                    }
                    for(item in items){
                        val id = item.getString("bookId")
                        val title = item.getString("title").clean()
                        val subtitles = item.getString("author").clean()
                        results.add(SearchResultItem(id, title, subtitles))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // results is the same list object the adapter was built with in onCreate.
                resultAdapter!!.setItems(results)

                // A new search resets paging, so the next load-more asks for page 2 and is allowed
                // again, also after an earlier search reached its last page.
                hasMore = true
                page = 1
                findViewById<XRecyclerView>(ResourceIds.ViewIds.bookSearchResultRecyclerView).setNoMore(false)
                refreshViews()
            }, Response.ErrorListener { error ->
                results.clear()
                findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).text = "数据获取失败，请刷新"
                refreshViews()
                showError(error)
            })
        }
    }

    /**
     * Called once each response has been handled: it stops and hides the spinner if it is running
     * and shows the result list. The tip shows only when results is empty, with whatever text the
     * caller set beforehand.
     */
    fun refreshViews() {
        if (findViewById<RotateLoading>(ResourceIds.ViewIds.rotateLoading).isStart) {
            findViewById<RotateLoading>(ResourceIds.ViewIds.rotateLoading).stop()
            findViewById<RotateLoading>(ResourceIds.ViewIds.rotateLoading).visibility = View.GONE
        }
        findViewById<XRecyclerView>(ResourceIds.ViewIds.bookSearchResultRecyclerView).visibility = View.VISIBLE
        if (results.size > 0) {
            findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).visibility = View.GONE
        } else {
            findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).visibility = View.VISIBLE
        }
    }

    /**
     * Hides the soft keyboard attached to the given view's window, and does so only when the input
     * method manager reports it is active.
     */
    fun hideKeyboard(view: View) {
        val mInputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (mInputManager.isActive) {
            mInputManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_search)
        findViewById<ImageView>(ResourceIds.ViewIds.bookSearchBtn).setOnClickListener(SearchClickListener(this))
        val mToolbar = findViewById<Toolbar>(ResourceIds.ViewIds.bookSearchToolBar)
        setSupportActionBar(mToolbar)
        actionBar = supportActionBar
        if (actionBar != null) {
            actionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        preference = Preference.getInstance(this)
        // The history DAO comes from the database instance obtained for the stored staffId value,
        // so search() must not run before onCreate has set it.
        bookSearchHistoryItemDao = DB.getInstance(applicationContext, preference["staffId"]).bookSearchHistoryItemDao
        layoutManager = LinearLayoutManager(this)
        // The history list gets its own LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView and the layoutManager field is used by the result list
        // below.
        findViewById<RecyclerView>(ResourceIds.ViewIds.bookSearchRecyclerView).layoutManager = LinearLayoutManager(this)
        historyAdapter = SearchHistoryAdapter(this, this)
        findViewById<RecyclerView>(ResourceIds.ViewIds.bookSearchRecyclerView).adapter = historyAdapter

        findViewById<XRecyclerView>(ResourceIds.ViewIds.bookSearchResultRecyclerView).layoutManager = layoutManager
        resultAdapter = ResultAdapter(this, results)
        findViewById<XRecyclerView>(ResourceIds.ViewIds.bookSearchResultRecyclerView).adapter = resultAdapter
        findViewById<XRecyclerView>(ResourceIds.ViewIds.bookSearchResultRecyclerView).setRefreshProgressStyle(3)
        findViewById<XRecyclerView>(ResourceIds.ViewIds.bookSearchResultRecyclerView).setLoadingMoreProgressStyle(25)

        findViewById<XRecyclerView>(ResourceIds.ViewIds.bookSearchResultRecyclerView).setLoadingListener(ListLoadListener(this) as XRecyclerView.LoadingListener?)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Up navigation finishes the activity; every item still goes on to the superclass handler.
        when (item!!.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every request sent with requestTag, so no listener runs after the activity is
        // destroyed. A stopped activity still takes its answers, so a refresh, search or next page
        // asked for before it stopped ends when it is shown again.
        http.cancel(requestTag)
    }

    /**
     * Replaces results with page 1 of a refresh and ends the list's refresh animation. It resets
     * page to 1 so that the next load-more asks for page 2.
     */
    private class RefreshSuccessListener(val activity: BookSearchActivity) : Response.Listener<JSONArray> {
        override fun onResponse(response: JSONArray) {
            try {
                activity.results.clear()
                val items = (0 until response.length()).map {
                    response.getJSONObject(it)
                }
                for(item in items){
                    val id = item.getString("bookId")
                    val title = item.getString("title").clean()
                    val subtitles = item.getString("author").clean()
                    activity.results.add(SearchResultItem(id, title, subtitles))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // refreshComplete and loadingMore = false run after the parse whether or not it
            // failed, so a malformed response does not leave refresh blocked.
            activity.resultAdapter!!.setItems(activity.results)
            activity.findViewById<XRecyclerView>(ResourceIds.ViewIds.bookSearchResultRecyclerView).refreshComplete()
            activity.loadingMore = false
            activity.hasMore = true
            activity.page = 1
            activity.refreshViews()
        }
    }

    /**
     * Empties the results and sets the failure text before refreshViews, so the list becomes empty
     * and the tip shows that text; loadingMore is cleared so a later refresh can be sent.
     */
    private class RefreshErrorListener(val activity: BookSearchActivity) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            activity.results.clear()
            activity.findViewById<XRecyclerView>(ResourceIds.ViewIds.bookSearchResultRecyclerView).refreshComplete()
            activity.loadingMore = false
            activity.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).text = "数据获取失败，请刷新"
            activity.refreshViews()
            activity.showError(error)
        }
    }

    /**
     * Appends one further page to results instead of clearing them, then decides from the raw
     * response size whether more pages remain.
     */
    private class LoadMoreSuccessListener(val activity: BookSearchActivity) : Response.Listener<JSONArray> {
        override fun onResponse(response: JSONArray) {
            try {
                val items = (0 until response.length()).map {
                    response.getJSONObject(it)
                }
                for(item in items){
                    val id = item.getString("bookId")
                    val title = item.getString("title").clean()
                    val subtitles = item.getString("author").clean()
                    activity.results.add(SearchResultItem(id, title, subtitles))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The page decision below uses response.length(), not how many items were parsed, so a
            // page of 20 rows that fails to parse still leaves hasMore true.
            activity.resultAdapter!!.setItems(activity.results)
            activity.findViewById<XRecyclerView>(ResourceIds.ViewIds.bookSearchResultRecyclerView).loadMoreComplete()
            // fewer than 20 results means this was the last page
            if (response.length() >= 20) {
                activity.hasMore = true
            } else {
                activity.findViewById<XRecyclerView>(ResourceIds.ViewIds.bookSearchResultRecyclerView).setNoMore(true)
                activity.hasMore = false
            }
        }
    }

    /**
     * Ends the load-more animation and keeps hasMore true so that scrolling can retry.
     */
    private class LoadMoreErrorListener(val activity: BookSearchActivity) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            activity.findViewById<XRecyclerView>(ResourceIds.ViewIds.bookSearchResultRecyclerView).loadMoreComplete()
            activity.toast("网络错误")
            activity.hasMore = true
            // Undoes the pre-increment in onLoadMore: a failed request for page 3 puts page back
            // to 2, so the retry asks for page 3 again.
            activity.page--
            activity.showError(error)
        }


    }
}

/*
 * Shows a two-column, paged grid of find-back items loaded as JSON arrays through
 * OrganizationHttp, with three ways to fill it: a first page of the list, a keyword search, and
 * load-more, which continues whichever of the two last succeeded. fetchList and search replace
 * items on success and reset the mode flags and page counters. onLoadMore reads those flags and
 * counters to build its URL, then appends rows to items. Every answer ends in refreshEmptyState,
 * which stops the spinner and shows or hides the no-data tip. Failures go through handle, and all
 * requests share requestTag so onDestroy can cancel them together.
 */
package cc.pridalio.hduin.view.box.findback.pick

import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.model.box.findback.FindBackItem
import cc.pridalio.hduin.util.ErrorHandler
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.util.OrganizationHttp
import cc.pridalio.hduin.util.UrlEncoder
import cc.pridalio.hduin.util.parse
import cc.pridalio.hduin.view.BaseFragment
import cc.pridalio.hduin.view.box.findback.FindBackActivity
import cc.pridalio.hduin.view.box.findback.adapter.FindBackAdapter
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.victor.loading.rotate.RotateLoading
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.json.JSONArray

class FindBackPickFragment : BaseFragment() {

    /**
     * Set only by the success callbacks of fetchList and search, which make exactly one of the
     * pair true; onLoadMore chooses its URL from them.
     */
    var isListMode: Boolean = false
    var isSearchMode: Boolean = false
    /**
     * Set by onRefresh and cleared by both fetchList callbacks and by search success.
     */
    private var isLoading: Boolean = false
    /**
     * Gates onLoadMore. It is true after any first page succeeds, and also after a failed
     * load-more so the same page can be retried.
     */
    var hasMore = false

    /**
     * Count of extra list pages already fetched; skip is pageOffset times 20, so the third page,
     * at pageOffset 2, asks skip=40.
     */
    private var pageOffset = 0

    // 搜索结果的页码，第一页是 1
    private var searchPage = 1

    /**
     * Built on first request; every request through it carries requestTag, which onDestroy
     * cancels.
     */
    val http: OrganizationHttp by lazy { OrganizationHttp.create(mActivity) }

    lateinit var manager: GridLayoutManager
    private var adapter: FindBackAdapter? = null

    /**
     * Replaced whole by a first page or search answer and appended to by load-more; the adapter
     * always gets this list.
     */
    var items: ArrayList<FindBackItem> = arrayListOf()
    /**
     * Overwritten only when a search succeeds, and reused for every load-more page of that search.
     */
    var keyword: String = "1"
    /**
     * Put into URLs only while hasTypeFilter is true.
     */
    var typeId: Int = 1
    var hasTypeFilter: Boolean = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.find_back_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept as a field because the scroll listener reads the last visible position from it.
        manager = GridLayoutManager(mActivity, 2)
        requireView().findViewById<XRecyclerView>(R.id.findBackRecyclerView).layoutManager = manager
        adapter = FindBackAdapter(mActivity)
        requireView().findViewById<XRecyclerView>(R.id.findBackRecyclerView).adapter = adapter
        requireView().findViewById<XRecyclerView>(R.id.findBackRecyclerView).setRefreshProgressStyle(3)
        requireView().findViewById<XRecyclerView>(R.id.findBackRecyclerView).setLoadingMoreProgressStyle(25)
        requireView().findViewById<FloatingActionButton>(R.id.findBackBackTop).onClick {
            requireView().findViewById<XRecyclerView>(R.id.findBackRecyclerView).scrollToPosition(0)
        }
        requireView().findViewById<XRecyclerView>(R.id.findBackRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The back-to-top button is visible only while the last visible position is above 30.
                if (manager.findLastVisibleItemPosition() > 30) requireView().findViewById<FloatingActionButton>(R.id.findBackBackTop)
                        .visibility = View.VISIBLE
                else
                    requireView().findViewById<FloatingActionButton>(R.id.findBackBackTop).visibility = View.INVISIBLE
            }
        })
        requireView().findViewById<XRecyclerView>(R.id.findBackRecyclerView).setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                if (hasMore) {
                    // Each branch pre-increments its counter, so the counter already names the
                    // page asked for. After a first search, searchPage goes from 1 to 2 and
                    // requests page=2; after a first list page, pageOffset goes from 0 to 1 and
                    // requests skip=20.
                    val url = when {
                        isListMode && !isSearchMode && !hasTypeFilter ->
                            "/Findout_Find?status=1&limit=20&skip=${++pageOffset * 20}"
                        isListMode && !isSearchMode && hasTypeFilter ->
                            "/Findout_Find?type=$typeId&status=1&limit=20&skip=${++pageOffset * 20}"
                        !isListMode && isSearchMode && !hasTypeFilter ->
                            "/Findout_Find/search?&status=1&keyword=${UrlEncoder.encode(keyword)}&page=" +
                                    "${++searchPage}"
                        !isListMode && isSearchMode && hasTypeFilter ->
                            "/Findout_Find/search?type=$typeId&status=1&keyword=${UrlEncoder.encode(keyword)}&page=" +
                                    "${++searchPage}"
                        else -> ""
                    }

                    // Parsed rows are appended to items, and the whole list is handed to the
                    // adapter again.
                    http.request(url, requestTag, Request.Method.GET, HashMap(), Response.Listener<JSONArray> { res ->
                        val data = res as JSONArray
                        res.parse().forEach {
                            items.add(it)
                        }
                        adapter!!.setData(items)
                        requireView().findViewById<XRecyclerView>(R.id.findBackRecyclerView).loadMoreComplete()
                        // A page of 20 or more rows counts as possibly followed by more. A shorter
                        // one ends paging and turns off load-more until the next first page or
                        // search.
                        if (data.length() >= 20) {
                            hasMore = true
                        } else {
                            showToast("已经到底了")
                            requireView().findViewById<XRecyclerView>(R.id.findBackRecyclerView)
                                    .setLoadingMoreEnabled(false)
                            hasMore = false
                        }
                        refreshEmptyState()
                    }, Response.ErrorListener { error ->
                        requireView().findViewById<XRecyclerView>(R.id.findBackRecyclerView).loadMoreComplete()
                        // Keeps paging open and steps both counters back by one, so the next
                        // load-more asks for the same page again.
                        hasMore = true
                        pageOffset -= 1
                        searchPage--
                        showToast("网络错误")
                        refreshEmptyState()
                        handle(error)
                    })
                }
            }

            // Guards against overlapping refreshes: both fetchList callbacks clear the flag, so a
            // new refresh is blocked until the previous one answers. A refresh drops the type
            // filter and lists every type.
            override fun onRefresh() {
                // Guards against overlapping refreshes. Both callbacks of fetchList clear the
                // flag, so a refresh is blocked until the previous one answers. A refresh lists
                // every type again.
                if (!isLoading) {
                    isLoading = true
                    hasTypeFilter = false
                    fetchList()
                }
            }
        })
        // The first page loads only when the network is reported available. Otherwise the grid
        // stays empty until the user pulls to refresh.
        val networkAvailable = NetworkUtil.isNetworkAvailable(mActivity)
        if (networkAvailable) {
            fetchList()
        } else if (!networkAvailable) {
            showToast("网络错误")
        }
    }

    /**
     * 获取第一页列表
     */
    fun fetchList() {
        // Captures hasTypeFilter at call time. The success callback writes it back, so load-more
        // keeps the same filtered or unfiltered form.
        hideNoDataTip()
        val filtered = hasTypeFilter
        val httpUrl = if (!filtered) "/Findout_Find?status=1&limit=20&skip=0"
        else "/Findout_Find?type=$typeId&status=1&limit=20&skip=0"
        http.request(httpUrl, requestTag, Request.Method.GET, HashMap(),
                Response.Listener<JSONArray> { res ->
                    items.clear()
                    // The parsed answer becomes the new items list, dropping earlier pages and
                    // search results.
                    items = (res as JSONArray).parse()
                    adapter!!.setData(items)
                    requireView().findViewById<XRecyclerView>(R.id.findBackRecyclerView).refreshComplete()
                    // The type filter stays as it was when this page was asked for, so load-more
                    // pages the same type.
                    hasTypeFilter = filtered
                    isListMode = true
                    isSearchMode = false
                    isLoading = false
                    hasMore = true
                    requireView().findViewById<XRecyclerView>(R.id.findBackRecyclerView).setLoadingMoreEnabled(true)
                    // With both counters reset, the next load-more asks skip=20 in list mode or
                    // page=2 in search mode.
                    pageOffset = 0
                    searchPage = 1
                    refreshEmptyState()
                }, Response.ErrorListener { error ->
            items.clear()
            requireView().findViewById<XRecyclerView>(R.id.findBackRecyclerView).refreshComplete()
            isLoading = false
            // Items were just cleared, so refreshEmptyState shows this tip with the network error
            // text.
            requireView().findViewById<TextView>(R.id.no_data_tip).text = "网络错误"
            refreshEmptyState()
            handle(error)
        }
        )
    }

    // 隐藏无数据提示
    private fun hideNoDataTip() {
        requireView().findViewById<TextView>(R.id.no_data_tip).visibility = View.GONE
    }

    /**
     * Stops and hides the spinner if it is running, shows the tip only when items is empty, and
     * makes the grid visible again, since search hides it.
     */
    fun refreshEmptyState() {
        if (requireView().findViewById<RotateLoading>(R.id.findBackRotateLoading).isStart()) {
            requireView().findViewById<RotateLoading>(R.id.findBackRotateLoading).stop()
            requireView().findViewById<RotateLoading>(R.id.findBackRotateLoading).visibility = View.GONE
        }
        if (items.size > 0) {
            requireView().findViewById<TextView>(R.id.no_data_tip).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.no_data_tip).visibility = View.VISIBLE
        }
        requireView().findViewById<XRecyclerView>(R.id.findBackRecyclerView).visibility = View.VISIBLE
    }

    /**
     * Passes the error to ErrorHandler with a callback that finishes the host, cast to
     * FindBackActivity. Anything thrown during that call, including from the callback if it runs
     * there, is printed and swallowed.
     */
    fun handle(error: VolleyError) {
        try {
            ErrorHandler.handle(error, ctx, {
                (this@FindBackPickFragment.ctx as FindBackActivity).finish()
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 搜索
     */
    fun search(str: String) {
        // The grid stays hidden and the spinner keeps turning until an answer arrives;
        // refreshEmptyState then restores both.
        hideNoDataTip()
        requireView().findViewById<XRecyclerView>(R.id.findBackRecyclerView).visibility = View.GONE
        requireView().findViewById<RotateLoading>(R.id.findBackRotateLoading).visibility = View.VISIBLE
        requireView().findViewById<RotateLoading>(R.id.findBackRotateLoading).start()
        // Same rule as in fetchList: the filter state read here is restored on success, so the
        // search's load-more pages use the same type.
        val filtered = hasTypeFilter
        val httpUrl = if (!filtered)
            "/Findout_Find/search?status=1&keyword=${UrlEncoder.encode(str)}&page=1"
        else "/Findout_Find/search?type=$typeId" +
                "&status=1&keyword=${UrlEncoder.encode(str)}&page=1"
        http.request(httpUrl, requestTag, Request.Method.GET, HashMap(),
                Response.Listener<JSONArray> { res ->
                    items.clear()
                    items = (res as JSONArray).parse()
                    adapter!!.setData(items)
                    hasTypeFilter = filtered
                    isListMode = false
                    isSearchMode = true
                    isLoading = false
                    hasMore = true
                    requireView().findViewById<XRecyclerView>(R.id.findBackRecyclerView).setLoadingMoreEnabled(true)
                    pageOffset = 0
                    searchPage = 1
                    // The keyword is stored only after success, so load-more continues the last
                    // search that actually returned.
                    keyword = str
                    refreshEmptyState()
                }, Response.ErrorListener { error ->
            items.clear()
            requireView().findViewById<TextView>(R.id.no_data_tip).text = "网络错误"
            refreshEmptyState()
            handle(error)
        }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling by tag keeps Volley from delivering callbacks for in-flight requests. Those
        // callbacks call requireView, which would fail once the view is gone.
        http.cancelAll(requestTag)
    }
}

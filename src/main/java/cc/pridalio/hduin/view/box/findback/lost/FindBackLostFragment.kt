/*
 * Shows lost-item records in a two-column grid, loaded 20 at a time from the Findout_Lost service
 * as a plain list, a type-filtered list or a keyword search. requestLostList and searchLost each
 * fetch a first page and replace items. On success they set the mode flags lostListMode,
 * searchMode and typeFiltered, and reset pageIndex, searchPage and hasMore. The load-more listener
 * reads those flags to build the next URL and appends to the same items list. After every reply,
 * refreshEmptyState hides the spinner and shows or hides the no-data tip, and all requests share
 * the fragment's tag so onDestroyView can cancel them.
 */
package cc.pridalio.hduin.view.box.findback.lost

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.model.box.findback.FindBackItem
import cc.pridalio.hduin.util.ErrorHandler
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.util.OrganizationHttp
import cc.pridalio.hduin.util.StringUtils
import cc.pridalio.hduin.util.UrlEncoder
import cc.pridalio.hduin.view.BaseFragment
import cc.pridalio.hduin.view.box.findback.FindBackActivity
import cc.pridalio.hduin.view.box.findback.adapter.FindBackAdapter
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.find_back_fragment_layout.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.json.JSONArray

/**
 * 失物信息列表
 */

class FindBackLostFragment : BaseFragment() {
    /**
     * The client is created on first access and then reused by every request and by the cancel in
     * onDestroyView.
     */
    val http: OrganizationHttp by lazy {
        OrganizationHttp.getInstance(mActivity)
    }

    //标签
    var lostListMode: Boolean = false
    /**
     * Each successful first-page reply sets searchMode and lostListMode as opposites. Both start
     * false, as does hasMore, so load-more does nothing until a first page has loaded.
     */
    var searchMode: Boolean = false
    /**
     * Set by onRefresh and cleared by either reply of requestLostList, so a second pull-down while
     * one is pending is ignored.
     */
    private var refreshing: Boolean = false
    var hasMore: Boolean = false
    /**
     * Count of list pages loaded beyond the first; the next list URL uses skip = 20 * (pageIndex +
     * 1).
     */
    private var pageIndex: Int = 0
    /**
     * Last search page loaded, 1-based, sent as the page parameter.
     */
    private var searchPage: Int = 1
    lateinit var manager: GridLayoutManager
    private var adapter: FindBackAdapter? = null
    /**
     * Backing list given to the adapter: first-page replies swap in a newly parsed list, and
     * load-more appends to it.
     */
    var items = arrayListOf<FindBackItem>()
    /**
     * Read when a first page is requested and written back only on success, so a change made while
     * a request is pending is replaced by the value that request was sent with.
     */
    var typeFiltered: Boolean = false
    /**
     * Replaced by the search string only after a search succeeds, so load-more always pages the
     * last successful search.
     */
    var keyword: String = "1"
    var type: Int = 1

    private fun hideNoDataTip() {
        no_data_tip.visibility = View.GONE
    }

    /**
     * 查询失物信息
     */
    fun requestLostList() {
        // The tip stays hidden while the request runs; refreshEmptyState shows it again if the
        // reply leaves items empty.
        hideNoDataTip()

        val filtered = typeFiltered
        val uri = if (!filtered) {
            "/Findout_Lost?status=1&limit=20&skip=0"
        } else {
            "/Findout_Lost?type=$type&status=1&limit=20&skip=0"
        }

        http.request(uri, tag, Request.Method.GET, HashMap(), Response.Listener<JSONArray> { res ->
            // 刷新列表
            items.clear()
            // Later load-more replies append to this new list, not to the one just cleared.
            items = StringUtils.parseItems(res)
            adapter!!.updateData(items)

            findBackRecyclerView.refreshComplete()

            // 记录当前 Mode 状态
            // 用于停止自动翻页
            typeFiltered = filtered
            // Paging restarts here: pageIndex 0 makes the next load-more send skip=20.
            pageIndex = 0
            searchPage = 1
            lostListMode = true
            searchMode = false
            refreshing = false
            hasMore = true
            findBackRecyclerView.setLoadingMoreEnabled(true)

            refreshEmptyState()
        }, Response.ErrorListener { error ->
            // 刷新列表
            items.clear()
            // Mode flags and hasMore keep their earlier values on failure, so load-more keeps
            // paging the previous mode.
            findBackRecyclerView.refreshComplete()
            refreshing = false

            // With items cleared, refreshEmptyState shows this text as the tip.
            no_data_tip.text = "网络错误"
            refreshEmptyState()

            handleError(error)
        })
    }

    // 刷新列表加载视图
    fun refreshEmptyState() {
        // Only searchLost starts the spinner, so it is stopped and hidden only when it is running.
        if (findBackRotateLoading.isStart()) {
            findBackRotateLoading.stop()
            findBackRotateLoading.visibility = View.GONE
        }

        if (items.size > 0) {
            no_data_tip.visibility = View.GONE
        } else {
            no_data_tip.visibility = View.VISIBLE

        }
        // Made visible in every case, undoing the hiding done by searchLost.
        findBackRecyclerView.visibility = View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.find_back_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Two columns; the scroll listener below reads positions from this same manager.
        manager = GridLayoutManager(mActivity, 2)
        findBackRecyclerView.layoutManager = manager
        adapter = FindBackAdapter(mActivity)
        findBackRecyclerView.adapter = adapter

        findBackRecyclerView.setRefreshProgressStyle(3)
        findBackRecyclerView.setLoadingMoreProgressStyle(25)

        findBackBackTop.onClick {
            findBackRecyclerView.scrollToPosition(0)
        }

        findBackRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastVisibleItemPosition = manager.findLastVisibleItemPosition()
                // Position 31 or more shows the back-to-top button and 30 or less hides it.
                // INVISIBLE keeps its layout space.
                if (lastVisibleItemPosition > 30) {
                    findBackBackTop.visibility = View.VISIBLE
                } else {
                    findBackBackTop.visibility = View.INVISIBLE
                }
            }
        })

        findBackRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                //上拉加载更多
                if (hasMore) {
                    var uri = ""
                    // Exactly one branch matches the current mode flags. List pages pre-increment
                    // pageIndex, so the first load-more sends skip=20 with limit=20 and the next
                    // sends skip=40. Search pages pre-increment searchPage, so the first load-more
                    // asks for page=2.
                    if (lostListMode && !searchMode && !typeFiltered) {
                        //不过滤
                        uri = "/Findout_Lost?status=1&limit=20&skip=${20 * ++pageIndex}"

                    } else if (lostListMode && !searchMode && typeFiltered) {
                        //过滤
                        uri = "/Findout_Lost?type=$type&status=1&limit=20&skip=${20 * ++pageIndex}"

                    } else if (!lostListMode && searchMode && !typeFiltered) {
                        //不过滤搜索
                        uri = "/Findout_Lost/search?&status=1&keyword=${UrlEncoder.encode(keyword)}" + "&page=${++searchPage}"

                    } else if (!lostListMode && searchMode && typeFiltered) {
                        //过滤
                        uri = "/Findout_Lost/search?type=$type&status=1&keyword=${UrlEncoder.encode(keyword)}" + "&page=${++searchPage}"

                    }

                    http.request(uri, tag, Request.Method.GET, HashMap(), Response.Listener<JSONArray> { res ->
                        // 刷新列表
                        for (item in StringUtils.parseItems(res))
                            items.add(item)
                        adapter!!.updateData(items)

                        // 刷新视图
                        findBackRecyclerView.loadMoreComplete()

                        // A reply with fewer than 20 rows counts as the last page. Loading more is
                        // then switched off until the next first page or search, and hasMore guards
                        // any further call.
                        if (res.length() >= 20) {
                            hasMore = true
                        } else {
                            showToast("已经到底了")
                            findBackRecyclerView.setLoadingMoreEnabled(false)
                            hasMore = false
                        }
                        refreshEmptyState()
                    }, Response.ErrorListener { error ->
                        // 刷新视图
                        findBackRecyclerView.loadMoreComplete()
                        hasMore = true
                        // Both counters step back so a retry repeats the failed request: after
                        // skip=20 fails, pageIndex returns to 0 and the next load-more sends
                        // skip=20 again.
                        pageIndex--
                        searchPage--
                        showToast("网络错误")
                        refreshEmptyState()
                        handleError(error)
                    })


                }
            }

            override fun onRefresh() {
                // 下拉刷新
                if (!refreshing) {
                    refreshing = true
                    // A pull-down always clears the type filter, so it reloads the unfiltered list
                    // even after a filtered list or a search.
                    typeFiltered = false
                    requestLostList()
                }
            }
        })


        // The first page loads only if the network is available when the view is created;
        // otherwise only a toast appears, and a pull-down is needed to load.
        val isNetWorkConnected: Boolean = NetworkUtil.isNetworkAvailable(mActivity)
        if (isNetWorkConnected) {
            requestLostList()
        } else if (!isNetWorkConnected) {
            showToast("网络错误")
        }


    }

    /**
     * The block passed to ErrorHandler finishes the host activity, which is cast to
     * FindBackActivity. Any exception thrown here, including one from that cast, is printed rather
     * than propagated.
     */
    fun handleError(error: VolleyError) {
        try {
            ErrorHandler.handle(error, ctx) {
                (ctx as FindBackActivity).finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun searchLost(str: String) {
        hideNoDataTip()

        // The list stays hidden and the spinner runs until refreshEmptyState is called from either
        // reply.
        findBackRecyclerView.visibility = View.GONE
        findBackRotateLoading.visibility = View.VISIBLE
        findBackRotateLoading.start()

        val filtered = typeFiltered
        val uri = if (!filtered) {
            "/Findout_Lost/search?" + "&status=1&keyword=${UrlEncoder.encode(str)}" + "&page=1"
        } else {
            "/Findout_Lost/search?" + "type=$type" + "&status=1&keyword=${UrlEncoder.encode(str)}" + "&page=1"
        }

        http.request(uri, tag, Request.Method.GET, HashMap(), Response.Listener<JSONArray> { res ->
            // 刷新列表
            items.clear()
            items = StringUtils.parseItems(res)
            adapter!!.updateData(items)

            // The type filter stays as it was when this search was sent, so load-more pages the
            // same type.
            typeFiltered = filtered
            lostListMode = false
            searchMode = true
            refreshing = false
            hasMore = true//用于分类搜索时加载更多的判断？
            findBackRecyclerView.setLoadingMoreEnabled(true)
            pageIndex = 0
            searchPage = 1
            // Paging restarts at page 1, so the next load-more asks for page=2 of this keyword.
            keyword = str

            refreshEmptyState()
        }, Response.ErrorListener { error ->
            // 刷新列表
            items.clear()
            no_data_tip.text = "网络错误"
            refreshEmptyState()
            handleError(error)

        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Requests tagged with tag are dropped with the view, so their listeners do not touch views
        // that are gone. Until then a paused fragment still takes its answers.
        http.cancel(tag)
    }


}

/*
 * Fetches the reading history from the /library/v1/lents/history endpoint and lists it in a
 * RecyclerView inside a pull-to-refresh layout, with a tip text for an empty list, a failed load
 * or no network. onViewCreated sets up the list and refresh listener, then calls loadHistory only
 * when a network is available. Each load hides both views, rebuilds the shared items list from the
 * JSON array, updates the adapter and lets updateEmptyView choose what to show. A swipe sets the
 * refreshing flag, which blocks further swipe loads until the success listener, or the error path
 * while the layout reports isLoading, clears it.
 */
package cc.pridalio.hduin.view.box.library.history

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cc.pridalio.hduin.ResourceIds
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.model.library.entity.HistoryItem
import cc.pridalio.hduin.util.ErrorHandler
import cc.pridalio.hduin.util.HduInHTTP
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.util.StringUtils
import cc.pridalio.hduin.view.BaseFragment
import cc.pridalio.hduin.view.box.library.LibraryActivity
import cc.pridalio.hduin.view.box.library.history.adapter.HistoryAdapter
import cc.pridalio.hduin.widget.refresh.RefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HistoryFragment : BaseFragment() {

    private var adapter: HistoryAdapter? = null
    /**
     * Built on first use from mActivity, so it is first needed once a load starts or the view is
     * destroyed.
     */
    private val http by lazy { HduInHTTP.getInstance(mActivity) }
    var refreshing = false
    /**
     * A field, so entries from the last load survive when the view is destroyed and recreated.
     */
    val items = ArrayList<HistoryItem>()

    private class RefreshListener(private val fragment: HistoryFragment) : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            // A swipe made while a swipe-started load is pending does nothing.
            if (!fragment.refreshing) {
                fragment.refreshing = true
                fragment.loadHistory()
            }
        }
    }

    /**
     * With 2 items the list is shown and the tip hidden; with 0 the tip is shown and the list
     * hidden.
     */
    fun updateEmptyView() {
        if (items.size > 0) {
            view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).visibility = View.GONE
            view!!.findViewById<RecyclerView>(ResourceIds.ViewIds.libraryRecyclerView).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(ResourceIds.ViewIds.libraryRecyclerView).visibility = View.GONE
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.library_fragment_layout, container, false)
    }

    fun loadHistory() {

        // The empty-history message goes in first, so a response with no entries leaves it
        // visible; the error listener replaces it.
        view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).text = "您暂时没有看过任何图书"
        view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).visibility = View.GONE
        view!!.findViewById<RecyclerView>(ResourceIds.ViewIds.libraryRecyclerView).visibility = View.GONE

        http.request("/library/v1/lents/history", requestTag, Request.Method.GET, HashMap(),
            Response.Listener<JSONArray> { response ->
                run {

                    try {
                        // The list is emptied only once a response has arrived.
                        items.clear()
                        // 先把JSONArray转成JSONObject列表
                        val itemList = ArrayList<JSONObject>()
                        for (i in 0 until response.length()) {
                            itemList.add(response.getJSONObject(i))
                        }

                        // 下面JSON匹配，先后顺序一一对应
                        itemList.forEach { item ->
                            val bookId = item.getString("bookId")
                            // Any missing key makes getString throw JSONException, which stops the
                            // loop with the entries parsed so far left in items.
                            val bookName = StringUtils.format(item.getString("title"))
                            val bookAuthor = StringUtils.format(item.getString("author"))
                            val bookStart = StringUtils.format(item.getString("lentDate"))
                            val bookEnd = StringUtils.format(item.getString("deadline"))

                            // Positional arguments in the order the constructor expects: id,
                            // title, author, lent date, deadline.
                            val entity = HistoryItem(
                                bookId,
                                bookName,
                                bookAuthor,
                                bookStart,
                                bookEnd
                            )
                            items.add(entity)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Reached after the catch as well, so the adapter and refresh state update
                    // even after a parse failure.
                    adapter!!.items = items
                    adapter!!.notifyDataSetChanged()
                    view!!.findViewById<RefreshLayout>(ResourceIds.ViewIds.libraryRefreshLayout).isRefreshing =
                        false
                    refreshing = false
                    updateEmptyView()
                }
            },
            Response.ErrorListener { error ->
                items.clear()
                // Because items was just cleared, updateEmptyView shows this failure text.
                view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).text = "数据获取失败，请刷新"
                updateEmptyView()
                try {
                    // The animation and flag are reset only when the layout reports isLoading and
                    // a swipe started the load.
                    if (view!!.findViewById<RefreshLayout>(ResourceIds.ViewIds.libraryRefreshLayout).isLoading) {
                        // 如果是刷新中的状态，恢复刷新组件
                        if (refreshing) {
                            view!!.findViewById<RefreshLayout>(ResourceIds.ViewIds.libraryRefreshLayout).isRefreshing = false // 关闭刷新动画
                            refreshing = false
                        }
                    }
                    // On the error path the host, cast to LibraryActivity, is finished from the
                    // ErrorHandler callback; exceptions thrown in this try block are printed only.
                    ErrorHandler.handle(error, requireActivity()) { (activity as LibraryActivity).finish() }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<RecyclerView>(ResourceIds.ViewIds.libraryRecyclerView).layoutManager = LinearLayoutManager(mActivity)
        // Created before the first load, since both listeners use adapter with !!.
        adapter = HistoryAdapter(mActivity, items)
        this.view!!.findViewById<RecyclerView>(ResourceIds.ViewIds.libraryRecyclerView).adapter = adapter
        val layout = this.view!!.findViewById<RefreshLayout>(ResourceIds.ViewIds.libraryRefreshLayout)
        layout?.setOnRefreshListener(HistoryFragment.RefreshListener(this))

        // Without a network no request is made; the tip shows the network-error text only while
        // items is empty.
        val connected = NetworkUtil.isNetworkAvailable(mActivity)
        if (connected) {
            loadHistory()
        } else {
            this.view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).text = "网络错误"
            updateEmptyView()


        }
    }

    /**
     * loadHistory sends its request with this same tag, so cancelling it here keeps its listeners,
     * which use view!!, from running once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        http.cancel(requestTag)
    }
}

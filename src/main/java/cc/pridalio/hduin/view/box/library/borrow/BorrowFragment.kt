/*
 * Fetches the lent books from the /library/v1/lents endpoint and shows them in a RecyclerView
 * inside a pull-to-refresh layout, or shows a tip text when there is nothing to list or the load
 * fails. onViewCreated sets up the layout manager, adapter and refresh listener, then calls
 * loadBorrowList only when a network is available. Each load hides both the tip and the list,
 * rebuilds the shared items list from the JSON array, hands it to the adapter and lets
 * updateEmptyView pick which view to show. The refreshing flag is set by a swipe and cleared when
 * a response arrives, so extra swipes during a load start no second request.
 */
package cc.pridalio.hduin.view.box.library.borrow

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
import cc.pridalio.hduin.model.box.library.BookItem
import cc.pridalio.hduin.util.ErrorHandler
import cc.pridalio.hduin.util.HduInHTTP
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.util.StringUtils
import cc.pridalio.hduin.view.BaseFragment
import cc.pridalio.hduin.view.box.library.LibraryActivity
import cc.pridalio.hduin.view.box.library.borrow.adapter.BorrowAdapter
import cc.pridalio.hduin.widget.refresh.RefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BorrowFragment : BaseFragment() {

    /**
     * Stays null until onViewCreated, and both listeners dereference it with !!, so loadBorrowList
     * must not run before onViewCreated has set it.
     */
    private var adapter: BorrowAdapter? = null
    val http by lazy { HduInHTTP.getInstance(mActivity) }
    /**
     * Set only by RefreshListener and reset by the success listener or by showError, so it marks a
     * swipe-started load that is still waiting for an answer.
     */
    var refreshing = false
    /**
     * A fragment field, so it outlives the view; a recreated view starts with whatever the last
     * load left here.
     */
    val items = ArrayList<BookItem>()

    private class RefreshListener(private val fragment: BorrowFragment) :
        SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            // Repeated swipes while a swipe-started load is still waiting are ignored instead of
            // sending another request with the same tag.
            if (!fragment.refreshing) {
                fragment.refreshing = true
                fragment.loadBorrowList()
            }
        }
    }

    fun loadBorrowList() {

        // The empty-list message is set before the request, so a response with zero entries leaves
        // this text in the tip; the error listener replaces it with the failure text.
        view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).text = "您暂时没有借阅任何图书"
        // Both the tip and the list stay hidden until a listener calls updateEmptyView.
        view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).visibility = View.GONE
        view!!.findViewById<RecyclerView>(ResourceIds.ViewIds.libraryRecyclerView).visibility = View.GONE

        http.request("/library/v1/lents", requestTag, Request.Method.GET, HashMap(),
            Response.Listener<JSONArray> { response ->
                run {

                    try {
                        // Cleared when the response arrives, not when the request is sent.
                        items.clear()
                        // 先把JSONArray转成JSONObject列表
                        val itemList = ArrayList<JSONObject>()
                        for (i in 0 until response.length()) {
                            itemList.add(response.getJSONObject(i))
                        }

                        // 下面JSON匹配，先后顺序一一对应
                        itemList.forEach { item ->
                            val bookId = item.getString("entityId")
                            // getString throws JSONException when a key is missing, which ends the
                            // loop; items keeps the entries built so far, and the adapter and
                            // refresh steps after the catch still run.
                            val bookName = StringUtils.format(item.getString("title"))
                            val bookAuthor = StringUtils.format(item.getString("author"))
                            val bookOverdue = StringUtils.parseInt(item.getString("surplusDays"))
                            val bookDate = StringUtils.format(item.getString("deadline"))
                            val bookRenewed = StringUtils.parseInt(item.getString("renewedTimes"))
                            val bookPublisher = StringUtils.format(item.getString("publisher"))
                            val bookPosition = StringUtils.format(item.getString("position"))
                            // Positional arguments; the empty strings, false and -1 fill
                            // constructor slots that this response does not supply.
                            val entity = BookItem(
                                bookId,
                                bookName,
                                bookAuthor,
                                bookOverdue,
                                bookDate,
                                bookRenewed,
                                "",
                                bookPublisher,
                                bookPosition,
                                "",
                                "",
                                false,
                                "",
                                -1
                            )
                            items.add(entity)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Runs after the catch, so the adapter is updated even when parsing stopped
                    // early.
                    adapter!!.items = items
                    adapter!!.notifyDataSetChanged()
                    view!!.findViewById<RefreshLayout>(ResourceIds.ViewIds.libraryRefreshLayout).isRefreshing =
                        false
                    // Cleared here so the next swipe can start a new load.
                    refreshing = false
                    updateEmptyView()
                }
            },
            Response.ErrorListener { error ->
                items.clear()
                // items was just cleared, so updateEmptyView always shows this failure text.
                view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).text = "数据获取失败，请刷新"
                updateEmptyView()
                showError(error)
            }
        )
    }

    /**
     * Shows exactly one of the two views: 3 items makes the list visible and hides the tip, while
     * 0 items shows the tip and hides the list.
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<RecyclerView>(ResourceIds.ViewIds.libraryRecyclerView).layoutManager = LinearLayoutManager(mActivity)
        // Built before any load can start, which the !! in the listeners depends on.
        adapter = BorrowAdapter(mActivity, this, items)
        this.view!!.findViewById<RecyclerView>(ResourceIds.ViewIds.libraryRecyclerView).adapter = adapter
        val layout = this.view!!.findViewById<RefreshLayout>(ResourceIds.ViewIds.libraryRefreshLayout)
        layout?.setOnRefreshListener(RefreshListener(this))

        // Offline, no request is sent; the tip gets the network-error text, and updateEmptyView
        // shows it only if items is empty, otherwise entries kept from an earlier view are listed.
        val connected = NetworkUtil.isNetworkAvailable(mActivity)
        if (connected) {
            loadBorrowList()
        } else {
            this.view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).text = "网络错误"
            updateEmptyView()
        }
    }

    fun showError(error: VolleyError) {
        try {
            // The refresh animation and flag are cleared only when the layout reports isLoading
            // and a swipe started this load.
            if (view!!.findViewById<RefreshLayout>(ResourceIds.ViewIds.libraryRefreshLayout).isLoading) {
                // 如果是刷新中的状态，恢复刷新组件
                if (refreshing) {
                    view!!.findViewById<RefreshLayout>(ResourceIds.ViewIds.libraryRefreshLayout).isRefreshing = false // 关闭刷新动画
                    refreshing = false
                }
            }
            // The callback given to ErrorHandler finishes the host, cast to LibraryActivity; any
            // exception thrown in this try block is printed, not rethrown.
            ErrorHandler.handle(error, requireActivity()) { (activity as LibraryActivity).finish() }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Cancelling by requestTag stops a pending load from reaching its listeners, which read
     * view!!, after the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        http.cancel(requestTag)
    }
}

/*
 * Shows the library's current reservations in a swipe-to-refresh list, or a tip when there are
 * none. onViewCreated binds the adapter to the shared reservations list and sets the refresh
 * listener, then loads at once if the network is available and otherwise shows a network-error
 * tip. loadReservations sends a GET request: its success listener rebuilds reservations and hands
 * them to the adapter, and its error listener empties the list and sets a failure tip. Both
 * listeners end in updateEmptyView, which picks between the tip and the list. The refreshing flag
 * makes a second pull during a pending request do nothing.
 */
package cc.pridalio.hduin.view.box.library.reservation

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.model.library.book.ReservationItem
import cc.pridalio.hduin.util.ErrorHandler
import cc.pridalio.hduin.util.HduInHTTP
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.util.format
import cc.pridalio.hduin.util.parseDays
import cc.pridalio.hduin.view.BaseFragment
import cc.pridalio.hduin.view.box.library.LibraryActivity
import cc.pridalio.hduin.view.box.library.reservation.adapter.ReservationAdapter
import com.android.volley.Request
import com.android.volley.Response
import kotlinx.android.synthetic.main.library_fragment_layout.*
import org.jetbrains.anko.support.v4.ctx
import org.json.JSONArray
import org.json.JSONException

/**
 * 图书馆：正在预约
 */
class ReservationFragment : BaseFragment() {
    /**
     * Only the pull-to-refresh listener sets this to true. The first load from onViewCreated
     * leaves it false, so the error listener's stop-spinner branch runs only for user pulls.
     */
    var refreshing = false // 是否正在刷新
    /**
     * The same list instance is given to the adapter at creation and again through setData. It is
     * cleared and refilled on every response.
     */
    val reservations = ArrayList<ReservationItem>()
    private val http: HduInHTTP by lazy { HduInHTTP.getInstance(mActivity) }

    /**
     * Stays null until onViewCreated. The success listener dereferences it with !!, so
     * loadReservations must not run before the view is created.
     */
    var adapter: ReservationAdapter? = null

    fun loadReservations() {
        // Resets the tip so an earlier failure message does not linger, and hides both views until
        // a callback decides which one to show.
        no_data_tip.text = "您暂时没有预约任何图书"
        no_data_tip.visibility = View.GONE
        libraryRecyclerView.visibility = View.GONE
        http.request("/library/v1/reservations", tag, Request.Method.GET, HashMap(), Response.Listener<JSONArray> {
            try {
                // Clearing happens inside the try. If the second of three entries lacks "author",
                // the first entry stays in the list and is still shown.
                reservations.clear()
                val jsonArray = it
                for (e in (0 until jsonArray.length()).map { jsonArray.getJSONObject(it) }) {
                    val title = format(e.getString("title"))
                    val author = format(e.getString("author"))
                    // surplusDays goes through parseDays, while the other text fields go through
                    // format.
                    val surplusDays = parseDays(e.getString("surplusDays"))
                    val deadline = format(e.getString("deadline"))
                    val status = e.getString("status")
                    reservations.add(ReservationItem(title, author, surplusDays, deadline, format(status)))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // This runs whether or not parsing threw, so a partial list is still displayed.
            adapter!!.setData(reservations)
            adapter!!.refresh()
            // The success path always stops the spinner and clears the flag, whether or not a pull
            // started the request.
            libraryRefreshLayout.isRefreshing = false
            refreshing = false
            updateEmptyView()
        }, Response.ErrorListener {
            // The list is emptied so that updateEmptyView shows the failure tip instead of stale
            // rows.
            reservations.clear()
            no_data_tip.text = "数据获取失败，请刷新"
            updateEmptyView()
            try {
                //如果可以刷新布局则停止刷新
                if (libraryRefreshLayout.canRefresh() && refreshing) {
                    libraryRefreshLayout.isRefreshing = false
                    refreshing = false
                }
                // The callback handed to ErrorHandler finishes the host by casting ctx to
                // LibraryActivity, so this fragment assumes that activity as its host.
                ErrorHandler.handle(it, ctx) { (ctx as LibraryActivity).finish() }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        libraryRecyclerView.layoutManager = LinearLayoutManager(mActivity)
        val lessonAdapter = ReservationAdapter(mActivity, reservations)
        adapter = lessonAdapter
        libraryRecyclerView.adapter = lessonAdapter

        // Pulls during a pending request are ignored because the flag is only cleared in the
        // callbacks of loadReservations.
        libraryRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                //刷新时检测是否正在刷新，防止一直刷新
                if (!refreshing) {
                    refreshing = true
                    loadReservations()
                }
            }
        })

        //检测网络是否连接
        if (NetworkUtil.isNetworkAvailable(mActivity)) {
            loadReservations()
        } else {
            no_data_tip.text = "网络错误"
            updateEmptyView()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.library_fragment_layout, container, false)
    }

    /**
     * Shows the list when reservations has at least one item, and otherwise shows no_data_tip with
     * whatever text was set last.
     */
    fun updateEmptyView() {
        if (reservations.size > 0) {
            no_data_tip.visibility = View.GONE
            libraryRecyclerView.visibility = View.VISIBLE
        } else {
            no_data_tip.visibility = View.VISIBLE
            libraryRecyclerView.visibility = View.GONE
        }
    }

    /**
     * Cancels this fragment's pending Volley requests by tag, so their listeners are not delivered
     * after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        //解除volley引用
        http.cancel(tag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

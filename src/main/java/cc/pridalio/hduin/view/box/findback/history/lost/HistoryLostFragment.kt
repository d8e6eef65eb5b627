/*
 * Loads the signed-in user's lost-item history over HTTP and shows it in a two-column grid inside
 * a swipe-to-refresh layout, with a no-data view as the empty state. onViewCreated sets up the
 * preference store, the grid, the adapter and the refresh listener, then starts the first load if
 * the network is available. loadLostHistory sends a GET with the stored staffId and parses the
 * JSON array reply into items. It passes that list to the adapter and lets updateEmptyView choose
 * which view to show. The loading flag is shared with LostRefreshListener and is cleared on
 * success and in handleError; onDestroyView cancels pending requests by tag.
 */
package cc.pridalio.hduin.view.box.findback.history.lost

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.model.box.findback.FindBackItem
import cc.pridalio.hduin.util.ErrorHandler
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.util.OrganizationHttp
import cc.pridalio.hduin.util.Preference
import cc.pridalio.hduin.util.StringUtils
import cc.pridalio.hduin.view.BaseFragment
import cc.pridalio.hduin.view.box.findback.history.FindBackHistoryActivity
import cc.pridalio.hduin.view.box.findback.history.pick.adapter.LostHistoryAdapter
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import kotlinx.android.synthetic.main.find_back_history_layout.*
import org.json.JSONArray
import java.util.HashMap

/**
 * A fragment to show history of lost items of a specific user
 */
class HistoryLostFragment : BaseFragment() {

    val http: OrganizationHttp by lazy {
        OrganizationHttp.getInstance(mActivity)
    }

    /**
     * Only LostRefreshListener sets this to true, before a pull-to-refresh load; the first load
     * from onViewCreated leaves it false.
     */
    internal var loading = false
    /**
     * Assigned in onViewCreated, so loadLostHistory must not run before the view exists.
     */
    lateinit var pref: Preference

    /**
     * This same list instance goes to the adapter's constructor; a successful load replaces the
     * field with a freshly parsed list.
     */
    private var items: ArrayList<FindBackItem> = arrayListOf()
    private var adapter: LostHistoryAdapter? = null

    /**
     * Both views stay hidden while the request is in flight; each callback ends by calling
     * updateEmptyView, which reveals one of them.
     */
    fun loadLostHistory() {
        findBackHistoryNoData.visibility = View.GONE
        findBackHistoryRecyclerView.visibility = View.GONE

        // The tag lets onDestroyView cancel this request.
        http.request("/Findout_Lost?status=1&author=${pref.getString("staffId")}", tag, Request.Method.GET, HashMap(), Response.Listener<JSONArray> {
            this.items.clear()
            // The old list is emptied before the field points at the parsed result, and setItems
            // then gives the adapter the new list.
            items = StringUtils.parseLost(it as JSONArray)

            adapter!!.apply {
                setItems(items)
                refresh()
            }
            // Stops the spinner, and clearing loading lets the next pull start a new load.
            findBackHistoryRefreshLayout.isRefreshing = false
            loading = false

            updateEmptyView()
        },
                Response.ErrorListener {
                    // On failure the grid is treated as empty, so the no-data view shows instead
                    // of stale entries.
                    items.clear()
                    updateEmptyView()
                    handleError(it)
                })
    }

    /**
     * Shows the grid when items holds at least one entry and the no-data view otherwise; for
     * example, a reply with 0 items leaves only the no-data view visible.
     */
    fun updateEmptyView() {
        if (items.size > 0) {
            findBackHistoryNoData.visibility = View.GONE
            findBackHistoryRecyclerView.visibility = View.VISIBLE
        } else {
            findBackHistoryNoData.visibility = View.VISIBLE
            findBackHistoryRecyclerView.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.find_back_history_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pref = Preference.getInstance(mActivity)

        findBackHistoryRecyclerView.layoutManager = GridLayoutManager(mActivity, 2)

        adapter = LostHistoryAdapter(mActivity, this, items)
        findBackHistoryRecyclerView.adapter = adapter
        findBackHistoryRefreshLayout?.setOnRefreshListener(LostRefreshListener(this))

        // With no network only a toast appears, and both views keep their layout-defined
        // visibility.
        when (NetworkUtil.isNetworkAvailable(mActivity)) {
            true -> loadLostHistory()
            false -> showToast("网络错误")
        }
    }

    /**
     * The spinner is reset here only when the layout reports isLoading() and a pull-to-refresh set
     * loading. The callback passed to ErrorHandler finishes the host, cast to
     * FindBackHistoryActivity, and any exception in this block is printed and swallowed.
     */
    fun handleError(error: VolleyError) {
        try {
            if (findBackHistoryRefreshLayout.isLoading() && loading) {
                findBackHistoryRefreshLayout.isRefreshing = false
                loading = false
            }
            ErrorHandler.handle(error, activity) {
                // back
                (activity as FindBackHistoryActivity).finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling by tag stops Volley from delivering replies after the view is destroyed.
        http.cancel(tag)
    }
}

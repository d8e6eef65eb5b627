/*
 * Home fragment that shows the current teaching week and weekday, with a RecyclerView below it
 * filled by MineAdapter. The adapter and layout manager are created in onViewCreated, and the
 * loaded flag marks when they exist. Becoming visible or swiping down calls adapter.load(). The
 * refreshing flag is shared by RefreshListener, showRefreshing and hideRefreshing, so a swipe made
 * while a refresh is already showing starts no second load. ScrollListener turns the swipe gesture
 * off unless the list is at its top.
 */
package cc.pridalio.hduin.view.mine

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cc.pridalio.hduin.ResourceIds
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.util.DateUtil
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.util.Preference
import cc.pridalio.hduin.view.BaseFragment
import cc.pridalio.hduin.view.box.selectlesson.contract.RefreshingPage
import cc.pridalio.hduin.view.mine.adapter.MineAdapter
import cc.pridalio.hduin.view.mine.contract.MineView
import cc.pridalio.hduin.widget.mine.TodaySchedule
import cc.pridalio.hduin.widget.refresh.RefreshLayout

class Mine : BaseFragment(), RefreshingPage, MineView {
    lateinit var manager: LinearLayoutManager
    lateinit var adapter: MineAdapter
    private val pref: Preference by lazy { Preference.getInstance(mActivity) }
    var refreshing: Boolean = false
    /**
     * setUserVisibleHint can run before onViewCreated; reading the lateinit adapter then would
     * throw UninitializedPropertyAccessException, so loading waits until this is true.
     */
    private var loaded: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.mine_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both values come from DateUtil using the stored preferences: week fills the "第N周" label
        // and date is turned into the weekday name.
        val (date, week) = DateUtil.getWeekInfo(pref)

        (view.findViewById<TextView>(ResourceIds.ViewIds.mine_week)).text = "第" + week + "周"
        (view.findViewById<TextView>(ResourceIds.ViewIds.mine_day)).text = "星期" + DateUtil.getWeekName(date)

        manager = LinearLayoutManager(mActivity)
        // The fragment is passed as the adapter's MineView contract, so the adapter can call back
        // into showRefreshing, hideRefreshing and refreshSchedule.
        adapter = MineAdapter(mActivity, this, manager)

        (view.findViewById<RecyclerView>(ResourceIds.ViewIds.recyclerView)).let {
            it.layoutManager = manager
            it.adapter = adapter
        }

        (view.findViewById<RefreshLayout>(ResourceIds.ViewIds.refreshLayout)).setOnRefreshListener(RefreshListener())
        (view.findViewById<RecyclerView>(ResourceIds.ViewIds.recyclerView)).addOnScrollListener(ScrollListener())

        loaded = true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Loads on every switch to visible once the view exists, not only the first time.
        if (isVisibleToUser && loaded) {
            adapter.load()
        }

        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun hideRefreshing() {
        // Clearing the flag lets the next swipe or showRefreshing call take effect again.
        refreshing = false
        (view!!.findViewById<RefreshLayout>(ResourceIds.ViewIds.refreshLayout)).isRefreshing = false
    }

    override fun showRefreshing() {
        // Showing the spinner twice is skipped, so the progress offset is set only when a refresh
        // starts.
        if (!refreshing) {
            refreshing = true
            (view!!.findViewById<RefreshLayout>(ResourceIds.ViewIds.refreshLayout)).isRefreshing = true
            (view!!.findViewById<RefreshLayout>(ResourceIds.ViewIds.refreshLayout)).setProgressViewOffset(NetworkUtil.dp(24))
        }
    }

    /**
     * Takes the first TodaySchedule among the adapter items; if there is none, indexing [0]
     * throws.
     */
    override fun refreshSchedule() {
        ((adapter.items.filter { o -> o is TodaySchedule })[0] as TodaySchedule).running.refresh()
    }

    inner class RefreshListener: SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            // A swipe made while refreshing is true does nothing, so only one load runs at a time.
            if (!refreshing) {
                refreshing = true
                (view!!.findViewById<RefreshLayout>(ResourceIds.ViewIds.refreshLayout)).isRefreshing = true
                adapter.load()
            }
        }
    }

    inner class ScrollListener: RecyclerView.OnScrollListener() {
        /**
         * Runs on every scroll event, so the enabled state follows the list position continuously.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // pull-to-refresh is only allowed while the list is at its top
            view!!.findViewById<RefreshLayout>(ResourceIds.ViewIds.refreshLayout).isEnabled =
                    manager.findFirstVisibleItemPosition() == 0 || manager.findLastVisibleItemPosition() == 0
        }
    }
}

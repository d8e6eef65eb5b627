/*
 * Starts a lost-history reload on pull-to-refresh; the fragment's loading flag makes a pull during
 * an ongoing refresh do nothing.
 */
package cc.pridalio.hduin.view.box.findback.history.lost

import android.support.v4.widget.SwipeRefreshLayout

internal class LostRefreshListener(private val fragment: HistoryLostFragment) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        if (!fragment.loading) {
            fragment.loading = true
            fragment.loadLostHistory()
        }
    }
}

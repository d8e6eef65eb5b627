/*
 * Starts a pickup-history reload on pull-to-refresh; the fragment's loading flag makes a pull
 * during an ongoing refresh do nothing.
 */
package cc.pridalio.hduin.view.box.findback.history.pick

import android.support.v4.widget.SwipeRefreshLayout

internal class PickRefreshListener(private val fragment: HistoryPickFragment) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        if (!fragment.loading) {
            fragment.loading = true
            fragment.loadPickHistory()
        }
    }

}

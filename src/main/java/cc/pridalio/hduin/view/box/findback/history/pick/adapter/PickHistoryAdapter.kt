/*
 * Supplies the close action for the user's found-item posts on top of HistoryAdapter. mark sends a
 * PUT with status 2 to the found-item endpoint for the item's id. On success it shows a toast and
 * reloads the fragment's pick history; on failure it passes the error to the fragment.
 */
package cc.pridalio.hduin.view.box.findback.history.pick.adapter

import android.support.v4.app.FragmentActivity
import cc.pridalio.hduin.model.box.findback.FindBackItem
import cc.pridalio.hduin.view.box.findback.history.pick.HistoryPickFragment
import com.android.volley.Request
import com.android.volley.Response

/** The user's found-item posts; "已归还" closes one (status 2). */
class PickHistoryAdapter(activity: FragmentActivity, val fragment: HistoryPickFragment, items: ArrayList<FindBackItem>) :
        HistoryAdapter(activity, items, "已归还") {

    override fun mark(item: FindBackItem) {
        // Same request shape as the lost-item adapter, but with the Findout_Find path, so the two
        // adapters differ only in endpoint, label and reload call.
        fragment.http.request("/Findout_Find/${item.id}", fragment.tag, Request.Method.PUT, hashMapOf("status" to "2"),
                Response.Listener<Any> {
                    fragment.showToast("已标记为已归还")
                    // The list is fetched again rather than edited in place, so the row changes
                    // only after the reload answers.
                    fragment.loadPickHistory()
                }, Response.ErrorListener { fragment.handleError(it) })
    }
}

/*
 * Supplies the close action for the user's lost-item posts on top of HistoryAdapter. mark sends a
 * PUT with status 2 to the lost-item endpoint for the item's id. On success it shows a toast and
 * reloads the fragment's lost history; on failure it passes the error to the fragment.
 */
package cc.pridalio.hduin.view.box.findback.history.pick.adapter

import android.support.v4.app.FragmentActivity
import cc.pridalio.hduin.model.box.findback.FindBackItem
import cc.pridalio.hduin.view.box.findback.history.lost.HistoryLostFragment
import com.android.volley.Request
import com.android.volley.Response

/** The user's lost-item posts; "已找回" closes one (status 2). */
class LostHistoryAdapter(activity: FragmentActivity, val fragment: HistoryLostFragment, items: ArrayList<FindBackItem>) :
        HistoryAdapter(activity, items, "已找回") {

    override fun mark(item: FindBackItem) {
        // Only the status field is sent, and the item is picked by id in the path, so nothing else
        // about the post changes.
        fragment.http.request("/Findout_Lost/${item.id}", fragment.tag, Request.Method.PUT, hashMapOf("status" to "2"),
                Response.Listener<Any> {
                    fragment.showToast("已标记为已找回")
                    // The list is fetched again rather than edited in place, so the closed post
                    // shows its new state only after that second response.
                    fragment.loadLostHistory()
                }, Response.ErrorListener { fragment.handleError(it) })
    }
}

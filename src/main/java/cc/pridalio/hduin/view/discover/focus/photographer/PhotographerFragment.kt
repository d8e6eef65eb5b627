/*
 * Shows a list of photographers fetched from "/Focus_Photographer", each with an avatar and up to
 * three photo URLs. onViewCreated attaches an adapter over the photographers list and a refresh
 * listener. It then loads data if the device is online, or shows a network-error tip if not.
 * loadPhotographers hides both views and sends a GET request under the fragment's tag. Its
 * listeners rebuild or empty the list, clear isRefreshing and the spinner, and call
 * updateEmptyState, which toggles between the list and the tip. onDestroy cancels outstanding
 * requests under that tag.
 */
package cc.pridalio.hduin.view.discover.focus.photographer

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.model.discover.focus.Photographer
import cc.pridalio.hduin.util.ErrorHandler
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.util.OrganizationHttp
import cc.pridalio.hduin.util.parseInt
import cc.pridalio.hduin.util.toAbsoluteUrl
import cc.pridalio.hduin.util.unescape
import cc.pridalio.hduin.view.BaseFragment
import cc.pridalio.hduin.view.discover.focus.FocusActivity
import cc.pridalio.hduin.view.discover.focus.photographer.adapter.PhotographerAdapter
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import kotlinx.android.synthetic.main.focus_fragment_layout.*
import org.jetbrains.anko.support.v4.ctx
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 摄影师 Fragment
 */
class PhotographerFragment : BaseFragment() {
    /**
     * Lazily obtained on first use, which happens in loadPhotographers or onDestroy, using
     * mActivity at that time.
     */
    private val http by lazy { OrganizationHttp.getInstance(mActivity) }
    private var adapter: PhotographerAdapter? = null
    /**
     * Only cleared here, after a successful response or on the error path. Its value gates
     * stopping the spinner in the error listener.
     */
    var isRefreshing = false
    /**
     * The same instance is given to the adapter and refilled in place; updateEmptyState reads only
     * its size.
     */
    val photographers = ArrayList<Photographer>()

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                     savedInstanceState: Bundle?): View? = inflater
            ?.inflate(R.layout.focus_fragment_layout, container, false)

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置 RecyclerView
        this@PhotographerFragment.focusRecyclerView.layoutManager = LinearLayoutManager(mActivity)

        // 设置 adapter
        this@PhotographerFragment.adapter = PhotographerAdapter(mActivity, photographers)
        // The adapter must be set before loadPhotographers runs, since the success listener
        // dereferences it with !!.
        this@PhotographerFragment.focusRecyclerView.adapter = adapter

        // 设置 refreshLayout
        val refreshLayout = this@PhotographerFragment.focusRefreshLayout
        // Swipe refreshes go through FragmentRefreshListener, which ignores a swipe while isRefreshing is
        // set.
        refreshLayout.setOnRefreshListener(FragmentRefreshListener(this@PhotographerFragment))

        // 判断并加载数据
        val isConnected = NetworkUtil.isConnected(this@PhotographerFragment.mActivity)
        if (isConnected) {
            // Online: the list is filled asynchronously, and the views stay hidden until a
            // listener runs.
            this@PhotographerFragment.loadPhotographers()
        } else if (!isConnected) {
            // Offline: no request is sent, and the empty list makes updateEmptyState show this
            // text.
            this@PhotographerFragment.no_data_tip
                    .text = "网络错误"
            this@PhotographerFragment.updateEmptyState()
        }
    }

    /**
     * 加载摄影师内容
     */
    fun loadPhotographers() {
        // 初始化状态
        this@PhotographerFragment.no_data_tip.text = "暂无数据"
        // Both views are hidden while loading. A successful but empty response later shows the tip
        // with "暂无数据".
        this@PhotographerFragment.no_data_tip.visibility = View.GONE
        this@PhotographerFragment.focusRecyclerView
                .visibility = View.GONE

        // The request tag equals the fragment's tag, which onDestroy uses to cancel it. The
        // parameter map is empty.
        this@PhotographerFragment.http.request("/Focus_Photographer", this@PhotographerFragment.tag, Request.Method.GET,
                hashMapOf(),
                Response.Listener { response: JSONArray? ->
                    try {
                        // Cleared first so each load replaces the previous result.
                        this@PhotographerFragment.photographers.clear()

                        // 遍历每一个摄影师
                        (0 until response!!.length())
                                .map { response.getJSONObject(it) }
                                .forEach { json: JSONObject ->
                                    val photos = json.getJSONArray("photos")
                                    // "photos" is read before the other fields, so an entry
                                    // without it throws there. That ends the loop, and only
                                    // earlier photographers are kept.
                                    val id = json.getString("id").parseInt()
                                    val name = json.getString("name").unescape()
                                    val avatar = json.getString("avatar")
                                            .toAbsoluteUrl()

                                    // 获取该摄影师的前三张图片链接，不足的用 "http://" 占位
                                    val photo0 = if (photos.length() > 0)
                                        photos.getJSONObject(0).getString("url").toAbsoluteUrl()
                                    else "http://"
                                    val photo1 = if (photos.length() > 1)
                                        photos.getJSONObject(1).getString("url").toAbsoluteUrl()
                                    else "http://"
                                    // Photos beyond index 2 are ignored.
                                    val photo2 = if (photos.length() > 2)
                                        photos.getJSONObject(2).getString("url").toAbsoluteUrl()
                                    else "http://"

                                    // 将该摄影师添加到列表
                                    this@PhotographerFragment.photographers.add(Photographer(id,
                                            name, avatar, photo0, photo1, photo2))
                                }
                    } catch (e: JSONException) {
                        // The exception is only logged; control continues to the adapter update
                        // with the entries parsed so far.
                        e.printStackTrace()
                    }

                    // 更新列表
                    this@PhotographerFragment.adapter!!.photographers = this@PhotographerFragment.photographers
                    // notifyDataSetChanged redraws the whole list; no item-level change is
                    // reported.
                    this@PhotographerFragment.adapter!!.notifyDataSetChanged()
                    this@PhotographerFragment.focusRefreshLayout
                            .setRefreshing(false)
                    // Reset on every success, so a later swipe is not treated as still in
                    // progress.
                    this@PhotographerFragment.isRefreshing = false
                    this@PhotographerFragment.updateEmptyState()
                }, Response.ErrorListener { error: VolleyError? ->
            this@PhotographerFragment.photographers.clear()
            // photographers is now empty, so updateEmptyState shows the tip with this failure
            // text.
            this@PhotographerFragment.no_data_tip.text = "数据获取失败，请刷新"
            this@PhotographerFragment.updateEmptyState()

            // 处理错误
            try {
                val refreshLayout = this@PhotographerFragment.focusRefreshLayout
                // Both conditions must hold: the layout reports canRefresh and this fragment has
                // isRefreshing set. Otherwise the spinner state is left untouched.
                if (refreshLayout.canRefresh() &&
                        this@PhotographerFragment.isRefreshing) {
                    this@PhotographerFragment.focusRefreshLayout.setRefreshing(false)
                    this@PhotographerFragment.isRefreshing = false
                }
                // A null error makes error!! throw inside this try, where it is caught and
                // printed. The finish callback casts ctx to FocusActivity.
                ErrorHandler.handle(error!!, this@PhotographerFragment.ctx,
                        { (this@PhotographerFragment.ctx as FocusActivity).finish() })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * 更新空列表提示
     */
    fun updateEmptyState() {
        // Visibility depends only on whether at least one photographer is present.
        if (this@PhotographerFragment.photographers.size > 0) {
            this@PhotographerFragment.no_data_tip.visibility = View.GONE
            this@PhotographerFragment.focusRecyclerView
                    .visibility = View.VISIBLE
        } else {
            // This branch covers offline, error and empty-response cases alike.
            this@PhotographerFragment.no_data_tip
                    .visibility = View.VISIBLE
            this@PhotographerFragment.focusRecyclerView
                    .visibility = View.GONE
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Cancels requests tagged with this fragment's tag, the same tag loadPhotographers sends.
        this@PhotographerFragment.http.cancelRequests(this@PhotographerFragment.tag)
    }
}

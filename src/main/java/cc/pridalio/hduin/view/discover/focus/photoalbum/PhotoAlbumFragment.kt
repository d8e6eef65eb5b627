/*
 * Shows a list of photo albums fetched from "/Focus_Album". onViewCreated binds the RecyclerView
 * to an adapter built on the albums list. It then calls loadAlbums if the device is online, or
 * shows a network-error tip if not. loadAlbums hides both views and sends a GET request tagged
 * with the fragment's tag; either listener rebuilds or empties albums, resets the refresh state
 * and calls updateEmptyState. updateEmptyState picks the list or the tip from the album count, and
 * onDestroy cancels requests under that same tag.
 */
package cc.pridalio.hduin.view.discover.focus.photoalbum

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.model.discover.focus.PhotoAlbum
import cc.pridalio.hduin.util.ErrorHandler
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.util.OrganizationHttp
import cc.pridalio.hduin.util.parseInt
import cc.pridalio.hduin.util.toAbsoluteUrl
import cc.pridalio.hduin.util.unescape
import cc.pridalio.hduin.view.BaseFragment
import cc.pridalio.hduin.view.discover.focus.FocusActivity
import cc.pridalio.hduin.view.discover.focus.photoalbum.adapter.PhotoAlbumAdapter
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import kotlinx.android.synthetic.main.focus_fragment_layout.*
import org.jetbrains.anko.support.v4.ctx
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 摄影相册 Fragment
 */
class PhotoAlbumFragment : BaseFragment() {
    /**
     * Built lazily, so OrganizationHttp.getInstance runs on first use with whatever mActivity
     * holds at that moment, not at construction.
     */
    private val http by lazy { OrganizationHttp.getInstance(mActivity) }
    private var adapter: PhotoAlbumAdapter? = null
    /**
     * This fragment only ever clears the flag. The error listener stops the spinner only while it
     * is still true.
     */
    var isRefreshing = false
    /**
     * The same list is handed to the adapter and cleared and refilled in place on each load. Its
     * size alone decides what updateEmptyState shows.
     */
    val albums = ArrayList<PhotoAlbum>()

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                     savedInstanceState: Bundle?): View? = inflater
            ?.inflate(R.layout.focus_fragment_layout, container, false)

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置 RecyclerView
        this@PhotoAlbumFragment.focusRecyclerView.layoutManager = LinearLayoutManager(mActivity)

        // 设置 adapter
        this@PhotoAlbumFragment.adapter = PhotoAlbumAdapter(mActivity, albums)
        this@PhotoAlbumFragment.focusRecyclerView
                .adapter = adapter

        // 设置 refreshLayout
        val refreshLayout = this@PhotoAlbumFragment.focusRefreshLayout
        // Swipe refreshes go through FragmentRefreshListener, which ignores a swipe while isRefreshing is
        // set.
        refreshLayout?.setOnRefreshListener(FragmentRefreshListener(this@PhotoAlbumFragment))

        // 判断并加载数据
        val isConnected = NetworkUtil.isConnected(mActivity)
        if (isConnected) {
            // loadAlbums dereferences adapter with !!, so it must run after the adapter above has
            // been assigned.
            this@PhotoAlbumFragment.loadAlbums()
        } else if (!isConnected) {
            // No request is made here, so albums stays empty and updateEmptyState shows the tip
            // with this text.
            this@PhotoAlbumFragment.no_data_tip.text = "网络错误"
            this@PhotoAlbumFragment.updateEmptyState()
        }
    }

    /**
     * 加载摄影相册内容
     */
    fun loadAlbums() {
        // 初始化状态
        this@PhotoAlbumFragment.no_data_tip.text = "暂无数据"
        // Both views stay hidden until a listener runs. If the server returns an empty array, the
        // tip keeps the "暂无数据" text set just above.
        this@PhotoAlbumFragment.no_data_tip.visibility = View.GONE
        this@PhotoAlbumFragment.focusRecyclerView.visibility =
                View.GONE

        // The tag must match the one used in onDestroy for cancellation to reach this request. No
        // query parameters are sent.
        this@PhotoAlbumFragment.http.request("/Focus_Album", this@PhotoAlbumFragment.tag, Request.Method.GET,
                hashMapOf(),
                Response.Listener { response: JSONArray? ->
                    try {
                        // Clearing first makes a refresh replace the list rather than append to
                        // it. If entry 2 of 3 lacks "title", the exception ends the loop and
                        // albums keeps only entry 1.
                        this@PhotoAlbumFragment.albums.clear()
                        (0 until response!!.length())
                                .map { response.getJSONObject(it) }
                                .forEach { json: JSONObject ->
                                    val pid = json.getString("id").parseInt()
                                    val title =
                                            json.getString("title").unescape()
                                    val cover = json
                                            .getString("cover")
                                            .toAbsoluteUrl()
                                    // Only the number of photos is kept; their URLs are not read.
                                    val photoCount =
                                            json.getJSONArray("photos").length()

                                    // 将该相册添加到列表
                                    this@PhotoAlbumFragment.albums.add(
                                            PhotoAlbum(pid, title, cover, photoCount))
                                }
                    } catch (e: JSONException) {
                        // The exception is swallowed, so the list update below still runs with
                        // whatever was parsed before the failure.
                        e.printStackTrace()
                    }

                    // 更新列表
                    this@PhotoAlbumFragment.adapter!!.albums = this@PhotoAlbumFragment.albums
                    this@PhotoAlbumFragment.adapter!!.notifyDataSetChanged()
                    this@PhotoAlbumFragment.focusRefreshLayout.setRefreshing(false)
                    // Cleared on every success, whether or not a swipe started the load.
                    this@PhotoAlbumFragment.isRefreshing = false
                    this@PhotoAlbumFragment.updateEmptyState()
                }, Response.ErrorListener { error: VolleyError? ->
            this@PhotoAlbumFragment.albums.clear()
            // albums was just emptied, so updateEmptyState below shows the tip with this text.
            this@PhotoAlbumFragment.no_data_tip.text = "数据获取失败，请刷新"
            this@PhotoAlbumFragment.updateEmptyState()

            // 处理错误
            try {
                val refreshLayout = this@PhotoAlbumFragment.focusRefreshLayout
                // The spinner is stopped only when the layout can refresh and a refresh is marked
                // in progress.
                if (refreshLayout.canRefresh() && this@PhotoAlbumFragment.isRefreshing) {
                    this@PhotoAlbumFragment.focusRefreshLayout.setRefreshing(false)
                    this@PhotoAlbumFragment.isRefreshing = false
                }
                // error!! throws if Volley passes null, and the catch below absorbs that. The
                // callback casts ctx to FocusActivity, so it requires that host.
                ErrorHandler.handle(error!!, this@PhotoAlbumFragment.ctx,
                        { (this@PhotoAlbumFragment.ctx as FocusActivity).finish() })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * 更新空列表提示
     */
    fun updateEmptyState() {
        // Any count above zero shows the list; zero shows the tip.
        if (this@PhotoAlbumFragment.albums.size > 0) {
            this@PhotoAlbumFragment.no_data_tip.visibility = View.GONE
            this@PhotoAlbumFragment.focusRecyclerView.visibility =
                    View.VISIBLE
        } else {
            this@PhotoAlbumFragment.no_data_tip.visibility = View.VISIBLE
            this@PhotoAlbumFragment.focusRecyclerView.visibility =
                    View.GONE
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Uses the same tag as loadAlbums, so a pending album request is cancelled along with the
        // fragment.
        this@PhotoAlbumFragment.http.cancelRequests(this@PhotoAlbumFragment.tag)
    }
}

/*
 * Shows radio albums from "/Radio_Album/getAlbumList" in a three-column staggered grid, with
 * pull-to-refresh and a tip text for the empty, offline and failed states. onViewCreated sets up
 * the grid, adapter and refresh listener, then starts the first load only when the network is
 * connected. loadAlbums hides both views and sends a tagged GET request. Its callbacks refill the
 * shared albums list, give it to the adapter and pick which view is visible. The loading flag
 * stops a pull from starting a second load while one it started is still running.
 */
package cc.pridalio.hduin.view.discover.hduradio.programalbum

import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.model.discover.radio.RadioAlbum
import cc.pridalio.hduin.util.ErrorHandler
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.util.OrganizationHttp
import cc.pridalio.hduin.util.StringUtils
import cc.pridalio.hduin.view.BaseFragment
import cc.pridalio.hduin.view.discover.hduradio.HduRadioActivity
import cc.pridalio.hduin.view.discover.hduradio.programalbum.adapter.ProgramAlbumAdapter
import com.android.volley.Request
import com.android.volley.Response
import kotlinx.android.synthetic.main.hdu_radio_fragment_layout.*
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.onRefresh
import org.json.JSONArray
import org.json.JSONException

class ProgramAlbumFragment : BaseFragment() {
    /**
     * Set to true only by the refresh listener. It is cleared on success, and on error only while
     * the refresh spinner is still showing.
     */
    private var loading = false
    /**
     * The adapter gets this same list instance. Each response clears and refills it in place.
     */
    private val albums = ArrayList<RadioAlbum>()
    private val http by lazy { OrganizationHttp.getInstance(mActivity) }
    private var adapter: ProgramAlbumAdapter? = null

    /**
     * The tip and the grid are never both visible: any album (placeholders included) shows the
     * grid, and an empty list shows the tip.
     */
    fun updateViewVisibility() {
        if (albums.size > 0) {
            no_data_tip.visibility = View.GONE
            hduRadioRecyclerView.visibility = View.VISIBLE
        } else {
            no_data_tip.visibility = View.VISIBLE
            hduRadioRecyclerView.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.hdu_radio_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hduRadioRecyclerView.layoutManager =
                StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        adapter = ProgramAlbumAdapter(mActivity, albums)
        hduRadioRecyclerView.adapter = adapter
        hduRadioRefreshLayout?.onRefresh {
            if (!loading) {
                loading = true
                loadAlbums()
            }
        }

        if (NetworkUtil.isConnected(mActivity)) {
            loadAlbums()
        } else {
            // No request is sent here, so the list stays empty and the tip shows this text. A pull
            // can still start a load later.
            no_data_tip.text = "网络错误"
            updateViewVisibility()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending requests under requestTag are cancelled here, together with this fragment's view.
        http.cancelAll(requestTag)
    }

    fun loadAlbums() {
        // This resets the tip text that an earlier failure may have set, so a later empty result
        // shows the default tip. Both views stay hidden until a callback runs.
        no_data_tip.text = "暂无数据"
        no_data_tip.visibility = View.GONE
        hduRadioRecyclerView.visibility = View.GONE
        http.request("/Radio_Album/getAlbumList", requestTag, Request.Method.GET, HashMap(),
                Response.Listener<Any> { response ->
                    val array = response as JSONArray
                    try {
                        albums.clear()
                        // With 10 items, indices 0..6 come first, then two placeholders, then
                        // indices 7..9, for 12 entries. With exactly 8 items there are 10 entries.
                        // With 7 items the else branch adds them unchanged.
                        if (array.length() >= 8) {
                            (0..6).map { array.getJSONObject(it) }.forEach {
                                albums.add(RadioAlbum(StringUtils.parseInt(it.getString("id")), StringUtils.formatText(it.getString("name")), StringUtils.formatUrl(it.getString("cover_url"))))
                            }
                            // two empty placeholder albums after the first seven
                            (7..8).forEach { albums.add(RadioAlbum(0, "无", "http://")) }
                            (7..(array.length() - 1)).map { array.getJSONObject(it) }.forEach {
                                albums.add(RadioAlbum(StringUtils.parseInt(it.getString("id")), StringUtils.formatText(it.getString("name")), StringUtils.formatUrl(it.getString("cover_url"))))
                            }
                        } else {
                            (0..(array.length() - 1)).map { array.getJSONObject(it) }.forEach {
                                albums.add(RadioAlbum(StringUtils.parseInt(it.getString("id")), StringUtils.formatText(it.getString("name")), StringUtils.formatUrl(it.getString("cover_url"))))
                            }
                        }
                    } catch (e: JSONException) {
                        // A malformed element ends parsing at that point. Albums added before it
                        // are kept and still shown below.
                        e.printStackTrace()
                    }
                    adapter!!.data = albums
                    adapter!!.notifyDataSetChanged()
                    // This also runs after the first load, which never set loading.
                    hduRadioRefreshLayout.isRefreshing = false
                    loading = false
                    updateViewVisibility()
                },
                Response.ErrorListener { error ->
                    albums.clear()
                    // The list is cleared before the visibility update, so the tip with this
                    // failure text replaces the grid.
                    no_data_tip.text = "数据获取失败，请刷新"
                    updateViewVisibility()
                    try {
                        // After a failed first load, loading is already false and the spinner is
                        // not showing, so neither is touched.
                        if (hduRadioRefreshLayout.isRefreshing && loading) {
                            hduRadioRefreshLayout.isRefreshing = false
                            loading = false
                        }
                        // The lambda casts ctx to HduRadioActivity and finishes it. Any exception
                        // thrown in this block is printed instead of propagated.
                        ErrorHandler.handle(error, ctx) {
                            (ctx as HduRadioActivity).finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
        )
    }
}

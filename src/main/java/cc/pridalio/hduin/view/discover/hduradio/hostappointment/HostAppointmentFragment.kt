/*
 * Shows radio hosts in a three-column grid filled from a GET request to "/Radio_Host", with
 * pull-to-refresh to reload. onViewCreated sets up the grid and adapter over the shared items
 * list, then loads at once if the network is connected or otherwise shows a network-error tip.
 * loadHosts hides the tip and the grid while waiting. On success it rebuilds items from the JSON
 * array and passes them to the adapter; on error it clears items and sets a failure tip. Both
 * outcomes call updateEmptyView, which shows either the grid or the tip.
 */
package cc.pridalio.hduin.view.discover.hduradio.hostappointment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cc.pridalio.hduin.ResourceIds
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.model.discover.radio.HostInfo
import cc.pridalio.hduin.util.ErrorHandler
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.util.OrganizationHttp
import cc.pridalio.hduin.util.StringUtils
import cc.pridalio.hduin.view.BaseFragment
import cc.pridalio.hduin.view.discover.hduradio.HduRadioActivity
import cc.pridalio.hduin.view.discover.hduradio.hostappointment.adapter.HostAdapter
import cc.pridalio.hduin.widget.refresh.RefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.onRefresh
import org.json.JSONArray
import org.json.JSONException
import java.util.ArrayList
import java.util.HashMap

class HostAppointmentFragment : BaseFragment() {

    /**
     * Set true only by the refresh gesture and cleared when a load finishes; while it is true,
     * further gestures start no new load.
     */
    var refreshing: Boolean = false
    /**
     * The same list instance is handed to HostAdapter in onViewCreated and refilled in place by
     * loadHosts.
     */
    private val items = ArrayList<HostInfo>() // 广播员数据源
    private var adapter: HostAdapter? = null // 广播员适配器
    /**
     * Built on first use, so mActivity is read when the first request or cancel runs, not when the
     * fragment is constructed.
     */
    private val http by lazy { OrganizationHttp.getInstance(mActivity) } // 机构http请求

    /**
     * Empty items shows the tip and hides the grid, otherwise the reverse; it relies on the view
     * existing, since view!! throws once it is gone.
     */
    fun updateEmptyView() {

        if (items.size > 0) {
            view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).visibility = View.GONE
            view!!.findViewById<RecyclerView>(ResourceIds.ViewIds.hduRadioRecyclerView).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(ResourceIds.ViewIds.hduRadioRecyclerView).visibility = View.GONE
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater?.inflate(R.layout.hdu_radio_fragment_layout, container, false)

    fun loadHosts() {
        // Resets the tip text so an earlier error or network message does not stay on screen once
        // the response arrives.
        view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).text = "暂无数据"
        view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).visibility = View.GONE
        view!!.findViewById<RecyclerView>(ResourceIds.ViewIds.hduRadioRecyclerView).visibility = View.GONE
        http.request(
            "/Radio_Host",
            requestTag,
            Request.Method.GET,
            HashMap(),
            Response.Listener { jsonArray: JSONArray ->
                try {
                    // Cleared first so a reload replaces the list rather than appending to it; if
                    // a JSONException is thrown midway, items keeps the entries parsed before it
                    // and those are still shown.
                    items.clear()
                    // 先取出全部对象，再逐个转换
                    val objects = (0..(jsonArray.length() - 1)).map { jsonArray.getJSONObject(it) }
                    for (item in objects) {
                        items.add(
                            HostInfo(
                                StringUtils.toInt(item.getString("id")),
                                StringUtils.formatName(item.getString("name")),
                                StringUtils.formatUrl(item.getString("avatar_url"))
                            )
                        )
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // adapter is assigned in onViewCreated before the first loadHosts call, so it is
                // set by the time a response arrives.
                adapter!!.update(items)
                val refreshLayout = view!!.findViewById<RefreshLayout>(ResourceIds.ViewIds.hduRadioRefreshLayout)
                refreshLayout.setRefreshing(false)
                refreshing = false
                updateEmptyView()
            },
            Response.ErrorListener { error: VolleyError ->
                items.clear()
                // Set before updateEmptyView so the now-visible tip shows this failure text,
                // because items was just cleared.
                view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).text = "数据获取失败，请刷新"
                updateEmptyView()
                // Exceptions from the view lookup or the cast of ctx are printed and swallowed.
                try {
                    val refreshLayout = view!!.findViewById<RefreshLayout>(ResourceIds.ViewIds.hduRadioRefreshLayout)
                    // 关闭刷新
                    if (refreshLayout.isRefreshing && refreshing) {
                        refreshLayout.setRefreshing(false)
                        refreshing = false
                    }
                    // 错误处理
                    ErrorHandler.handle(error, ctx) {
                        (ctx as HduRadioActivity).finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val hduRadioListView = view!!.findViewById<RecyclerView>(ResourceIds.ViewIds.hduRadioRecyclerView)
        // Lays the hosts out three per row.
        val gridLayoutManager = GridLayoutManager(mActivity, 3)
        hduRadioListView.layoutManager = gridLayoutManager
        adapter = HostAdapter(mActivity, items)
        hduRadioListView.adapter = adapter

        val refreshLayout = view!!.findViewById<RefreshLayout>(ResourceIds.ViewIds.hduRadioRefreshLayout)
        refreshLayout?.onRefresh {
            if (!this.refreshing) {
                this.refreshing = true
                loadHosts()
            }
        }
        // Without a connection no request is sent; the tip shows the network-error text until the
        // user refreshes.
        val networkAvailable = NetworkUtil.isConnected(mActivity)
        if (networkAvailable) {
            loadHosts()
        } else if (!networkAvailable) {
            view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).text = "网络错误"
            updateEmptyView()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling by tag stops Volley from delivering pending listeners, which read
        // view!!, once the fragment's view is destroyed.
        http.cancelRequests(requestTag)
    }
}

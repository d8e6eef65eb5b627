/*
 * Lists knowledge-share articles fetched from the "/Focus_Article" endpoint, with pull-to-refresh
 * and an empty or error tip. onViewCreated wires the RecyclerView and refresh listener, then loads
 * right away only if the network is available. loadData hides both the list and the tip while the
 * request runs. Its callbacks refill the shared dataList, reset the refreshing flag, and call
 * updateEmptyView to show either the list or the tip. Requests carry the fragment's tag so they
 * can be cancelled when the view is destroyed.
 */
package cc.pridalio.hduin.view.discover.focus.knowledgeshare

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
import cc.pridalio.hduin.model.discover.focus.Article
import cc.pridalio.hduin.util.ErrorHandler
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.util.OrganizationHttp
import cc.pridalio.hduin.util.StringUtils
import cc.pridalio.hduin.view.BaseFragment
import cc.pridalio.hduin.view.discover.focus.FocusActivity
import cc.pridalio.hduin.view.discover.focus.knowledgeshare.adapter.KnowledgeShareAdapter
import cc.pridalio.hduin.widget.refresh.RefreshLayout

import com.android.volley.Request
import com.android.volley.Response

import java.util.HashMap

import org.jetbrains.anko.support.v4.ctx
import org.json.JSONArray
import org.json.JSONException

/**
 * 知识分享
 *
 */

class KnowledgeShareFragment : BaseFragment() {

    /**
     * The same list instance is handed to the adapter, so clearing or filling it here changes what
     * the adapter shows.
     */
    private val dataList = ArrayList<Article>()
    var adapter: KnowledgeShareAdapter? = null
    /**
     * Set by a pull refresh and cleared by the callbacks, so a second pull while a request is
     * running does not start another load.
     */
    var refreshing = false
    private val http: OrganizationHttp by lazy { OrganizationHttp.getInstance(mActivity) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.focus_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view!!.findViewById<RecyclerView>(ResourceIds.ViewIds.focusRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        adapter = KnowledgeShareAdapter(mActivity, dataList)
        recyclerView.adapter = adapter

        view.findViewById<RefreshLayout>(ResourceIds.ViewIds.focusRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (!refreshing) {
                    refreshing = true
                    loadData()
                }
            }
        })
        // With no network, no request is made; the tip shows a network error until the user pulls
        // to refresh.
        val available = NetworkUtil.isNetworkAvailable(mActivity)
        if (available) {
            loadData()
        } else if (!available) {
            view.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).text = "网络错误"
            updateEmptyView()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels requests made with this tag once the fragment's view is gone.
        http.cancel(tag)
    }

    fun loadData() {
        // Resets the tip text so an earlier error message does not remain after this load.
        view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).text = "暂无数据"
        view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).visibility = View.GONE
        view!!.findViewById<RecyclerView>(ResourceIds.ViewIds.focusRecyclerView).visibility = View.GONE
        http.request("/Focus_Article",
                tag,
                Request.Method.GET,
                HashMap<String, String>(),
                Response.Listener<Any> {
                    val dataJson = it as JSONArray
                    try {
                        dataList.clear()
                        (0..(dataJson.length() - 1)).mapTo(java.util.ArrayList()) { dataJson.getJSONObject(it) }.forEach {
                            val id = StringUtils.parseInt(it.getString("id"))
                            val cover = StringUtils.formatUrl(it.getString("cover"))
                            val title = StringUtils.stripHtml(it.getString("title"))
                            val summary = StringUtils.stripHtml(it.getString("summary"))
                            val url = StringUtils.formatUrl(it.getString("url"))

                            dataList.add(Article(id, cover, title, summary, url))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    adapter!!.dataList = dataList
                    adapter!!.notifyDataSetChanged()

                    view!!.findViewById<RefreshLayout>(ResourceIds.ViewIds.focusRefreshLayout).isRefreshing = false
                    refreshing = false
                    updateEmptyView()
                },
                Response.ErrorListener {
                    dataList.clear()
                    view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).text = "数据获取失败，请刷新"
                    updateEmptyView()
                    try {
                        // The spinner is cleared only when both the widget and the flag show a
                        // refresh in progress. An initial load leaves both untouched.
                        if (view!!.findViewById<RefreshLayout>(ResourceIds.ViewIds.focusRefreshLayout).isRefreshing && refreshing) {
                            view!!.findViewById<RefreshLayout>(ResourceIds.ViewIds.focusRefreshLayout).isRefreshing = false
                            refreshing = false
                        }
                        // The callback given to ErrorHandler finishes the host activity, which is
                        // cast to FocusActivity. The try block keeps a failed cast or other
                        // exception from escaping the listener.
                        ErrorHandler.handle(it, ctx) {
                            (ctx as FocusActivity).finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
    }

    /**
     * Shows the list when there is at least one article, otherwise the tip, whose text was set
     * earlier by loadData, the network check or the error callback.
     */
    fun updateEmptyView() {
        if (dataList.size > 0) {
            view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).visibility = View.GONE
            view!!.findViewById<RecyclerView>(ResourceIds.ViewIds.focusRecyclerView).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(ResourceIds.ViewIds.focusRecyclerView).visibility = View.GONE
        }
    }
}

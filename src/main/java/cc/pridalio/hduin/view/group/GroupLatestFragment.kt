/*
 * Shows a paged list of the latest group discussions, filled first from a local cache and then
 * from a JSON API. onCreateView sets up the list, the swipe refresher and the scroll listener,
 * shows cached rows, and then calls loadPage. loadPage increments the page counter and sends the
 * request. DiscussionsListener parses the reply on a background thread into the shared items list,
 * rewrites the cache after a first-page load, and then refreshes the adapter on the UI thread. The
 * loading and allLoaded flags decide whether another request may start, and page is rolled back on
 * error so the same page is requested again.
 */
package cc.pridalio.hduin.view.group

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.dao.GroupLatestItem
import cc.pridalio.hduin.dao.GroupLatestItemDao
import cc.pridalio.hduin.model.group.LatestDiscussion
import cc.pridalio.hduin.model.group.Tag
import cc.pridalio.hduin.model.group.User
import cc.pridalio.hduin.util.AppDatabase
import cc.pridalio.hduin.util.ErrorHandler
import cc.pridalio.hduin.util.GroupHTTP
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.util.Preference
import cc.pridalio.hduin.view.BaseFragment
import cc.pridalio.hduin.view.group.adapter.GroupLatestAdapter
import cc.pridalio.hduin.widget.refresh.RefreshLayout
import com.android.volley.Response
import com.android.volley.VolleyError
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * 小组讨论
 */
class GroupLatestFragment : BaseFragment() {
    lateinit var adapter: GroupLatestAdapter
    /**
     * Set once a reply shows there are no further pages; ScrollLoader stops paging while it is
     * true, and RefreshListener resets it.
     */
    var allLoaded = false
    /**
     * True from the start of a request until stopRefreshing. loadPage returns at once while it is
     * set, so repeated scroll events don't start overlapping requests.
     */
    private var loading = false
    lateinit var parent: View
    /**
     * Number of the last requested page. loadPage increments it before each request and the error
     * listener decrements it, so starting at 0 makes the first request ask for page 1.
     */
    var page = 0
    lateinit var recycler: RecyclerView
    lateinit var refresher: RefreshLayout
    lateinit var pref: Preference
    /**
     * Cache of first-page rows, taken from a database chosen per stored staffId in onCreateView.
     */
    lateinit var groupLatestDao: GroupLatestItemDao

    private val http: GroupHTTP by lazy {
        GroupHTTP.getInstance(context)
    }

    /**
     * Handed to ErrorHandler so that it can close the hosting activity through onError.
     */
    private class ActivityFinisher(private val fragment: GroupLatestFragment) :
            ErrorHandler.ErrorCallback {
        override fun onError() {
            fragment.mActivity.finish()
        }
    }

    /**
     * Shared list appended to by loadFromDatabase and parseResponse and passed to the adapter by
     * refreshAdapter.
     */
    val items = ArrayList<LatestDiscussion>()
    /**
     * FIRST_PAGE is both the page value at which parseResponse clears items and the mode flag
     * passed to loadPage; NEXT_PAGE is only ever used as that flag.
     */
    val FIRST_PAGE = 1
    val NEXT_PAGE = 2

    /**
     * A reply with fewer rows than this is taken as the last page.
     */
    private val PAGE_SIZE = 8

    private val DEFAULT_COLOR = "#ededed"

    /**
     * Rebuilds LatestDiscussion rows from the cached entities, decoding their tags with parseTags,
     * and appends them to items. The adapter is refreshed even when the cache is empty.
     */
    private fun loadFromDatabase() {
        if (this.groupLatestDao.count().toInt() != 0) {
            val list = this.groupLatestDao.queryBuilder().list()
            if (list.size != 0) {
                list.indices.forEach {
                    val entity = list[it]
                    val title = entity.title
                    val content = entity.content
                    val tags = entity.tags
                    val tagsArray = parseTags(tags)
                    val imageUrl = entity.imageUrl
                    val number = entity.number
                    val startUser = entity.startUser
                    val colorId = entity.colorId
                    val discussion = LatestDiscussion(title, content, tagsArray, imageUrl, number,
                            startUser, colorId)
                    this.items.add(discussion)
                }
            }
        }
        this.refreshAdapter()
    }

    private fun stopRefreshing() {
        this.loading = false
        this.refresher.isRefreshing = false
    }

    /**
     * Expands shorthand colors: "#f0a" has length 4, so each of the three characters after '#' is
     * doubled, giving "#ff00aa". An empty string gives DEFAULT_COLOR, and any other length is
     * returned unchanged.
     */
    private fun formatColor(c: String): String {
        var color: String = c
        if (c.isEmpty()) {
            color = DEFAULT_COLOR
        } else if (c.length == 4) {
            val colorArr = c.toCharArray()
            val builder = StringBuilder()
            builder.append("#")
            (1..colorArr.size - 1).forEach {
                builder.append(colorArr[it])
                builder.append(colorArr[it])
            }
            color = builder.toString()
        }
        return color
    }

    /**
     * Returns -1 when the data array is empty or shorter than PAGE_SIZE, meaning there are no more
     * pages, and 1 otherwise. Any exception is printed and also yields 1, and rows added before it
     * stay in items.
     */
    fun parseResponse(obj: JSONObject?): Int {
        // page has already been incremented by loadPage, so items are cleared only for a request
        // of page 1, as after a pull to refresh.
        if (this.page == FIRST_PAGE) {
            this.items.clear()
        }
        val userMap = HashMap<Int, User>()
        val tagMap = HashMap<Int, Tag>()
        try {
            // Included tags and users are indexed by id first, because discussions refer to them
            // only by id.
            if (obj!!.has("included")) {
                val inc = obj!!.getJSONArray("included")
                (0 until inc.length()).forEach {
                    val item = inc.getJSONObject(it)
                    val type = item.getString("type")
                    when (type) {
                        "tags" -> {
                            val attr = item.getJSONObject("attributes")
                            val id = item.getInt("id")
                            val color = attr.getString("color")

                            val formatColor = formatColor(color)

                            val name = attr.getString("name")
                            tagMap[id] = Tag(formatColor, name)
                        }
                        "users" -> {
                            val attr = item.getJSONObject("attributes")
                            val id = item.getInt("id")
                            val userName = attr.getString("username")
                            val avatar = attr.getString("avatarUrl")
                            userMap[id] = User(userName, avatar)
                        }
                    }
                }
            }
            if (obj!!.has("data")) {
                val data = obj!!.getJSONArray("data")
                if (data.length() == 0) {
                    return -1
                }
                (0 until data.length()).forEach {
                    val item = data.getJSONObject(it)
                    val attrs = item.getJSONObject("attributes")
                    val rels = item.getJSONObject("relationships")
                    // Builds "<last replier> 回复于<age>前". A lastUser id missing from the included
                    // users throws at !!, which ends the parse in the catch below.
                    val content: String = StringBuilder().append(userMap[rels
                            .getJSONObject("lastUser")
                            .getJSONObject("data")
                            .getInt("id")]!!.name)
                            .append(" 回复于")
                            .append(run {
                                var res = "--"
                                val s = attrs.getString("lastTime")
                                // Only timestamps with 'T' at index 10 are parsed; any other form
                                // leaves "--". A string shorter than 11 characters throws here and
                                // is caught below.
                                if (s[10].toString() == "T") {
                                    val t = s.replace("T", " ")

                                    val instance = DateFormat.getDateInstance()

                                    val format = instance as SimpleDateFormat

                                    // In this pattern "+00:00" is matched literally, so the time
                                    // is read in UTC.
                                    format.applyPattern("yyyy-MM-dd HH:mm:ss+00:00")
                                    format.timeZone = TimeZone.getTimeZone("UTC")
                                    val date = format.parse(s
                                            .replace("T", " "))
                                    // Age in whole seconds, shown in the largest fitting unit. For
                                    // example, 7,500 s is at least 3,600 and below 86,400, so 7500
                                    // / 3600 gives "2时". A time in the future gives "--".
                                    val instant = (System.currentTimeMillis() - date.time) / 1000L
                                    if (instant < 0) res = "--"
                                    else if (instant < 60) res = "${instant}秒"
                                    else if (instant < 60 * 60) res = "${(instant / 60)}分"
                                    else if (instant < 60 * 60 * 24) res = "${(instant / (60 * 60))}时"
                                    else res = "${(instant / (60 * 60 * 24))}天"
                                }
                                res
                            })
                            .append("前").toString()
                    val tags = ArrayList<Tag>()
                    val relsTags = rels.getJSONObject("tags")
                    val tagsData = relsTags.getJSONArray("data")
                    // Indexes 0..min(3, n-1) keep at most four tags, so a discussion with 6 tags
                    // shows only its first 4. A tag id missing from tagMap throws at !!.
                    if (tagsData.length() > 0)
                        (0..(Math.min(3, tagsData.length() - 1))).forEach {
                            val x = tagsData.getJSONObject(it)
                            val id = x.getInt("id")
                            val tag = tagMap[id]
                            tags.add(tag!!)
                        }
                    // number is commentsCount minus one, so 5 comments show as 4. The avatar and
                    // name both come from the startUser entry, and colorId is -1 for rows read
                    // from the network.
                    this.items.add(LatestDiscussion(
                            attrs.getString("title"),
                            content,
                            tags,
                            userMap[rels
                                    .getJSONObject("startUser")
                                    .getJSONObject("data")
                                    .getInt("id")]!!.avatarUrl,
                            attrs.getInt("commentsCount") - 1,
                            userMap[rels
                                    .getJSONObject("startUser")
                                    .getJSONObject("data")
                                    .getInt("id")]!!.name,
                            -1
                    ))
                }
                // A short page means the server has nothing after it.
                if (data.length() < PAGE_SIZE) {
                    return -1
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              state: Bundle?): View? {
        // The root view is kept in parent so the list and refresher can be looked up in it.
        parent = inflater?.inflate(R.layout.group_latest_layout, container, false)!!
        this@GroupLatestFragment.pref = Preference.getInstance(this.mActivity)
        // The database is chosen by the stored staffId, so each user reads and writes their own
        // cache.
        this@GroupLatestFragment.groupLatestDao = AppDatabase.getInstance(this.mActivity
                .applicationContext, pref["staffId"]).groupLatestItemDao

        recycler = parent.findViewById(R.id.group_latest_layout_list)
        refresher = parent.findViewById(R.id.group_latest_layout_refresh)
        val header = LayoutInflater.from(this.context).inflate(R.layout.group_latest_list_header, null)
        refresher.setOnRefreshListener(RefreshListener())
        this.adapter = GroupLatestAdapter(this.context, items)
        this.recycler.layoutManager = LinearLayoutManager(this.context)
        this.adapter.addHeaderView(header)
        this.recycler.adapter = adapter
        this.recycler.addOnScrollListener(ScrollLoader())
        // The adapter must exist before loadFromDatabase, which refreshes it. Cached rows show at
        // once, and the first page is then requested.
        loadFromDatabase()
        loadPage(FIRST_PAGE)
        return parent
    }

    fun refreshAdapter() {
        adapter.setItems(this.items)
    }

    /**
     * pageNumber is the FIRST_PAGE or NEXT_PAGE mode flag, not the page index; only FIRST_PAGE
     * replies rewrite the cache.
     */
    inner class DiscussionsListener(private val pageNumber: Int) : Response.Listener<JSONObject> {
        override fun onResponse(res: JSONObject?) {
            // Parsing and database writes run on a background thread; the adapter and refresher
            // are then updated on the UI thread.
            this@GroupLatestFragment.doAsync(null, {
                val ok = parseResponse(res)

                if (pageNumber == FIRST_PAGE) {
                    // Caches up to the first seven items, indices 0..min(size-1, 6). With 3 items
                    // len is 2; with no items len is -1 and the range is empty, so the cache is
                    // only cleared.
                    val len = Math.min(this@GroupLatestFragment.items.size - 1, 6)
                    // Clearing before inserting leaves only the latest first page in the cache.
                    this@GroupLatestFragment.groupLatestDao.deleteAll()
                    (0..len).forEach {
                        val entity = GroupLatestItem()
                        val item = items[it]
                        entity.title = item.title
                        entity.content = item.content
                        val tags = item.tags
                        val builder = StringBuilder()
                        (0..(tags.size - 1)).forEach {
                            // Each tag is stored as "color:name", joined with ";". parseTags
                            // splits on the same separators, so both must change together. The
                            // name is encoded, so that a ':' or ';' in it stays in the name.
                            builder.append(tags[it].color).append(":").append(Uri.encode(tags[it].name))
                            if (it != tags.size - 1) builder.append(";")
                        }
                        entity.tags = builder.toString()
                        entity.imageUrl = item.imageUrl
                        entity.number = item.number
                        entity.startUser = item.startUser
                        entity.colorId = item.colorId
                        this@GroupLatestFragment.groupLatestDao
                                .insert(entity)
                    }
                }
                uiThread {
                    if (ok == -1) {
                        // allLoaded stops ScrollLoader from requesting more, and the adapter shows
                        // its no-more state.
                        allLoaded = true
                        this@GroupLatestFragment.adapter.showNoMore()
                    }
                    this@GroupLatestFragment.refreshAdapter()
                    // Clears loading so that the next scroll or refresh can request again.
                    finishRefresh(this@GroupLatestFragment)
                }
            })
        }
    }

    /**
     * Setting page to 0 makes loadPage's increment request page 1, which in turn makes
     * parseResponse clear items.
     */
    inner class RefreshListener : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            page = 0
            allLoaded = false
            adapter.clear()
            loadPage(FIRST_PAGE)
        }
    }

    /**
     * The page requested is this.page after the increment; pageNumber is only passed on to
     * DiscussionsListener.
     */
    fun loadPage(pageNumber: Int) {
        if (this.loading) return
        // Without a network the call ends here, clearing loading and the spinner while leaving
        // page unchanged.
        if (!NetworkUtil.isNetworkAvailable(this.mActivity)) {
            this.activity.toast("网络无连接")
            stopRefreshing()
            return
        }
        this.refresher.isRefreshing = true
        loading = true
        this.page++
        this.refresher.isRefreshing = true
        "connect:$page"
        // Requests page `page` with PAGE_SIZE rows, so the second request asks for
        // page[number]=2&page[size]=8.
        this@GroupLatestFragment.http.get("/api/discussions?page[number]=$page&page" +
                "[size]=$PAGE_SIZE",
                tag, 0, HashMap(), DiscussionsListener(pageNumber),
                object : Response.ErrorListener {
                    // Hands the error to ErrorHandler, which can finish the activity through
                    // ActivityFinisher, and clears loading so a retry is possible.
                    override fun onErrorResponse(e: VolleyError) {
                        onLoadError(this@GroupLatestFragment, e)
                        finishRefresh(this@GroupLatestFragment)
                        val context: Context = this@GroupLatestFragment.activity
                        context.runOnUiThread {
                            this@GroupLatestFragment.activity.toast("网络连接出错")
                        }
                        // Rolling page back makes the next attempt ask for the same page again
                        // instead of skipping it.
                        this@GroupLatestFragment.page--
                    }
                })
    }

    /**
     * Requests the next page when the user scrolls down to the end of the list.
     */
    inner class ScrollLoader : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val manager = recyclerView!!.layoutManager as LinearLayoutManager
            // Fires only when scrolling down with the last position visible and pages remain.
            // Repeated events during a request are dropped by the loading check in loadPage.
            if (manager.findLastVisibleItemPosition() + 0 >= manager.itemCount - 1 && dy > 0 && !allLoaded) {
                this@GroupLatestFragment.loadPage(NEXT_PAGE)
            }
            super.onScrolled(recyclerView, dx, dy)
        }
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
    }

    companion object {
        /**
         * Reverses the "color:name;color:name" format written in DiscussionsListener, where each
         * name is encoded. An entry without ':' throws on item[1].
         */
        private fun parseTags(tags: String): ArrayList<Tag> {
            val tagsArray = ArrayList<Tag>()
            // discussions without tags are stored as an empty string
            if (tags.isEmpty()) return tagsArray
            // For example, "#f00:News;#0f0:A%3BB" gives Tag("#f00", "News") and Tag("#0f0",
            // "A;B").
            tags.split(";").forEach {
                val item = it.split(":")
                tagsArray.add(Tag(item[0], Uri.decode(item[1])))
            }
            return tagsArray
        }

        /**
         * Called from both the success and the error path, so the loading flag is cleared either
         * way.
         */
        private fun finishRefresh(fragment: GroupLatestFragment) {
            fragment.stopRefreshing()
        }

        /**
         * An exception from ErrorHandler is printed, so the error listener still shows its message
         * and rolls back page.
         */
        private fun onLoadError(fragment: GroupLatestFragment, e: VolleyError) {
            fragment.refresher.isRefreshing = false
            try {
                ErrorHandler.handle(e, fragment.mActivity, ActivityFinisher(fragment))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}

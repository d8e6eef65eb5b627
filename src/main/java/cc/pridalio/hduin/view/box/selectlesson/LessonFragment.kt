/*
 * Shows one lesson-selection page, chosen by the constructor's type, and ties together the Volley
 * client HduInHTTP, the local SelectLessonItem DAO and a LessonHandler that holds filter and
 * selection state. onViewCreated must run before anything else, because it builds the handler,
 * adapter and listeners and then starts a load. The collection page reads only stored data, while
 * the other pages fetch from their url; onResponse parses and saves each lesson off the UI thread
 * before redrawing. The handler calls back into the select, deselect and star methods, which send
 * requests and report through snackbars and dialogs. The refreshing flag and the swipe indicator
 * are shared by the refresh listener, loadLessons and the fragment's own response and error
 * handlers, which clear them.
 */
package cc.pridalio.hduin.view.box.selectlesson

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.dao.SelectLessonItem
import cc.pridalio.hduin.dao.SelectLessonItemDao
import cc.pridalio.hduin.util.AppDatabase
import cc.pridalio.hduin.util.ErrorHandler
import cc.pridalio.hduin.util.HduInHTTP
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.util.StringUtils
import cc.pridalio.hduin.util.Util
import cc.pridalio.hduin.view.BaseFragment
import cc.pridalio.hduin.view.box.selectlesson.adapter.LessonAdapter
import cc.pridalio.hduin.view.box.selectlesson.callback.LessonDeselectCallback
import cc.pridalio.hduin.view.box.selectlesson.callback.LessonPageCallback
import cc.pridalio.hduin.view.box.selectlesson.callback.LessonSelectCallback
import cc.pridalio.hduin.view.box.selectlesson.interfaces.FragmentLifecycle
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.avos.avoscloud.AVAnalytics
import kotlinx.android.synthetic.main.box_select_lessons.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.uiThread
import org.json.JSONArray
import org.json.JSONObject

/**
 * type selects the page: 0 is collection, 1 is pe, 2 is public, and any other value is selected.
 * The lint check on fragment constructors is suppressed because this class takes that argument in
 * its constructor.
 */
@SuppressLint("ValidFragment")
class LessonFragment(val type: Int) : BaseFragment(), TextWatcher, View.OnClickListener, LessonPageCallback, LessonSelectCallback, LessonDeselectCallback,
    Response.ErrorListener, Response.Listener<Any>, FragmentLifecycle {

    // DAO of the lessons stored for the saved staff ID.
    val dao: SelectLessonItemDao by lazy {
        // First access needs the fragment to be attached, since it reads the activity. The
        // database opened is the one for the staffId saved in the private Preference file.
        AppDatabase.getInstance(activity.applicationContext,
            activity.getSharedPreferences("Preference", Context.MODE_PRIVATE).getString("staffId", "")).selectLessonItemDao
    }

    /** ID of lesson type: pe, collection, public, and selected. */
    val lesson: String by lazy {
        // For example, type 1 gives "pe" and type 5 gives "selected". Every other member compares
        // against these four strings.
        when (type) {
            0 -> "collection"
            1 -> "pe"
            2 -> "public"
            else -> "selected"
        }
    }
    // Request path of this page.
    private val url: String by lazy {
        // Worked cases: pe gives "/selection/courses/pe", selected gives "/selection/selected",
        // and collection shares the public page's "/selection/courses/public".
        when (lesson) {
            "collection" -> "/selection/courses/public"
            "selected" -> "/selection/$lesson"
            else -> "/selection/courses/$lesson"
        }
    }
    /**
     * Holds only the last LENGTH_INDEFINITE snackbar from showSnackbar, so onErrorResponse can
     * dismiss a progress message. LENGTH_LONG snackbars are not kept.
     */
    private var snackbar: Snackbar? = null

    /**
     * Set by the swipe listener while a refresh request runs, so a second pull sends nothing. It
     * is cleared by loadLessons on the collection or offline path, by onResponse, by
     * onErrorResponse and by the stars response.
     */
    var refreshing = false
    /**
     * All three are assigned in onViewCreated. A text change, click or callback that reaches them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var handler: LessonHandler
    lateinit var adapter: LessonAdapter
    lateinit var layoutManager: LinearLayoutManager

    //  TextWatcher methods  //

    override fun afterTextChanged(text: Editable?) { }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) { }

    /**
     * Each keystroke marks the handler as searching and stores the keyword before filtering by the
     * same text. A null text stores and filters with null.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        handler.searching = true
        handler.keyword = text?.toString()
        handler.filter(text?.toString())
    }

    //  OnClickListener methods  //

    override fun onClick(view: View?) {
        // Every category click, even one on the category already chosen, first drops the handler's
        // selected items and unticks its remembered checkbox, so a selection never carries across
        // categories.
        handler.selectedItems.clear()
        handler.checkedBox?.isChecked = false
        handler.checkedBox = null
        // A null view throws here. The listeners registered in onViewCreated pass the clicked
        // container.
        when (view!!.id) {
            // Each branch runs the same steps. A click on the current layout stops here. Otherwise
            // the icon and label turn blue, the old layout goes to unselect, this layout becomes
            // selectedLayout, and the list is filtered by the category name, which is also saved
            // as selectedName. A new category needs a branch here, its container registered in
            // onViewCreated, and its blue drawable.
            R.id.football_container -> if (view == handler.selectedLayout) { } else {
                val ballIcon = view.findViewById(R.id.football) as ImageView
                ballIcon.backgroundDrawable =
                    handler.context.resources.getDrawable(R.drawable.football_blue)
                val ballLabel = view.findViewById(R.id.football_text) as TextView
                ballLabel.textColor = handler.context.resources.getColor(R.color.pe_text_blue)
                // unselect must receive the old layout before selectedLayout is replaced; swapping
                // these two lines would pass it the newly chosen layout instead.
                handler.unselect(handler.selectedLayout)
                // The cast throws ClassCastException if the container isn't a LinearLayout.
                handler.selectedLayout = view as LinearLayout
                // filter runs before selectedName is updated, so during that call the handler
                // still holds the previous category name.
                handler.filter("足球")
                handler.selectedName = "足球"
            }
            R.id.basketball_container -> if (view == handler.selectedLayout) { } else {
                val ballIcon1 = view.findViewById(R.id.basketball) as ImageView
                ballIcon1.backgroundDrawable =
                    handler.context.resources.getDrawable(R.drawable.basketball_blue)
                val ballLabel1 = view.findViewById(R.id.basketball_text) as TextView
                ballLabel1.textColor = handler.context.resources.getColor(R.color.pe_text_blue)
                handler.unselect(handler.selectedLayout)
                handler.selectedLayout = view as LinearLayout
                handler.filter("篮球")
                handler.selectedName = "篮球"
            }
            R.id.volleyball_container -> if (view == handler.selectedLayout) { } else {
                val ballIcon2 = view.findViewById(R.id.volleyball) as ImageView
                ballIcon2.backgroundDrawable =
                    handler.context.resources.getDrawable(R.drawable.volleyball_blue)
                val ballLabel2 = view.findViewById(R.id.volleyball_text) as TextView
                ballLabel2.textColor = handler.context.resources.getColor(R.color.pe_text_blue)
                handler.unselect(handler.selectedLayout)
                handler.selectedLayout = view as LinearLayout
                handler.filter("排球")
                handler.selectedName = "排球"
            }
            R.id.tennis_container -> if (view == handler.selectedLayout) { } else {
                val ballIcon3 = view.findViewById(R.id.tennis) as ImageView
                ballIcon3.backgroundDrawable =
                    handler.context.resources.getDrawable(R.drawable.tennis_blue)
                val ballLabel3 = view.findViewById(R.id.tennis_text) as TextView
                ballLabel3.textColor = handler.context.resources.getColor(R.color.pe_text_blue)
                handler.unselect(handler.selectedLayout)
                handler.selectedLayout = view as LinearLayout
                handler.filter("网球")
                handler.selectedName = "网球"
            }
            R.id.badminton_container -> if (view == handler.selectedLayout) { } else {
                val ballIcon4 = view.findViewById(R.id.badminton) as ImageView
                ballIcon4.backgroundDrawable =
                    handler.context.resources.getDrawable(R.drawable.badminton_blue)
                val ballLabel4 = view.findViewById(R.id.badminton_text) as TextView
                ballLabel4.textColor = handler.context.resources.getColor(R.color.pe_text_blue)
                handler.unselect(handler.selectedLayout)
                handler.selectedLayout = view as LinearLayout
                handler.filter("羽毛球")
                handler.selectedName = "羽毛球"
            }
            R.id.Ping_pong_container -> if (view == handler.selectedLayout) { } else {
                val ballIcon5 = view.findViewById(R.id.Ping_pong) as ImageView
                ballIcon5.backgroundDrawable =
                    handler.context.resources.getDrawable(R.drawable.ping_pong_blue)
                val ballLabel5 = view.findViewById(R.id.Ping_pong_text) as TextView
                ballLabel5.textColor = handler.context.resources.getColor(R.color.pe_text_blue)
                handler.unselect(handler.selectedLayout)
                handler.selectedLayout = view as LinearLayout
                handler.filter("乒乓球")
                handler.selectedName = "乒乓球"
            }
            R.id.dance_container -> if (view == handler.selectedLayout) { } else {
                val ballIcon6 = view.findViewById(R.id.dance) as ImageView
                ballIcon6.backgroundDrawable =
                    handler.context.resources.getDrawable(R.drawable.dance_blue)
                val ballLabel6 = view.findViewById(R.id.dance_text) as TextView
                ballLabel6.textColor = handler.context.resources.getColor(R.color.pe_text_blue)
                handler.unselect(handler.selectedLayout)
                handler.selectedLayout = view as LinearLayout
                handler.filter("体育舞蹈")
                handler.selectedName = "体育舞蹈"
            }
            R.id.radio_container -> if (view == handler.selectedLayout) { } else {
                val ballIcon7 = view.findViewById(R.id.radio) as ImageView
                ballIcon7.backgroundDrawable =
                    handler.context.resources.getDrawable(R.drawable.radio_blue)
                val ballLabel7 = view.findViewById(R.id.radio_text) as TextView
                ballLabel7.textColor = handler.context.resources.getColor(R.color.pe_text_blue)
                handler.unselect(handler.selectedLayout)
                handler.selectedLayout = view as LinearLayout
                handler.filter("无线电测向")
                handler.selectedName = "无线电测向"
            }
            R.id.wushu_container -> if (view == handler.selectedLayout) { } else {
                val ballIcon8 = view.findViewById(R.id.wushu) as ImageView
                ballIcon8.backgroundDrawable =
                    handler.context.resources.getDrawable(R.drawable.wushu_blue)
                val ballLabel8 = view.findViewById(R.id.wushu_text) as TextView
                ballLabel8.textColor = handler.context.resources.getColor(R.color.pe_text_blue)
                handler.unselect(handler.selectedLayout)
                handler.selectedLayout = view as LinearLayout
                handler.filter("武术")
                handler.selectedName = "武术"
            }
            R.id.outdoor_container -> if (view == handler.selectedLayout) { } else {
                val ballIcon9 = view.findViewById(R.id.outdoor) as ImageView
                ballIcon9.backgroundDrawable =
                    handler.context.resources.getDrawable(R.drawable.outdoor_blue)
                val ballLabel9 = view.findViewById(R.id.outdoor_text) as TextView
                ballLabel9.textColor = handler.context.resources.getColor(R.color.pe_text_blue)
                handler.unselect(handler.selectedLayout)
                handler.selectedLayout = view as LinearLayout
                handler.filter("户外拓展")
                handler.selectedName = "户外拓展"
            }
            R.id.aerobics_container -> if (view == handler.selectedLayout) { } else {
                val ballIcon0 = view.findViewById(R.id.aerobics) as ImageView
                ballIcon0.backgroundDrawable =
                    handler.context.resources.getDrawable(R.drawable.aerobics_blue)
                val ballLabel0 = view.findViewById(R.id.aerobics_text) as TextView
                ballLabel0.textColor = handler.context.resources.getColor(R.color.pe_text_blue)
                handler.unselect(handler.selectedLayout)
                handler.selectedLayout = view as LinearLayout
                handler.filter("健美操")
                handler.selectedName = "健美操"
            }
            R.id.form_container -> if (view == handler.selectedLayout) { } else {
                val ballIcon10 = view.findViewById(R.id.form) as ImageView
                ballIcon10.backgroundDrawable =
                    handler.context.resources.getDrawable(R.drawable.form_blue)
                val ballLabel10 = view.findViewById(R.id.form_text) as TextView
                ballLabel10.textColor = handler.context.resources.getColor(R.color.pe_text_blue)
                handler.unselect(handler.selectedLayout)
                handler.selectedLayout = view as LinearLayout
                handler.filter("形体")
                handler.selectedName = "形体"
            }
        }
    }

    //  LessonPageCallback methods  //

    override fun hideFab() {
        // The selected page keeps its button visible, matching the scroll listener, which shows it
        // there on any scroll.
        if (lesson != "selected") {
            lesson_fab.hide()
        }
    }

    /**
     * The pe page re-filters stored data with no keyword, the selected page fetches again from the
     * server, and the collection and public pages reload through the handler.
     */
    override fun reloadLessons() {
        if (lesson == "pe") {
            handler.filter(null)
        } else if (lesson == "selected") {
            loadLessons()
        } else {
            handler.load()
        }
    }

    /**
     * Lifecycle hook that reruns the same per-page reload.
     */
    override fun reload() = reloadLessons()

    /**
     * The view is not attached here because the fragment manager adds it to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater?.inflate(R.layout.box_select_lessons, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Only the pe page shows the category bar, and only the selected page starts with the
        // button shown.
        when (lesson) {
            "pe" -> pe_select.visibility = View.VISIBLE
            "selected" -> lesson_fab.show()
        }
        // Lesson page controls initialization.
        handler = LessonHandler(activity, lesson, this, this)
        // The adapter gets the same handler instance that the fragment uses.
        adapter = LessonAdapter(activity, handler)
        layoutManager = LinearLayoutManager(activity)
        // Any scroll re-enables pull-to-refresh. Downward scrolls, or any scroll on the selected
        // page, show the button, and others hide it.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                refresh.isEnabled = true
                // dy is positive on a downward scroll; run only wraps the show call.
                if (dy > 0 || lesson == "selected") run {
                    lesson_fab.show()
                }
                else { lesson_fab.hide() }
            }
        })

        // Refresh control initialization.
        refresh.setOnRefreshListener {
            // A pull while a request is still out does nothing else; the earlier request's handler
            // stops the indicator.
            if (refreshing) { }
            else {
                refreshing = true
                // The collection page asks the server for its stars; every other page reloads its
                // list through loadLessons.
                when (lesson) {
                    "collection" ->
                        HduInHTTP.getInstance(activity).get("/selection/stars", tag,
                                object : Response.Listener<Any> {
                                    override fun onResponse(response: Any?) {
                                        // The reply is cast to a JSONArray, so a reply of another
                                        // type throws here, before the flag below is cleared.
                                        val responseArray = response as JSONArray
                                        refreshing = false
                                        refresh.isRefreshing = false
                                        // Clear the old stars, then mark the returned lessons as collected.
                                        val latest = handler.lessonDao.queryBuilder().where(
                                                SelectLessonItemDao.Properties.Collected.eq(true)).list()
                                        if (latest.isNotEmpty()) { latest.forEach { item ->
                                            item.collected = false
                                            handler.lessonDao.update(item)
                                        } }
                                        // Each entry's select_code is looked up in the DAO. A code
                                        // with no stored lesson makes list()[0] throw; the catch
                                        // prints it, and only that entry is skipped. With entries
                                        // c1 and c2 where only c1 is stored, c1 ends up starred
                                        // and c2 is left out.
                                        for (i in 0 until responseArray.length()) {
                                            try {
                                                val code = responseArray.getJSONObject(i).getString("select_code")
                                                val selectLessonItem = dao.queryBuilder().where(
                                                        SelectLessonItemDao.Properties.SelectCode.eq(code)).list()[0]
                                                selectLessonItem.collected = true
                                                handler.saveLesson(selectLessonItem, true)
                                            } catch (e: Exception) { e.printStackTrace() }
                                        }
                                        // Redraws the collection page from the database after the
                                        // flags have been updated.
                                        handler.load()
                                    }
                                }, this@LessonFragment)
                    else -> loadLessons()
                }
            }
        }

        // Fab clicks go to the handler with the clicked view and null as the second argument.
        lesson_fab.onClick { handler.onFabClick(it, null) }

        // PE category controls initialization.
        val footballContainer = view?.let { it.findViewById(R.id.football_container) as LinearLayout }
        footballContainer?.setOnClickListener(this)
        // On the pe page this simulated click runs onClick, so the handler must already exist. It
        // makes football the first chosen category and filters the list by it.
        if (lesson == "pe") footballContainer?.callOnClick()

        // The remaining containers share this fragment as their listener; their ids are matched in
        // onClick.
        basketball_container.setOnClickListener(this)
        volleyball_container.setOnClickListener(this)
        tennis_container.setOnClickListener(this)
        badminton_container.setOnClickListener(this)
        Ping_pong_container.setOnClickListener(this)
        dance_container.setOnClickListener(this)
        radio_container.setOnClickListener(this)
        wushu_container.setOnClickListener(this)
        outdoor_container.setOnClickListener(this)
        form_container.setOnClickListener(this)
        aerobics_container.setOnClickListener(this)

        // Recycler view setup.
        val lessons = handler.selectedLessons()
        // Both are set before loadLessons below, whose results reach the screen through the
        // adapter.
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // The empty-state hint shows only on the collection page when no lessons are stored, and
        // stays invisible everywhere else.
        collection_hint.visibility = if (lesson == "collection" && lessons.isEmpty()) View.VISIBLE else View.INVISIBLE
        if (lessons.isEmpty()) { }
        else {
            // Stored lessons from another selection session are dropped.
            AVAnalytics.updateOnlineConfig(mActivity)
            // The config is asked to update before the session value is read from it.
            val currentSession = AVAnalytics.getConfigParams(mActivity, "Statue.CourseSelection.CurrentSession")
            // Only the first stored lesson is checked. If its selectCode doesn't contain the
            // session value, deleteAll empties the whole table, not just this page's rows. The
            // lessons list above was read before this deletion.
            if (!(lessons[0] as SelectLessonItem).selectCode.contains(currentSession)) dao.deleteAll()
        }
        loadLessons()
        // The selected page, or a page that had no stored lessons, gets the visible indicator on
        // top of the load above.
        if (lesson == "selected" || lessons.isEmpty()) {
            // Move the refresh indicator down and show it while the lessons load.
            refresh.setProgressViewOffset(false, 0, NetworkUtil.dpToPx(24))
            refresh.isRefreshing = true
            loadLessons()
        }

    }

    /**
     * Collection data comes only from the database, so the refresh ends at once. When online,
     * other pages GET their url with this fragment as both listeners, and onResponse or
     * onErrorResponse then ends the refresh.
     */
    fun loadLessons() {
        val http = HduInHTTP.getInstance(activity)
        if (lesson == "collection") {
            refreshing = false
            refresh.isRefreshing = false
            handler.load()
        } else {
            if (NetworkUtil.isNetworkAvailable(activity)) {
                // The fragment's tag is passed as the request tag.
                http.get(url, tag, this, this)
            } else {
                // Nothing is sent, so the refresh ends here and the next pull is taken.
                refreshing = false
                refresh.isRefreshing = false
                Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** Builds one "name   result" line per lesson in the selection response. */
    fun buildResultText(it: JSONArray): StringBuilder {
        val builder = StringBuilder()
        for (i in 0 until it.length()) {
            // Each element is turned into a map; an empty map adds nothing.
            StringUtils.toMap(it.getJSONObject(i)).let { result ->
                when (result.isEmpty()) {
                    true -> { }
                    // keys.toString() gives "[c1]" for a single key, and the substring strips the
                    // brackets, so {"c1": "ok"} adds the lesson name, three spaces, ok and a
                    // newline. Each returned code must already be stored, because list()[0] is
                    // taken without a check. An object with two keys looks up the joined string
                    // "c1, c2".
                    false -> with (result.keys.toString().let { keys -> keys.substring(1, keys.length - 1)}) {
                        builder.append(dao.queryBuilder().where(
                                SelectLessonItemDao.Properties.SelectCode.eq(this)).list()[0].let { item -> "${item.name}   ${result.get(this)}\n" })
                    }
                }
            }
        }
        return builder
    }

    //  LessonSelectCallback methods  //

    override fun selectLessons(data: List<Map<String, String>>) {
        // This progress snackbar is stored. The later LENGTH_LONG snackbar takes its place on
        // screen, since the support library shows one snackbar at a time.
        showSnackbar("选课进行中...", "", Snackbar.LENGTH_INDEFINITE)
        val http = HduInHTTP.getInstance(activity)
        // Non-pe pages send all rows in one requestList call and expect a JSONArray of results.
        // The pe page POSTs only data[0] and expects one JSONObject, so data must not be empty
        // there.
        if (lesson != "pe") http.requestList(url, tag, data, object : Response.Listener<Any> {
            override fun onResponse(response: Any?) {
                showSnackbar("操作结束", "确认", Snackbar.LENGTH_LONG)
                // Both dialog buttons only dismiss, since showDialog adds its own dismissing
                // negative button.
                showDialog("选课结果", buildResultText(response as JSONArray).toString(),
                        "朕知道了", DismissDialogListener)
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                showSnackbar("似乎出了点问题...", "确认", Snackbar.LENGTH_LONG)
                // A null error or an exception thrown by ErrorHandler is caught and printed; the
                // callback passed to it finishes the activity.
                try { ErrorHandler.handle(error!!, activity) { activity.finish() } } catch (e: Exception) { e.printStackTrace() }
            }
        }) else http.request(url, tag, Request.Method.POST, data[0], object : Response.Listener<Any> {
            override fun onResponse(response: Any?) {
                showSnackbar("操作结束", "确认", Snackbar.LENGTH_LONG)
                // This bare cast throws for a reply that isn't an object, and otherwise
                // smart-casts response for toMap.
                response as JSONObject
                StringUtils.toMap(response).let { result ->
                    when (result.isEmpty()) {
                        true -> { }
                        // Uses the same key unwrapping as buildResultText, but here a single
                        // result makes up the whole dialog message.
                        false -> with (result.keys.toString().let { it.substring(1, it.length - 1)}) {
                            showDialog("选课结果",
                                    dao.queryBuilder().where(
                                            SelectLessonItemDao.Properties.SelectCode.eq(
                                                    this)).list().let { "${it[0].name}   ${result.get(this)}\n" },
                                    "朕知道了", DismissDialogListener)
                        }
                    }
                }
            }
            },  object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                showSnackbar("似乎出了点问题...", "确认", Snackbar.LENGTH_LONG)
                try { ErrorHandler.handle(error!!, activity) { activity.finish() } } catch (e: Exception) { e.printStackTrace() }
            }
        })
    }

    //  LessonDeselectCallback method  //

    override fun deselectLessons(selectCodes: List<String>) {
        // Sends one DELETE per code to url plus the code, for example /selection/selected/c1. Each
        // success reloads the list and shows the end snackbar, so three codes mean three reloads.
        // An empty list shows only the progress snackbar.
        showSnackbar("正在退选...", "", Snackbar.LENGTH_INDEFINITE)
        val http = HduInHTTP.getInstance(activity)
        for (selectCode in selectCodes) {
            // The DELETE carries an empty parameter map.
            http.request("$url/$selectCode", tag, Request.Method.DELETE, HashMap<String, String>(), object : Response.Listener<Any> {
                override fun onResponse(response: Any?) {
                    loadLessons()
                    showSnackbar("操作结束", "确认", Snackbar.LENGTH_LONG)
                }
            }, object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    showSnackbar("似乎出了点问题...", "确认", Snackbar.LENGTH_LONG)
                    try { ErrorHandler.handle(error!!, activity) { activity.finish() } } catch (e: Exception) { e.printStackTrace() }
                }
            })
        }
    }

    //  Response.ErrorListener methods  //

    override fun onErrorResponse(error: VolleyError?) {
        // Handles errors from list loads and star requests: the refresh ends, and any stored
        // progress snackbar is dismissed before ErrorHandler runs.
        refreshing = false
        refresh.isRefreshing = false
        snackbar?.dismiss()
        try { ErrorHandler.handle(error!!, activity) { activity.finish() } } catch (e: Exception) { e.printStackTrace() }
    }

    //  Response.Listener methods  //

    override fun onResponse(response: Any?) {
        // Parsing and saving happen in doAsync, off the UI thread; only the uiThread block touches
        // views.
        val result = response as JSONArray?
        doAsync {
            val lessons: MutableList<SelectLessonItem> = mutableListOf()
            // Checked once before the loop, so every lesson in this response gets the same second
            // argument to saveLesson, even after earlier saves have added rows.
            val empty = handler.lessonDao.load(handler.staffId, false).isEmpty()
            for (i in 0 until result!!.length()) {
                val jsonObject = result.getJSONObject(i)
                // parseLesson runs twice per entry: one result is kept for display and the other
                // is saved.
                lessons.add(Util.parseLesson(jsonObject, dao))
                handler.saveLesson(Util.parseLesson(jsonObject, dao), !empty)
            }
            uiThread {
                refreshing = false
                refresh.isRefreshing = false
                // The selected page shows the parsed list directly, the pe page re-filters, and
                // other pages reload from the database.
                if (lesson == "selected") {
                    adapter.updateLessons(lessons)
                } else if (lesson == "pe") {
                    handler.filter(null)
                } else {
                    handler.load()
                }
            }
        }
    }

    /**
     * Only LENGTH_INDEFINITE and LENGTH_LONG show anything. The indefinite snackbar is kept in
     * snackbar so it can be dismissed later, and any other duration, such as LENGTH_SHORT, shows
     * nothing.
     */
    fun showSnackbar(text: String, action: String, duration: Int) { when (duration) {
        Snackbar.LENGTH_INDEFINITE ->
            snackbar = Snackbar.make(coordinator, text, duration).also { it.show() }
        Snackbar.LENGTH_LONG -> Snackbar.make(coordinator, text, duration).show()
    }}

    /**
     * The positive button uses the caller's label and listener; the negative button always
     * dismisses.
     */
    override fun showDialog(title: String, message: String, PositiveButton: String, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(activity).apply {
            setTitle(title)
            setMessage(message)
            setPositiveButton(PositiveButton, listener)
            setNegativeButton("且慢", DismissDialogListener)
        }.create().show()
    }

    override fun showLessons(data: List<SelectLessonItem>) {
        // The collection hint follows the data, but the selected page's list is fed by onResponse
        // instead, so updates from the handler are ignored there.
        collection_hint.visibility = if (data.isEmpty() && lesson == "collection") View.VISIBLE else View.INVISIBLE
        if (lesson == "selected") { } else {
            adapter.updateLessons(data)
        }
    }

    /** Posts the starred lessons in [map]. */
    override fun submitStars(map: Map<String, String>) {
        // The reply is not used. Errors go to this fragment's onErrorResponse, which also ends any
        // refresh.
        HduInHTTP.getInstance(activity).request("/selection/stars", tag, Request.Method.POST, map,
            object : Response.Listener<Any> {
                override fun onResponse(response: Any?) {
                    response.let {
                        // A non-null reply that isn't a JSONObject makes this cast throw.
                        it as JSONObject?
                        it?.toString()
                    }
                }
            }, this)
    }

    /**
     * Removes one star by select code. The success reply is ignored, and errors go to
     * onErrorResponse.
     */
    override fun deleteStar(selectCode: String) {
        HduInHTTP.getInstance(activity).request("/selection/stars/$selectCode", tag, Request.Method.DELETE,
                HashMap<String, String>(), EmptyResponseListener, this)
    }
}

/*
 * Searches courses by keyword and lists the results in a pull-to-refresh list. onCreate binds the
 * adapter to the shared lessons list. It starts searchLessons when the keyboard's search action
 * fires or when the user pulls to refresh. searchLessons requests the first page for the
 * URL-encoded keyword, removes duplicates through JsonRepeat, rebuilds lessons and passes them to
 * the adapter. The success and error callbacks both end the refresh animation, hide the loading
 * indicator and reset isLoadingMore, hasMore and page.
 */
package cc.pridalio.hduin.view.box.rublesson

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.util.CommonHTTP
import cc.pridalio.hduin.util.JsonRepeat
import cc.pridalio.hduin.view.BaseActivity
import cc.pridalio.hduin.view.box.rublesson.adapter.LessonAdapter
import com.android.volley.Response
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.activity_rub_search.*
import org.jetbrains.anko.onClick
import org.json.JSONArray
import java.net.URLEncoder

open class RubSearchActivity : BaseActivity() {
    private var hotKeywords = listOf("购物", "美食", "发送到哪近三年的骄傲", "三年级大", "浓缩的那是")
    private val http: CommonHTTP by lazy { CommonHTTP.getInstance(this) }
    /**
     * This is the list instance the adapter is created with. Each successful parse clears and
     * refills it.
     */
    var lessons = ArrayList<Lesson>()
    /**
     * Stays null until onCreate. The success callback uses it with !!.
     */
    var adapter: LessonAdapter? = null
    private val pageSize = 20
    var page = 1
    var hasMore = true
    /**
     * Set only when the search action fires. A pull-to-refresh reuses the last keyword, which is
     * an empty string before the first search.
     */
    var keyword = ""
    /**
     * Only onRefresh checks and sets this flag. A search started from the keyboard neither checks
     * nor sets it.
     */
    var isLoadingMore = false

    fun searchLessons() {
        // The keyword is URL-encoded as UTF-8 so spaces and Chinese text survive in the query. The
        // page parameter is fixed at 1 no matter what the page field holds.
        http.request("http://203.0.113.18:3002/common/course_search?class_name=${URLEncoder.encode(keyword, "UTF-8")}&page=1&perPage=2333", tag, Response.Listener<JSONArray> {
                try {
                    // The org.json response is re-parsed from its text into a fastjson array, the
                    // type passed to JsonRepeat.removeDuplicates.
                    val array = JsonRepeat.removeDuplicates(com.alibaba.fastjson.JSONArray.parseArray(it.toString()), 2)
                    // Clearing comes after parsing. If parseArray throws, the old lessons remain
                    // and are handed to the adapter again.
                    lessons.clear()
                    for (i in 0 until array.count()) {
                        val lesson = Lesson()
                        val e = array.getJSONObject(i)
                        lesson.setClassName(e.getString("class_name"))
                        lesson.setClassId(e.getString("class_id"))
                        lesson.setId(e.getString("id"))
                        // The course type is stored padded with one space on each side.
                        lesson.setCourseType(" ${e.getString("KCXZ")} ")
                        lesson.setNum(e.getString("num"))
                        lessons.add(lesson)
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // This runs even after an exception, so the list always reflects the current contents
            // of lessons.
            adapter!!.setData(lessons)
            search_lesson_recycler_view.refreshComplete()

            hideLoading()
            isLoadingMore = false
            hasMore = true
            page = 1
        }, Response.ErrorListener {
            it.networkTimeMs
            search_lesson_recycler_view.refreshComplete()

            hideLoading()
            isLoadingMore = false
            hasMore = true
            page = 1
        })
    }

    /**
     * Acts only while the indicator is running, so calling it from both callbacks or more than
     * once is harmless.
     */
    fun hideLoading() {
        if (search_loading.isStart()) {
            search_loading.stop()
            search_loading.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rub_search)
        search_lesson_recycler_view.layoutManager = LinearLayoutManager(this)
        adapter = LessonAdapter(lessons, this)
        search_lesson_recycler_view.adapter = adapter

        search_lesson_recycler_view.setRefreshProgressStyle(3)
        search_lesson_recycler_view.setLoadingMoreProgressStyle(25)
        // The listener returns false for every action, so the editor's default handling still runs
        // after a search starts.
        search_edit.setOnEditorActionListener { textView: TextView, i: Int, keyEvent: KeyEvent? ->
            when (i) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    keyword = search_edit.text.toString()
                    hot_search_layout.visibility = View.GONE
                    search_result.visibility = View.VISIBLE
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                            .hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    searchLessons()
                }
            }
            false
        }
        // Load-more only ends its own animation. Only refresh starts a search.
        search_lesson_recycler_view.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                search_lesson_recycler_view.loadMoreComplete()
            }

            override fun onRefresh() {
                // Guards against repeated triggers starting overlapping requests; the
                // flag is cleared in both callbacks of searchLessons.
                if (!isLoadingMore) {
                    isLoadingMore = true
                    searchLessons()
                }
            }
        })

        rub_back.onClick {
            finish()
        }
    }
}

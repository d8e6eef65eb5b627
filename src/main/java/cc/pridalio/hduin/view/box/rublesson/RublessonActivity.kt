/*
 * Shows lessons in three tabs: professional courses, public courses and a saved list. The lessons
 * come from a JSON string in the launching intent, with repeats removed by
 * JsonRepeat.removeRepeat. If the intent has no extras, they come from an HTTP request whose
 * listener parses the reply instead. Both paths fill the shared lessons list and then call
 * setupTabs, which splits it with JsonRepeat.separate and attaches the pager to the tab layout.
 * The header controls open the search screen or the filter screen.
 */
package cc.pridalio.hduin.view.box.rublesson

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.InputType
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.util.CommonHTTP
import cc.pridalio.hduin.util.JsonRepeat
import cc.pridalio.hduin.util.Preference
import cc.pridalio.hduin.view.BaseActivity
import cc.pridalio.hduin.view.box.rublesson.adapter.LessonPagerAdapter
import cc.pridalio.hduin.view.box.rublesson.fragment.CollectFragment
import cc.pridalio.hduin.view.box.rublesson.fragment.ProfessLessonFragment
import cc.pridalio.hduin.view.box.rublesson.fragment.PublicLessonFragment
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.android.volley.Response
import com.android.volley.VolleyError
import kotlinx.android.synthetic.main.activity_rublesson.*
import org.jetbrains.anko.onClick
import org.json.JSONException

class RublessonActivity : BaseActivity() {

    private val tabTitles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    private val http: CommonHTTP by lazy { CommonHTTP.getInstance(this@RublessonActivity) }
    val lessons = ArrayList<Lesson>()
    private var lessonList = ""
    /**
     * Titles and fragments are cleared first, so a repeated call rebuilds three tabs instead of
     * appending more. A new adapter is built on every call.
     */
    fun setupTabs(professData: ArrayList<Lesson>) {
        tabTitles.clear()
        fragments.clear()  // 清空数据
        tabTitles.add("专业课")
        tabTitles.add("公选课")
        tabTitles.add("我的收藏")

        // Split out the public list first, while professData still names the full parameter. The
        // next line rebinds that name to the filtered list.
        val publicData = JsonRepeat.separate(professData,2)
        val professData = JsonRepeat.separate(professData,1)

        // Fragments are added in the same order as the titles above, so position 0 pairs 专业课 with
        // ProfessLessonFragment.
        fragments.add(ProfessLessonFragment(professData))
        fragments.add(PublicLessonFragment(publicData))
        fragments.add(CollectFragment())

        val tabLayout = findViewById(R.id.tab_layout) as TabLayout
        val viewPager = findViewById(R.id.rub_viewPager) as ViewPager
        viewPager.adapter = LessonPagerAdapter(supportFragmentManager, tabTitles, fragments)
        tabLayout.setupWithViewPager(viewPager)

    }


    /**
     * The network reply uses the keys attributes and count, while the intent path reads KCXZ and
     * num for the same fields. If a JSONException stops the loop partway, the lessons parsed
     * before it stay in the list and setupTabs still runs.
     */
    inner class ResponseListener : Response.Listener<org.json.JSONArray> {
        override fun onResponse(response: org.json.JSONArray?) {
            val lessonJson = response!!
            try {
                for (i in 0 until lessonJson.length()) {
                    val lesson = Lesson()
                    val item: org.json.JSONObject = lessonJson.getJSONObject(i)
                    lesson.className = item.getString("class_name")
                    lesson.classId = item.getString("class_id")
                    lesson.id = item.getString("id")
                    // Both paths pad attributes with a space on each side, so "A" is stored as " A
                    // ".
                    lesson.attributes = " " + item.getString("attributes") + " "
                    lesson.count = "" + item.getString("count")
                    lessons.add(lesson)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            setupTabs(lessons)
        }
    }

    /**
     * setupTabs is called only from the success paths, so a failed request leaves the tabs unset.
     */
    object ErrorListener : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {
            error!!.networkTimeMs
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rublesson)
        // Any extras at all select the intent path, and the JSON is then read from the lessonList
        // extra.
        if (intent.extras != null) {
            lessonList = intent.getStringExtra("lessonList")
            val jsonArr = JSONArray.parseArray(lessonList)
            // Repeats are removed only here. The network reply goes to the list as received.
            val lessonJson = JsonRepeat.removeRepeat(jsonArr)
            for (i in 0 until lessonJson.size) {
                val lesson = Lesson()
                val item: JSONObject = lessonJson.getJSONObject(i)
                lesson.className = item.getString("class_name")
                lesson.classId = item.getString("class_id")
                lesson.id = item.getString("id")
                lesson.attributes = " " + item.getString("KCXZ") + " "
                lesson.count = item.getString("num")
                lessons.add(lesson)
            }
            setupTabs(lessons)
        } else {
            // The department comes from the staffUnit preference, and perPage=999 asks for up to
            // 999 rows in a single page.
            http.requestJsonArray("http://203.0.113.18:3002/common/getDepartCourseInfo?department=" + Preference.getString(staffPrefs, "staffUnit") + "&page=1&perPage=999", tag, ResponseListener(), ErrorListener)
        }

        rub_back.onClick {
            finish()
        }

        rub_search_edit.onClick {

            startActivity(Intent(this@RublessonActivity, RubSearchActivity::class.java))
        }

        search_edit.onClick {

            startActivity(Intent(this@RublessonActivity, RubSearchActivity::class.java))
        }
        // TYPE_NULL marks the field as non-editable text, so a tap runs the click handler above
        // instead of typing.
        search_edit.setInputType(InputType.TYPE_NULL)
        rublesson_fab.onClick {
            startActivity(Intent(this@RublessonActivity, RubScreenActivity::class.java))
            // Unlike the search controls, the filter button closes this activity after opening
            // RubScreenActivity.
            finish() // 结束当前activity
        }
    }
}

/*
 * Screen that lists either card consumption records or running achievements, chosen by the "type"
 * extra (0 or 1). onCreate sets up the toolbar and an empty DetailAdapter, then sends one request
 * whose path includes the staffId stored in preferences. The matching listener parses the returned
 * JSON array into ConsumeRecord objects and passes them to adapter.setData. An entry that fails to
 * parse is printed and skipped, so the rest still show. Both error listeners go through
 * handleError. The listeners are nested classes that hold the activity as a field rather than
 * capturing it.
 */
package cc.pridalio.hduin.view.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cc.pridalio.hduin.ResourceIds
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.model.running.ConsumeRecord
import cc.pridalio.hduin.util.ConsumeRequest
import cc.pridalio.hduin.util.DateFormatter
import cc.pridalio.hduin.util.ErrorHandler
import cc.pridalio.hduin.util.HduInHTTP
import cc.pridalio.hduin.util.Preference
import cc.pridalio.hduin.view.BaseActivity
import cc.pridalio.hduin.view.mine.adapter.DetailAdapter
import com.android.volley.Response
import com.android.volley.VolleyError
import java.text.ParseException
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import org.jetbrains.anko.find
import org.jetbrains.anko.onClick
import org.json.JSONArray

class MineDetailActivity : BaseActivity() {
    lateinit var adapter: DetailAdapter

    /**
     * Type values the screen understands: 0 for consumption records, 1 for achievements.
     */
    private var defaultType: Int = 0
    private val achievementType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_detail_activity)

        // A missing extra gives -1, which matches neither branch, so no request is sent and the
        // list stays empty.
        val type = this.intent.getIntExtra("type", -1)

        findViewById<View>(ResourceIds.ViewIds.bar).find<TextView>(R.id.toolbar_find_back_publish_title).text = "一卡通详情"
        // Closing uses a fade transition instead of the default one.
        find<LinearLayout>(ResourceIds.ViewIds.toolbar_find_back_publish_back).onClick {
            finish()
            overridePendingTransition(R.anim.activity_change_style_fade_in, R.anim.activity_change_style_fade_out)
        }

        val list = ArrayList<ConsumeRecord>()
        // The adapter starts with an empty list; rows appear only when a response listener calls
        // setData.
        adapter = DetailAdapter(this, list, type, pref)

        (findViewById<RecyclerView>(ResourceIds.ViewIds.mine_detail_recyclerView)).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }

        if (type == defaultType) {
            // The consumption query sends a sort parameter to the server, while the achievement
            // results are sorted locally instead.
            ConsumeRequest.getInstance(this).request("/card/consume/" + Preference.get(pref, "staffId") + "?sort=-DEALTIME",
                    this@MineDetailActivity.tag,
                    ConsumeResponseListener(this),
                    ConsumeErrorListener(this))
        } else if (type == achievementType) {
            HduInHTTP.getInstance(this).request("/run/achievements/" + Preference.get(pref, "staffId"),
                    this@MineDetailActivity.tag,
                    AchievementResponseListener(this),
                    AchievementErrorListener(this))
        }
    }

    private class ConsumeResponseListener(private val activity: MineDetailActivity) : Response.Listener<Any> {

        override fun onResponse(response: Any) {
            val array = response as JSONArray
            val list = ArrayList<ConsumeRecord>()
            // With an empty array the range is empty, and the adapter receives an empty list.
            for (i in 0..(array.length() - 1)) {
                val obj = array.getJSONObject(i)
                // The try wraps each entry on its own, so one bad record drops only itself.
                try {
                    val record = ConsumeRecord("")
                    "流水" + obj.getDouble("MONDEAL")
                    var mondeal = obj.getString("MONDEAL")
                    val date = obj.getString("DEALTIME")
                    record.date = date
                    // For example, "12.345" has its dot at index 2, so the range from 4 to the end
                    // is removed and "12.3" is left.
                    if (mondeal.contains(".")) {
                        // keep only one digit after the decimal point
                        mondeal = mondeal.removeRange(mondeal.indexOf(".") + 2, mondeal.length)
                    }
                    // The amount is stored as the trimmed string, not as a number.
                    record.amount = mondeal
                    list.add(record)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            activity.adapter.setData(list)
        }
    }

    private class ConsumeErrorListener(val activity: MineDetailActivity) : Response.ErrorListener {
        override fun onErrorResponse(e: VolleyError) {
            handleError(activity, e)
        }
    }

    private class AchievementResponseListener(private val activity: MineDetailActivity) : Response.Listener<Any> {

        override fun onResponse(response: Any) {
            // The response is expected to be a JSONArray; any other type makes this cast throw.
            val array = response as JSONArray
            val items = ArrayList<ConsumeRecord>()
            for (i in 0..array.length() - 1) {
                val obj = array.getJSONObject(i)

                try {
                    val record = ConsumeRecord("")

                    val date = obj.getString("date")
                    record.date = date
                    // A missing or mistyped field makes getBoolean, getInt or getDouble throw, and
                    // only this entry is skipped.
                    val isValid = obj.getBoolean("isValid")
                    record.valid = isValid
                    val mileage = obj.getInt("mileage")
                    record.mileage = mileage
                    val speed = obj.getDouble("speed")
                    record.speed = speed
                    val domain = obj.getString("domain")
                    record.domain = domain

                    items.add(record)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            try {
                // Sorting happens after parsing is complete, so only records that parsed are
                // ordered.
                Collections.sort(items, DateComparator)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            activity.adapter.setData(items)
        }

        // newest date first
        object DateComparator: Comparator<ConsumeRecord> {
            /**
             * Both dates are parsed with the yyyy-MM-dd pattern on every comparison.
             */
            override fun compare(a: ConsumeRecord, b: ConsumeRecord): Int {
                val date1 = DateFormatter.parse("yyyy-MM-dd", a.date)
                val date2 = DateFormatter.parse("yyyy-MM-dd", b.date)

                // The operands are reversed, so when a is later than b the result is negative and
                // a is placed first.
                return date2.time.compareTo(date1.time)
            }
        }
    }

    private class AchievementErrorListener(val activity: MineDetailActivity) : Response.ErrorListener {
        override fun onErrorResponse(e: VolleyError) {
            handleError(activity, e)
        }
    }

    companion object {
        /**
         * The error goes to ErrorHandler with a callback that finishes this activity; any
         * exception thrown while handling it is only printed.
         */
        fun handleError(activity: MineDetailActivity, e: VolleyError) {
            try {
                ErrorHandler.handle(e, activity) { activity.finish() }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

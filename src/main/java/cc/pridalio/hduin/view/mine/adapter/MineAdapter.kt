/*
 * Builds the Mine page as three fixed cards, each with its own view type. load sends four requests
 * at once, and each answer updates the Preference store, the matching card model and that card's
 * row. A shared pending counter hides the spinner and scrolls to the top only after every request
 * has answered or failed.
 */
package cc.pridalio.hduin.view.mine.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.util.ConsumeRequest
import cc.pridalio.hduin.util.ErrorHandler
import cc.pridalio.hduin.util.HduInHTTP
import cc.pridalio.hduin.util.Preference
import cc.pridalio.hduin.view.mine.Mine
import cc.pridalio.hduin.view.mine.MineDetailActivity
import cc.pridalio.hduin.view.mine.MineWeekScheduleActivity
import cc.pridalio.hduin.view.mine.SunRunningActivity
import cc.pridalio.hduin.view.mine.schedule.ScheduleDataProvider
import cc.pridalio.hduin.widget.mine.TodaySchedule
import com.android.volley.Response
import com.android.volley.VolleyError
import org.json.JSONArray
import org.json.JSONObject

/**
 * The cards of the Mine page: today's courses, the campus card (balance and latest spending) and the running
 * record. [load] fetches all three; the page's spinner shows until every answer is in.
 */
class MineAdapter(private val context: Context, private val mine: Mine, private val manager: LinearLayoutManager)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The campus card: balance and the latest spending ("" until known). */
    class Card(var balance: String, var latest: String)

    /** The running record as stored: "times,speed,distance". */
    class Running(var record: String)

    private val preference = Preference.get(context)
    private val provider = ScheduleDataProvider(context)
    /**
     * The schedule card is built on the same provider that load fetches with, and update is called
     * again after each fetch.
     */
    private val schedule = TodaySchedule(provider)
    /**
     * The card starts from the stored balance, so it shows a value before its request answers.
     */
    private val card = Card(preference["balance"], "")
    private val running = Running(preference["runCache"])
    /**
     * This order fixes each card's position and, through getItemViewType, its view type: 0 is the
     * schedule, 1 the card and 2 the running record.
     */
    val items: List<Any> = listOf(schedule, card, running)
    /** Answers still awaited by the loads under way. */
    private var pending = 0

    init {
        // Draws from the courses already stored, before any fetch, so the schedule card is filled
        // at once.
        schedule.update()
        load()
    }

    fun load() {
        mine.showRefreshing()
        val staffId = preference["staffId"]
        // Four answers are expected, one per request below, and each success or failure calls done
        // exactly once. A second load while one is running adds four more, so the spinner stays up
        // until all eight have arrived.
        pending += 4
        provider.fetch(mine.requestTag, Response.Listener<JSONArray> {
            schedule.update()
            done()
        }, Response.ErrorListener { fail(it) })
        ConsumeRequest.getInstance(context).request("/card/remaining/" + staffId, mine.requestTag, Response.Listener<JSONArray> {
            // The balance is saved first and then read back, so the card shows the stored form of
            // REMAINING, the same value that DetailAdapter's summary reads.
            preference.setBalance(it.getJSONObject(0).getString("REMAINING"))
            card.balance = preference["balance"]
            notifyItemChanged(items.indexOf(card))
            done()
        }, Response.ErrorListener { fail(it) })
        ConsumeRequest.getInstance(context).request("/card/consume/" + staffId + "?sort=-DEALTIME&limit=1", mine.requestTag, Response.Listener<JSONArray> {
            // The query asks for one record sorted on -DEALTIME. An empty answer leaves latest
            // empty, which the card shows as having no spending record.
            card.latest = if (it.length() == 0) "" else it.getJSONObject(0).let { o -> o.getString("DEALTIME") + "  " + o.getString("MONDEAL") + " 元" }
            notifyItemChanged(items.indexOf(card))
            done()
        }, Response.ErrorListener { fail(it) })
        HduInHTTP.getInstance(context).request("/run/info/" + staffId, mine.requestTag, Response.Listener<JSONObject> {
            // The record is saved as "times,speed,distance", the form that bind and DetailAdapter
            // split on commas.
            preference.setRunInfo(it.getString("times") + "," + it.getString("speed") + "," + it.getString("distance"))
            running.record = preference["runCache"]
            notifyItemChanged(items.indexOf(running))
            done()
        }, Response.ErrorListener {
            // 404: no valid run yet, which the card shows as such
            if (it.networkResponse?.statusCode == 404) {
                // An empty record splits into a single field, so bind takes the no-run branch.
                running.record = ""
                notifyItemChanged(items.indexOf(running))
                done()
            } else {
                fail(it)
            }
        })
    }

    private fun done() {
        pending -= 1
        // Only the call that brings pending back to zero hides the spinner and scrolls the list
        // back to its top.
        if (pending == 0) {
            mine.hideRefreshing()
            manager.scrollToPosition(0)
        }
    }

    private fun fail(error: VolleyError) {
        // The callback given to ErrorHandler finishes the hosting activity; done still runs
        // afterwards, so the count stays balanced.
        ErrorHandler.handle(error, context) { mine.mActivity.finish() }
        done()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each position is its own view type, so onCreateViewHolder picks the layout from
     * items[viewType] and no holder is ever shared between cards.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = when (items[viewType]) {
            is TodaySchedule -> R.layout.mine_item_schedule
            is Card -> R.layout.mine_item_card
            else -> R.layout.mine_item_running
        }
        return object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        val item = items[position]
        when (item) {
            is TodaySchedule -> {
                item.bind(view)
                view.findViewById<View>(R.id.mine_schedule_week).setOnClickListener {
                    context.startActivity(Intent(context, MineWeekScheduleActivity::class.java))
                }
            }
            is Card -> {
                view.findViewById<TextView>(R.id.mine_card_balance).text = if (item.balance.isEmpty()) "--" else "¥" + item.balance
                view.findViewById<TextView>(R.id.mine_card_latest).text =
                        if (item.latest.isEmpty()) "暂无消费记录" else "最近消费：" + item.latest
                view.setOnClickListener { openDetail(0) }
            }
            is Running -> {
                val record = item.record.split(",")
                val noRun = record.size < 3
                // Distance is divided by 1000 to give km, so "12,3.2,24000" shows 有效 12 次 · 平均 3.2
                // m/s · 共 24.0 km.
                view.findViewById<TextView>(R.id.mine_running_summary).text = if (noRun) "暂无跑步记录" else
                    "有效 " + record[0] + " 次 · 平均 " + record[1] + " m/s · 共 " + (record[2].toDouble() / 1000) + " km"
                // without a run record there is no way into the run detail or SunRunningActivity
                val more = view.findViewById<View>(R.id.mine_running_more)
                more.visibility = if (noRun) View.GONE else View.VISIBLE
                // Passing null removes a click listener left by an earlier bind made while a
                // record was present.
                view.setOnClickListener(if (noRun) null else View.OnClickListener { openDetail(1) })
                more.setOnClickListener {
                    context.startActivity(Intent(context, SunRunningActivity::class.java))
                }
            }
        }
    }

    /** MineDetailActivity with type 0 (card spending) or 1 (run achievements). */
    private fun openDetail(type: Int) {
        context.startActivity(Intent(context, MineDetailActivity::class.java).putExtra("type", type))
        // Sets the fade pair for the activity start just above; this call must follow
        // startActivity to take effect.
        mine.mActivity.overridePendingTransition(R.anim.activity_change_style_fade_in, R.anim.activity_change_style_fade_out)
    }
}

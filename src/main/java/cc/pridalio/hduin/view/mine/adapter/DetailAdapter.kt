/*
 * Binds a summary row at position 0, followed by one row per ConsumeRecord; the type decides
 * whether the rows show card amounts or run results. The summary reads the Preference store at
 * bind time, so it shows whatever was last saved there. New data arrives through setData, which
 * also redraws, or by assigning the data field directly, which does not.
 */
package cc.pridalio.hduin.view.mine.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.model.running.ConsumeRecord
import cc.pridalio.hduin.util.Preference

/**
 * The list of a Mine detail screen: type 0 card spendings under the stored balance, type 1 runs under the stored
 * running record ("times,speed,distance").
 */
open class DetailAdapter(private val context: Context, data: ArrayList<ConsumeRecord>, private val type: Int,
                         private val preference: Preference) : RecyclerView.Adapter<DetailAdapter.Holder>() {
    @JvmField
    var data: List<ConsumeRecord> = data

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val date: TextView = view.findViewById(R.id.mine_detail_date)
        val title: TextView = view.findViewById(R.id.mine_detail_title)
        val value: TextView = view.findViewById(R.id.mine_detail_value)
    }

    fun setData(list: List<ConsumeRecord>) {
        data = list
        notifyDataSetChanged()
    }

    /** The summary row comes first. */
    override fun getItemCount(): Int = data.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.mine_detail_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        if (position == 0) {
            holder.date.text = if (type == 0) "一卡通余额" else "阳光长跑"
            holder.title.text = "共 " + data.size + " 条记录"
            holder.value.text = if (type == 0) preference["balance"].let { if (it.isEmpty()) "" else "¥" + it } else {
                val record = preference["runCache"].split(",")
                // The run summary needs all three fields: "12,3.2,24000" shows "有效 12 次", while a
                // stored value with fewer fields, or an empty one, shows nothing.
                if (record.size < 3) "" else "有效 " + record[0] + " 次"
            }
            return
        }
        // Record rows are shifted by one to make room for the summary row, so position 1 binds
        // data[0].
        val record = data[position - 1]
        holder.date.text = record.date
        if (type == 0) {
            // Only the sign of amount decides the label: "-12.50" is shown as 消费, and anything
            // else as 充值.
            holder.title.text = if (record.amount.startsWith("-")) "消费" else "充值"
            holder.value.text = record.amount + " 元"
        } else {
            holder.title.text = record.domain + (if (record.valid) "  有效" else "  无效")
            holder.value.text = record.mileage.toString() + " m  " + record.speed + " m/s"
        }
    }
}

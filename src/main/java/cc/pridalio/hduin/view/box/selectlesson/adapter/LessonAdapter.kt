/*
 * Binds lessons to rows and passes each row's star and check taps to the shared LessonHandler,
 * which owns the checked and starred state. updateLessons replaces the list shown, and refresh
 * redraws the rows after that state changed without a new list.
 */
package cc.pridalio.hduin.view.box.selectlesson.adapter

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.dao.SelectLessonItem
import cc.pridalio.hduin.view.box.selectlesson.LessonHandler

/** Rows of lessons: name, teacher, place and time, seats taken of total, a star and a check box. */
class LessonAdapter(private val activity: FragmentActivity, private val handler: LessonHandler)
    : RecyclerView.Adapter<LessonAdapter.ViewHolder>() {

    private var lessons: List<SelectLessonItem> = emptyList()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name = view.findViewById<TextView>(R.id.select_lesson_name)
        val teacher = view.findViewById<TextView>(R.id.select_lesson_teacher)
        val time = view.findViewById<TextView>(R.id.select_lesson_time)
        val number = view.findViewById<TextView>(R.id.select_lesson_number)
        val star = view.findViewById<ImageView>(R.id.select_lesson_star)
        val check = view.findViewById<CheckBox>(R.id.select_lesson_check)
    }

    fun updateLessons(data: List<SelectLessonItem>) {
        lessons = data
        notifyDataSetChanged()
    }

    fun refresh() = notifyDataSetChanged()

    override fun getItemCount() = lessons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(activity).inflate(R.layout.box_select_lesson_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = lessons[position]
        holder.name.text = item.name
        holder.teacher.text = item.teacher
        // Time and place share one view, separated by two spaces.
        holder.time.text = "${item.time}  ${item.place}"
        // Example: 45 selected of 60 shows "45/60".
        holder.number.text = "${item.selectedNum}/${item.total}"
        // A null collected flag shows the unstarred icon.
        holder.star.setImageResource(if (item.collected == true) R.drawable.collected else R.drawable.collection)
        holder.star.setOnClickListener {
            handler.star(item)
            // The whole list is redrawn so the star icon follows the toggled flag.
            notifyDataSetChanged()
        }
        holder.check.setOnClickListener(null)
        // The tick comes from the handler's list, not from the recycled box, so a reused row never
        // shows another lesson's tick.
        holder.check.isChecked = handler.isChecked(item)
        // The listener is attached after the state is set, and check reads the box's new state
        // when the tap arrives.
        holder.check.setOnClickListener { handler.check(holder.check, item) }
    }
}

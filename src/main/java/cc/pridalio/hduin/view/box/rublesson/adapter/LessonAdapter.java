/*
 * Lists sit-in courses and opens LessonDetailActivity for a tapped course, passing one class id
 * and the course code as extras. setData and updateData replace the list and redraw every row. The
 * click handler reads the current list, so it follows those replacements.
 */
package cc.pridalio.hduin.view.box.rublesson.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.view.box.rublesson.Lesson;
import cc.pridalio.hduin.view.box.rublesson.LessonDetailActivity;

import java.util.List;

/** One row a course: name, nature and number of classes; a tap opens its classes. */
public class LessonAdapter extends RecyclerView.Adapter<LessonAdapter.ViewHolder> {
    /**
     * Kept by reference, not copied; the holder's click reads this field when the row is tapped.
     */
    private List<Lesson> lessons;
    private final Context context;

    public LessonAdapter(List<Lesson> lessons, Context context) {
        this.lessons = lessons;
        this.context = context;
    }

    public void setData(List<Lesson> lessons) {
        this.lessons = lessons;
        notifyDataSetChanged();
    }

    public void updateData(List<Lesson> lessons) {
        setData(lessons);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rub_lesson_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Lesson lesson = lessons.get(position);
        holder.name.setText(lesson.getClassName());
        // attributes is shown exactly as stored, so any padding comes from whoever set it.
        holder.nature.setText(lesson.getAttributes());
        // For example, count "4" shows 4个教学班. An unset count shows the suffix alone, because
        // fields default to empty.
        holder.count.setText(lesson.getCount() + "个教学班");
    }

    @Override
    public int getItemCount() {
        return lessons.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView name;
        final TextView nature;
        final TextView count;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(ResourceIds.ViewIds.rub_item_name);
            nature = itemView.findViewById(ResourceIds.ViewIds.rub_item_nature);
            count = itemView.findViewById(ResourceIds.ViewIds.rub_item_count);
            // The whole row is the click target, unlike CollectLessonAdapter, where only the star
            // reacts.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Lesson lesson = lessons.get(getAdapterPosition());
            Intent intent = new Intent(context, LessonDetailActivity.class);
            // The "id" extra carries one class id, and "lessonId" carries the course code from
            // getClassId. LessonDetailActivity must read those two keys.
            intent.putExtra("id", lesson.getId());
            intent.putExtra("lessonId", lesson.getClassId());
            context.startActivity(intent);
        }
    }
}

/*
 * Shows the classes of a course and lets the user star them. The collection lives only in
 * SharedPreferences: toggle rewrites the stored id string, then notifyItemChanged rebinds the row.
 * onBindViewHolder reads the preferences again to decide the star state. Nothing is cached in
 * memory, so another writer of the same key is seen on the next bind.
 */
package cc.pridalio.hduin.view.box.rublesson.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.view.box.rublesson.CollectLesson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One row a class: place, time, teacher, enrolled/capacity, and a star that collects or uncollects
 * the class. Collected class ids are kept as one comma separated string under "id" in the
 * "LessonCollect" preferences, which the collection tab reads.
 */
public class CollectLessonAdapter extends RecyclerView.Adapter<CollectLessonAdapter.ViewHolder> {
    /**
     * Replaced as a whole by setData. The holder's click reads this field, so it always acts on
     * the current list.
     */
    private List<CollectLesson> lessons;
    private final Context context;
    private final SharedPreferences collected;

    public CollectLessonAdapter(List<CollectLesson> lessons, Context context) {
        this.lessons = lessons;
        this.context = context;
        // The "LessonCollect" name and the "id" key are all that links this adapter with anything
        // else that reads the collection.
        this.collected = context.getSharedPreferences("LessonCollect", Context.MODE_PRIVATE);
    }

    public void setData(List<CollectLesson> lessons) {
        this.lessons = lessons;
        notifyDataSetChanged();
    }

    /**
     * Same as setData; both names lead to one full redraw.
     */
    public void updateData(List<CollectLesson> lessons) {
        setData(lessons);
    }

    private List<String> collectedIds() {
        // The stored string is split on commas, so "12,34" gives [12, 34], and an empty or missing
        // value gives [""], which the next line removes. The copy into an ArrayList is needed
        // because Arrays.asList has a fixed size and toggle adds and removes.
        List<String> ids = new ArrayList<>(Arrays.asList(collected.getString("id", "").split(",")));
        ids.remove("");
        return ids;
    }

    /** Adds the class id to the collection, or takes it out when it is there. */
    private void toggle(String id) {
        List<String> ids = collectedIds();
        // remove returns true when the id was there, so one call both checks and uncollects. For
        // example, ids [12, 34] and id 34 give [12], while id 56 gives [12, 34, 56].
        if (!ids.remove(id)) {
            ids.add(id);
        }
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the rebind that follows sees the new list.
        collected.edit().putString("id", TextUtils.join(",", ids)).apply();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rub_class_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CollectLesson lesson = lessons.get(position);
        holder.place.setText(lesson.getLocation());
        holder.time.setText(lesson.getTime());
        holder.teacher.setText(lesson.getTeacher());
        holder.count.setText(lesson.getStudentCount() + "/" + lesson.getCapacity());
        // Read again on every bind rather than cached, so the star follows the stored value.
        boolean isCollected = collectedIds().contains(lesson.getId());
        holder.collect.setSelected(isCollected);
        // setText(int) takes a string resource id. The label is chosen by the same flag as the
        // selected state, so the two always agree.
        holder.collect.setText(isCollected ? R.string.rub_collected : R.string.rub_collect);
    }

    @Override
    public int getItemCount() {
        return lessons.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView place;
        final TextView time;
        final TextView teacher;
        final TextView count;
        final TextView collect;

        ViewHolder(View itemView) {
            super(itemView);
            place = itemView.findViewById(ResourceIds.ViewIds.class_place);
            time = itemView.findViewById(ResourceIds.ViewIds.class_time);
            teacher = itemView.findViewById(ResourceIds.ViewIds.class_teacher);
            count = itemView.findViewById(ResourceIds.ViewIds.class_count);
            collect = itemView.findViewById(ResourceIds.ViewIds.class_collect);
            collect.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index. It is read twice: once to find the
            // class and once to redraw that row.
            toggle(lessons.get(getAdapterPosition()).getId());
            // Rebinding this one row makes onBindViewHolder read the preferences again and flip
            // the star and its label.
            notifyItemChanged(getAdapterPosition());
        }
    }
}

/*
 * Binds ScheduleItem rows into mine_grade_item. Tabs differ only in subline(), which chooses the
 * small line under the name and is overridden by GradeAdapter. The items list is package-visible
 * and held by reference.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.model.running.ScheduleItem;

import java.util.List;

/**
 * The rows of the exam tab under its three headers: course (with the exam's time below), place and
 * seat. GradeAdapter shows grades in the same table.
 */
@Deprecated
class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.Holder> {
    private final FragmentActivity activity;
    /**
     * Not copied; the caller may swap or change the list and then notify the adapter.
     */
    List<ScheduleItem> items;

    ExamAdapter(FragmentActivity activity, List<ScheduleItem> items) {
        this.activity = activity;
        this.items = items;
    }

    /** The small line under the course name. */
    String subline(ScheduleItem item) {
        // Overridable hook. It must not return null, because onBindViewHolder calls isEmpty on the
        // result.
        return item.getTime();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name, time, detail, value;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.grade_item_name);
            time = view.findViewById(R.id.grade_item_time);
            detail = view.findViewById(R.id.grade_item_detail);
            value = view.findViewById(R.id.grade_item_value);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.mine_grade_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ScheduleItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.time.setText(subline(item));
        // An empty subline uses GONE, so no blank line is left. Visibility is set on every bind
        // because rows are recycled.
        holder.time.setVisibility(subline(item).isEmpty() ? View.GONE : View.VISIBLE);
        holder.detail.setText(item.getDetail());
        holder.value.setText(item.getValue());
    }
}

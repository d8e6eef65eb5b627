/*
 * Lists today's courses as mine_item_course rows and shows the noCourse view from the size of the
 * shared courses list. The constructor registers an observer so every notifyDataSetChanged checks
 * again for an empty list. It also checks once right away, because no change event comes before
 * the first fill.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.dao.MyCourseItem;

import java.util.List;

/**
 * Today's courses of the curriculum tab, one row each (sections, name, room and teacher). The
 * "no course" view shows while the list is empty.
 */
@Deprecated
final class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.Holder> {
    /**
     * Shared with RefreshScheduleListener, which clears and refills it in place and then calls
     * notifyDataSetChanged.
     */
    final List<MyCourseItem> courses;
    private final FragmentActivity activity;
    private final LinearLayout noCourse;

    CourseListAdapter(FragmentActivity activity, List<MyCourseItem> courses, LinearLayout noCourse) {
        this.activity = activity;
        this.courses = courses;
        this.noCourse = noCourse;
        // Only onChanged is overridden, so item-range notifications such as notifyItemInserted
        // leave the empty view as it was.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                showEmpty();
            }
        });
        // Sets the empty view for the list as it is passed in.
        showEmpty();
    }

    private void showEmpty() {
        noCourse.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView section, name, place;

        Holder(View view) {
            super(view);
            section = view.findViewById(R.id.mine_course_section);
            name = view.findViewById(R.id.mine_course_name);
            place = view.findViewById(R.id.mine_course_place);
        }
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.mine_item_course, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MyCourseItem course = courses.get(position);
        // A course in sections 3 to 4 shows "第3-4节".
        holder.section.setText("第" + course.getStartSection() + "-" + course.getEndSection() + "节");
        holder.name.setText(course.getName());
        // Room and teacher share one line, separated by two spaces.
        holder.place.setText(course.getClassRoom() + "  " + course.getTeacher());
    }
}

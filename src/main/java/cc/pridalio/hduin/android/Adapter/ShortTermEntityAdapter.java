/*
 * Turns each short-term course entity into a list row. The row shows the course name, teacher,
 * labelled begin and end times and, when present, a labelled score. Views are inflated once per
 * new row and cached in a ViewHolder tag. Score visibility is decided on every call from whether
 * the item's score is null.
 */
package cc.pridalio.hduin.android.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cc.pridalio.hduin.android.Entity.ShortTermEntity;
import cc.pridalio.hduin.android.R;

import java.util.List;

/**
 * @Description 短学期课程自定义适配器
 */
public class ShortTermEntityAdapter extends ArrayAdapter<ShortTermEntity> {
    private int resourceId;
    /**
     * Holds only the score of the item bound by the latest getView call. It is overwritten each
     * time and carries no meaning between calls.
     */
    private String score;
    private View view;

    public ShortTermEntityAdapter(Context context, int textViewResourceId, List<ShortTermEntity> objects) {
        super(context, textViewResourceId, objects);
        // Kept for inflating rows in getView.
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ShortTermEntity shortTermEntity = getItem(position);
        ViewHolder viewHolder;
        // Rows are inflated and their five views looked up only when nothing can be reused. A
        // recycled row brings its ViewHolder back through the tag.
        if (converView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_short_term_subject = (TextView) view.findViewById(R.id.tv_short_term_subject);
            viewHolder.tv_short_term_teacher = (TextView) view.findViewById(R.id.tv_short_term_teacher);
            viewHolder.tv_short_term_begin_time = (TextView) view.findViewById(R.id.tv_short_term_begin_time);
            viewHolder.tv_short_term_end_time = (TextView) view.findViewById(R.id.tv_short_term_end_time);
            viewHolder.tv_short_term_score = (TextView) view.findViewById(R.id.tv_short_term_score);
            view.setTag(viewHolder);
        } else {
            view = converView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tv_short_term_subject.setText(shortTermEntity.getmCourseName());
        viewHolder.tv_short_term_teacher.setText(shortTermEntity.getmTeacher());
        // Both times get fixed labels, so a begin time of "8:00" is shown as 开始时间：8:00.
        viewHolder.tv_short_term_begin_time.setText("开始时间：" + shortTermEntity.getmBeginTime());
        viewHolder.tv_short_term_end_time.setText("结束时间：" + shortTermEntity.getmEndTime());
        score = shortTermEntity.getmScore();
        // Visibility must be set in both branches. A recycled row may come from an item in the
        // other state: a row left GONE by a null score would otherwise stay hidden for an item
        // scored "90", which should show 成绩：90.
        if (score != null) {
            viewHolder.tv_short_term_score.setVisibility(View.VISIBLE);
            viewHolder.tv_short_term_score.setText("成绩：" + shortTermEntity.getmScore());
        } else {
            viewHolder.tv_short_term_score.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        private TextView tv_short_term_subject;
        private TextView tv_short_term_teacher;
        private TextView tv_short_term_begin_time;
        private TextView tv_short_term_end_time;
        private TextView tv_short_term_score;
    }
}

/*
 * Turns each exam-plan entity into a list row. getView inflates the row layout passed to the
 * constructor and caches its four text views in a ViewHolder kept as the row's tag. It then fills
 * them with the item's subject, date, place and a labelled seat.
 */
package cc.pridalio.hduin.android.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cc.pridalio.hduin.android.Entity.ExamPlanEntity;
import cc.pridalio.hduin.android.R;

import java.util.List;

/**
 * @Description 考试安排界面自定义适配器
 */
public class ExamPlanEntityAdapter extends ArrayAdapter<ExamPlanEntity> {
    private int resourceId;
    private View view;

    public ExamPlanEntityAdapter(Context context, int textViewResourceId, List<ExamPlanEntity> objects) {
        super(context, textViewResourceId, objects);
        // Kept so that getView inflates the same layout id the superclass was given.
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ExamPlanEntity examPlanEntity = getItem(position);
        ViewHolder viewHolder;
        // With no row to reuse, a new row is inflated and its views are looked up once. A recycled
        // row must already carry a ViewHolder tag set by this branch, or the cast below fails.
        if (converView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_exam_date = (TextView) view.findViewById(R.id.tv_exam_date);
            viewHolder.tv_exam_subject = (TextView) view.findViewById(R.id.tv_exam_subject);
            viewHolder.tv_exam_addr = (TextView) view.findViewById(R.id.tv_exam_addr);
            viewHolder.tv_exam_seat = (TextView) view.findViewById(R.id.tv_exam_seat);
            view.setTag(viewHolder);
        } else {
            view = converView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // All four views are written on every call, because a recycled row still shows the text of
        // the item it held before.
        viewHolder.tv_exam_subject.setText(examPlanEntity.getmSubject());
        viewHolder.tv_exam_date.setText(examPlanEntity.getmDate());
        viewHolder.tv_exam_addr.setText(examPlanEntity.getmAddr());
        // The seat gets a fixed prefix, so seat "12" is shown as 座:12.
        viewHolder.tv_exam_seat.setText("座:" + examPlanEntity.getmSeat());
        return view;
    }

    class ViewHolder {
        private TextView tv_exam_date;
        private TextView tv_exam_subject;
        private TextView tv_exam_addr;
        private TextView tv_exam_seat;
    }

}

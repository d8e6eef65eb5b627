/*
 * Turns each exam-score entity into a list row. getView inflates the layout id given to the
 * constructor and caches the subject, credit, score and class text views in a ViewHolder stored as
 * the row's tag. On each call those views are refilled from the item at the requested position.
 */
package cc.pridalio.hduin.android.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cc.pridalio.hduin.android.Entity.ExamScoreEntity;
import cc.pridalio.hduin.android.R;

import java.util.List;

/**
 * @Description 考试成绩自定义适配器
 */
public class ExamScoreAdapter extends ArrayAdapter<ExamScoreEntity> {
    private int resourceId;
    private View view;

    public ExamScoreAdapter(Context context, int textViewResourceId, List<ExamScoreEntity> objects) {
        super(context, textViewResourceId, objects);
        // Stored so that getView can inflate the layout id the superclass received.
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ExamScoreEntity examScoreEntity = getItem(position);
        ViewHolder viewHolder;
        // New rows are inflated and their views looked up once. Reused rows get their ViewHolder
        // back from the tag set here, which saves a findViewById pass per row.
        if (converView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_exam_subject = (TextView) view.findViewById(R.id.tv_exam_subject);
            viewHolder.tv_exam_credit = (TextView) view.findViewById(R.id.tv_exam_credit);
            viewHolder.tv_exam_score = (TextView) view.findViewById(R.id.tv_exam_score);
            viewHolder.tv_exam_class = (TextView) view.findViewById(R.id.tv_exam_class);
            view.setTag(viewHolder);
        } else {
            view = converView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tv_exam_subject.setText(examScoreEntity.getmSubject());
        // Score and credit get fixed labels: a score of "85" is shown as 成绩：85, and a credit of
        // "3" as 课程学分：3.
        viewHolder.tv_exam_score.setText("成绩：" + examScoreEntity.getmScore());
        viewHolder.tv_exam_credit.setText("课程学分：" + examScoreEntity.getmCredit());
        viewHolder.tv_exam_class.setText(examScoreEntity.getmClass());
        return view;
    }

    class ViewHolder {
        private TextView tv_exam_score;
        private TextView tv_exam_subject;
        private TextView tv_exam_credit;
        private TextView tv_exam_class;
    }
}

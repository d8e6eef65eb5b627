/*
 * Turns each make-up exam entity into a list row, following the view-holder pattern. A new row is
 * inflated from the constructor's layout id and its date, subject, place and seat views are cached
 * in its tag. On every getView those views are overwritten with the item at that position.
 */
package cc.pridalio.hduin.android.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cc.pridalio.hduin.android.Entity.ReexamEntity;
import cc.pridalio.hduin.android.R;

import java.util.List;

/**
 * @Description 补考安排界面自定义适配器
 */
public class ReexamEntityAdapter extends ArrayAdapter<ReexamEntity> {
    private int resourceId;
    private View view;

    public ReexamEntityAdapter(Context context, int textViewResourceId, List<ReexamEntity> objects) {
        super(context, textViewResourceId, objects);
        // Needed in getView to inflate the same layout the superclass was built with.
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ReexamEntity reexamEntity = getItem(position);
        ViewHolder viewHolder;
        // A null converView means a fresh row is built. Otherwise the recycled row's tag is
        // expected to be the ViewHolder created here.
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

        // Every field is reset on each call so that a reused row drops the previous item's text.
        viewHolder.tv_exam_subject.setText(reexamEntity.getmSubject());
        viewHolder.tv_exam_date.setText(reexamEntity.getmDate());
        viewHolder.tv_exam_addr.setText(reexamEntity.getmAddr());
        // Here the seat label is 座位号：, so seat "7" is shown as 座位号：7.
        viewHolder.tv_exam_seat.setText("座位号：" + reexamEntity.getmSeat());
        return view;
    }

    class ViewHolder {
        private TextView tv_exam_date;
        private TextView tv_exam_subject;
        private TextView tv_exam_addr;
        private TextView tv_exam_seat;
    }

}

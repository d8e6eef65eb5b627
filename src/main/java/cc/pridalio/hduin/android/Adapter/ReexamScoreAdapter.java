/*
 * Renders each re-exam score entity as one list row. The row layout given to the constructor is
 * inflated or recycled, then its subject and score text views are filled from the item at that
 * position.
 */
package cc.pridalio.hduin.android.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cc.pridalio.hduin.android.Entity.ReexamScoreEntity;
import cc.pridalio.hduin.android.R;

import java.util.List;

/**
 * @Description 补考成绩自定义适配器
 */
public class ReexamScoreAdapter extends ArrayAdapter<ReexamScoreEntity> {
    /**
     * Kept here because getView inflates the same layout that was passed to the superclass.
     */
    private int resourceId;

    public ReexamScoreAdapter(Context context, int textViewResourceId, List<ReexamScoreEntity> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ReexamScoreEntity reexamScoreEntity = getItem(position);
        // A recycled row is reused as it is, since every row has the same layout and both text
        // views are overwritten below.
        View view = converView != null ? converView : LayoutInflater.from(getContext()).inflate(resourceId, null);
        ((TextView) view.findViewById(R.id.tv_reexam_score_subject)).setText(reexamScoreEntity.getmSubject());
        ((TextView) view.findViewById(R.id.tv_reexam_score)).setText("补考成绩：" + reexamScoreEntity.getmScore());
        return view;
    }
}

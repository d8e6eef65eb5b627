/*
 * Shows CardRecord entries in mine_detail_item rows and labels each by the sign of its amount. The
 * list is held by reference and setItems only swaps it, so the caller must notify the adapter for
 * the rows to change.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.model.CardRecord;

import java.util.ArrayList;
import java.util.List;

/** The card deals of the school card tab: spending or top-up, its time and amount. */
@Deprecated
final class CardRecordAdapter extends RecyclerView.Adapter<CardRecordAdapter.Holder> {
    private final FragmentActivity activity;
    /**
     * Not copied, so changes the caller makes to this list appear at the next count or bind.
     */
    private List<CardRecord> items;

    CardRecordAdapter(FragmentActivity activity, ArrayList<CardRecord> items) {
        this.activity = activity;
        this.items = items;
    }

    void setItems(List<CardRecord> items) {
        this.items = items;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView title, date, value;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.mine_detail_title);
            date = view.findViewById(R.id.mine_detail_date);
            value = view.findViewById(R.id.mine_detail_value);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.mine_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CardRecord record = items.get(position);
        // A negative amount is labelled "消费" (spending). Zero or a positive amount is labelled
        // "充值" (top-up).
        holder.title.setText(record.getMoney() < 0 ? "消费" : "充值");
        holder.date.setText(record.getTime());
        // The amount is printed with its sign, so spending shows as negative.
        holder.value.setText(record.getMoney() + " 元");
    }
}

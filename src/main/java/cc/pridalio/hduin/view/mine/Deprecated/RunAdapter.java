/*
 * Shows a list of Run records in a RecyclerView, one mine_detail_item row per run and no summary
 * row. onCreateViewHolder inflates each row and onBindViewHolder fills it from the run at the same
 * position.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.dao.Run;

import java.util.ArrayList;
import java.util.List;

/** The runs of the sunshine-running tab: date, campus, whether it counted, metres and speed. */
@Deprecated
final class RunAdapter extends RecyclerView.Adapter<RunAdapter.Holder> {
    private final FragmentActivity activity;
    /**
     * This field is package-private and not final, so code in the package can swap the list.
     * getItemCount and onBindViewHolder read it live, so after a swap the adapter has to be
     * notified.
     */
    List<Run> runs;

    RunAdapter(FragmentActivity activity, ArrayList<Run> runs) {
        this.activity = activity;
        this.runs = runs;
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
        return runs.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies the layout params.
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.mine_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Run run = runs.get(position);
        holder.title.setText(run.getDomain() + (run.isValid() ? "  有效" : "  无效"));
        holder.date.setText(run.getDate());
        holder.value.setText(run.getMileage() + " m  " + run.getSpeed() + " m/s");
    }
}

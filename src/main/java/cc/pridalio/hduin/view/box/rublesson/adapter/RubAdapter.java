/*
 * Shows a list of strings as tappable rows and passes each tap, with the row's view and adapter
 * position, to one registered listener. The list can be swapped with setData, which redraws every
 * row; a tap with no listener set does nothing.
 */
package cc.pridalio.hduin.view.box.rublesson.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.android.R;

import java.util.List;

/** The filter screen's list of choices (departments or natures); a tap goes to the listener. */
public class RubAdapter extends RecyclerView.Adapter<RubAdapter.ViewHolder> {
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private List<String> items;
    private final Context context;
    private ItemClickListener listener;

    public RubAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Replaces the whole list and redraws every row, since no per-item change is worked out.
     */
    public void setData(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rub_screen_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.text.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(ResourceIds.ViewIds.screen_item_text);
            // The holder handles its own taps, so a click listener exists once per created holder
            // rather than once per bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read when the tap happens, not kept from binding, because the
                // holder is reused for other rows.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}

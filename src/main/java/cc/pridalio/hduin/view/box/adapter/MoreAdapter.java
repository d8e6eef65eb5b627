/*
 * Turns three parallel lists into RecyclerView rows: titles sets the count and each row's kind,
 * icons gives item images at the same index, and infor fills the header. The kind is recomputed
 * from the position when binding, and one RowHolder looks up all six views, getting null for those
 * its layout lacks. The listener is read at click time, so it can be set before or after rows
 * exist.
 */
package cc.pridalio.hduin.view.box.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.pridalio.hduin.android.R;

import java.util.List;

/**
 * The rows of the More page. Row 0 is the header with the staff name, id, unit and class (the
 * avatar of the page sits over it); other rows with an empty title are gaps between groups; the
 * rest show their icon and title. Every row reports its clicks with its position.
 */
public final class MoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SPACE = 1;
    private static final int TYPE_ITEM = 2;

    private final LayoutInflater inflater;
    private final List<String> titles;
    /**
     * Indexed like titles; entries at position 0 and at gap positions are never read.
     */
    private final List<Integer> icons;
    /**
     * The header reads indices 0 to 3 as name, staff id, unit and class, so it needs at least four
     * entries.
     */
    private final List<String> infor;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MoreAdapter(Context context, List<String> titles, List<Integer> icons, List<String> infor) {
        this.inflater = LayoutInflater.from(context);
        this.titles = titles;
        this.icons = icons;
        this.infor = infor;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header whatever titles holds there, yet titles still counts it, so it
        // needs an entry at index 0.
        if (position == 0) {
            return TYPE_HEADER;
        }
        // For example titles of "", "Settings", "", "About" give header, item, gap, item.
        return titles.get(position).isEmpty() ? TYPE_SPACE : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.more_header_item
                : viewType == TYPE_SPACE ? R.layout.more_space_item : R.layout.more_item;
        // One holder class serves all three layouts, which the cast in onBindViewHolder depends
        // on.
        return new RowHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowHolder row = (RowHolder) holder;
        // Gap rows bind nothing.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                row.name.setText(infor.get(0));
                row.staffId.setText(infor.get(1));
                row.unit.setText(infor.get(2));
                row.staffClass.setText(infor.get(3));
                break;
            case TYPE_ITEM:
                row.icon.setImageResource(icons.get(position));
                row.title.setText(titles.get(position));
                break;
            default:
        }
    }

    final class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        TextView staffId;
        TextView unit;
        TextView staffClass;
        ImageView icon;
        TextView title;

        RowHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.more_header_name);
            staffId = (TextView) itemView.findViewById(R.id.more_header_staff_id);
            unit = (TextView) itemView.findViewById(R.id.more_header_unit);
            staffClass = (TextView) itemView.findViewById(R.id.more_header_class);
            icon = (ImageView) itemView.findViewById(R.id.more_item_icon);
            title = (TextView) itemView.findViewById(R.id.more_item_title);
            // The whole row is clickable, header and gaps included.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is NO_POSITION while the row is being removed or awaiting layout,
            // and such clicks are dropped; otherwise the row's current position is reported.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}

/*
 * Renders the activity's books for the book detail page. Each row's form is chosen from which
 * fields are filled, so one BookHolder layout serves the header, copy and reservation rows.
 */
package cc.pridalio.hduin.view.box.library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.model.box.library.BookItem;

import java.util.ArrayList;

/**
 * The book detail list: the header (the book), then one row per copy, then the reservation row,
 * told apart by the fields BookDetailActivity fills.
 */
public final class BookListAdapter extends RecyclerView.Adapter<BookHolder> {
    private final Context context;
    /**
     * Public and mutable so that ReservationsListener can point it at the activity's list before
     * calling notifyDataSetChanged.
     */
    public ArrayList<BookItem> data;

    public BookListAdapter(Context context, ArrayList<BookItem> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public BookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BookHolder.create(parent);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(BookHolder holder, int position) {
        BookItem item = data.get(position);
        // The order of the tests matters: a non-empty title means the header, otherwise a
        // non-empty status means the reservation row, and otherwise the item is a copy. A copy
        // item has both empty.
        if (!item.title.isEmpty()) {
            // The state slot is empty, so the header row hides it.
            holder.bind(item.title, item.author, item.publisher + " · " + item.position, "");
        } else if (!item.status.isEmpty()) {
            holder.bind(item.status, "可借 " + item.availableNum + " 本", "", "");
        } else {
            holder.bind(item.location, item.campus, "", item.isLent ? "已借出" : "在馆");
            // Only copy rows set a colour. Header and reservation rows hide the state view, so a
            // colour left from a recycled copy row is not seen.
            holder.state.setTextColor(context.getResources().getColor(item.isLent ? R.color.library_lent : R.color.library_available));
        }
    }
}

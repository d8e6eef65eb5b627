package cc.pridalio.hduin.view.box.library;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.model.box.library.BookItem;
import cc.pridalio.hduin.util.StringUtils;
import cc.pridalio.hduin.view.box.library.adapter.BookListAdapter;
import cc.pridalio.hduin.widget.refresh.RefreshLayout;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reservations response and ends the load.
 */
final class BookDetailActivity$loadBookDetail$1$1 implements Response.Listener {
    final BookDetailActivity$loadBookDetail$1 this$1;

    BookDetailActivity$loadBookDetail$1$1(BookDetailActivity$loadBookDetail$1 listener) {
        this$1 = listener;
    }

    @Override
    public final void onResponse(Object response) {
        try {
            JSONArray reservations = (JSONArray) response;
            // Only the first reservation entry is read; an empty array adds nothing.
            if (reservations.length() > 0) {
                JSONObject reservation = reservations.getJSONObject(0);
                // A reservation item is appended only when availableNum parses to 0.
                if (StringUtils.parseInt(reservation.getString("availableNum")) == 0) {
                    this$1.this$0.books.add(new BookItem("", "", "", -1, "", -1, this$1.this$0.bookId, "", "", "", "", false,
                            StringUtils.normalize(reservation.getString("status")),
                            StringUtils.parseInt(reservation.getString("availableNum"))));
                }
            }
            BookListAdapter adapter = this$1.this$0.adapter;
            if (adapter != null) {
                // The adapter is pointed at the same books list before redrawing.
                adapter.data = this$1.this$0.books;
                adapter.notifyDataSetChanged();
            }
            ((RefreshLayout) this$1.this$0._$_findCachedViewById(ViewIds.bookDetailRefreshLayout)).setRefreshing(false);
            this$1.this$0.isLoading = false;
            this$1.this$0.showContent();
        } catch (JSONException e) {
            // Rethrown unchecked, so unlike in the detail listener, a JSON error escapes
            // onResponse.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

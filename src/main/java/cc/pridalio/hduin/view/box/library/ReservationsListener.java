/*
 * Last step of the book detail load. It reads the reservations response and may append one
 * reservation item after the header and copy items already in activity.books. It then points the
 * adapter at that list and redraws it, stops the refresh spinner, clears isLoading and shows the
 * content. It reaches the activity through the BookDetailListener that sent the request.
 */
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
final class ReservationsListener implements Response.Listener {
    final BookDetailListener detailListener;

    ReservationsListener(BookDetailListener listener) {
        detailListener = listener;
    }

    @Override
    public final void onResponse(Object response) {
        try {
            // The cast sits inside the try, but a ClassCastException is not a JSONException, so
            // the catch does not handle it.
            JSONArray reservations = (JSONArray) response;
            // Only the first reservation entry is read; an empty array adds nothing.
            if (reservations.length() > 0) {
                JSONObject reservation = reservations.getJSONObject(0);
                // A reservation item is appended only when availableNum parses to 0.
                if (StringUtils.parseInt(reservation.getString("availableNum")) == 0) {
                    // The empty title and the status make BookListAdapter draw this as the
                    // reservation row, as long as the normalized status is not empty.
                    detailListener.activity.books.add(new BookItem("", "", "", -1, "", -1, detailListener.activity.bookId, "", "", "", "", false,
                            StringUtils.normalize(reservation.getString("status")),
                            StringUtils.parseInt(reservation.getString("availableNum"))));
                }
            }
            BookListAdapter adapter = detailListener.activity.adapter;
            if (adapter != null) {
                // The adapter is pointed at the same books list before redrawing.
                adapter.data = detailListener.activity.books;
                adapter.notifyDataSetChanged();
            }
            ((RefreshLayout) detailListener.activity.findCachedView(ViewIds.bookDetailRefreshLayout)).setRefreshing(false);
            detailListener.activity.isLoading = false;
            // This runs with books holding at least the header, so showContent shows the list
            // rather than the retry toast.
            detailListener.activity.showContent();
        } catch (JSONException e) {
            // Rethrown unchecked, so unlike in the detail listener, a JSON error escapes
            // onResponse.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception leave a method that has no throws clause.
        // The RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
        // sees the branch end.
        throw (T) thrown;
    }
}

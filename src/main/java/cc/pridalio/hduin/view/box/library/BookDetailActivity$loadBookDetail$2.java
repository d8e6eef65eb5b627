package cc.pridalio.hduin.view.box.library;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class BookDetailActivity$loadBookDetail$2 implements Response.ErrorListener {
    final BookDetailActivity this$0;

    BookDetailActivity$loadBookDetail$2(BookDetailActivity activity) {
        this$0 = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Clearing books makes showContent show the retry toast instead of the list. The error is
        // reported afterwards.
        this$0.books.clear();
        this$0.showContent();
        BookDetailActivity activity = this$0;
        activity.handleError(error);
    }
}

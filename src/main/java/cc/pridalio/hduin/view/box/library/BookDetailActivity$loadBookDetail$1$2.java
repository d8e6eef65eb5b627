package cc.pridalio.hduin.view.box.library;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class BookDetailActivity$loadBookDetail$1$2 implements Response.ErrorListener {
    final BookDetailActivity$loadBookDetail$1 this$1;

    BookDetailActivity$loadBookDetail$1$2(BookDetailActivity$loadBookDetail$1 listener) {
        this$1 = listener;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        BookDetailActivity activity = this$1.this$0;
        // A failed reservations request keeps the header and copy items already added and only
        // reports the error.
        activity.handleError(error);
    }
}

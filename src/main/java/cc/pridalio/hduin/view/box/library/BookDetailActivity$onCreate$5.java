package cc.pridalio.hduin.view.box.library;

import android.support.v4.widget.SwipeRefreshLayout;

final class BookDetailActivity$onCreate$5 implements SwipeRefreshLayout.OnRefreshListener {
    final BookDetailActivity this$0;

    BookDetailActivity$onCreate$5(BookDetailActivity activity) {
        this$0 = activity;
    }

    @Override
    public final void onRefresh() {
        // Ignores a pull while a refresh load runs. isLoading is cleared by the final success
        // listener or handleError.
        if (!this$0.isLoading) {
            this$0.isLoading = true;
            this$0.loadBookDetail();
        }
    }
}

package cc.pridalio.hduin.view.box.library;

import cc.pridalio.hduin.util.HduInHTTP;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Creates the HTTP helper on first use. */
final class BookDetailActivity$http$2 extends Lambda implements Function0 {
    final BookDetailActivity this$0;

    BookDetailActivity$http$2(BookDetailActivity activity) {
        super(0);
        this$0 = activity;
    }

    @Override
    public final Object invoke() {
        // Runs at most once per activity, on the first getHttp call, through the lazy delegate.
        return HduInHTTP.getInstance(this$0);
    }
}

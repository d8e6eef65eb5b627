/*
 * A zero-argument Kotlin function object that returns HduInHTTP.getInstance for the
 * BookDetailActivity it holds.
 */
package cc.pridalio.hduin.view.box.library;

import cc.pridalio.hduin.util.HduInHTTP;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Creates the HTTP helper on first use. */
final class HttpProvider extends Lambda implements Function0 {
    final BookDetailActivity activity;

    HttpProvider(BookDetailActivity activity) {
        // super(0) records the function's arity, matching Function0.
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Runs at most once per activity, on the first getHttp call, through the lazy delegate.
        return HduInHTTP.getInstance(activity);
    }
}

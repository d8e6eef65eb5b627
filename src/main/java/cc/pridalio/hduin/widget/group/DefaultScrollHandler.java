/*
 * Singleton five-argument Kotlin callback that ScrollWebView starts with as its scroll listener.
 * It unboxes the four coordinates, requires a non-null view and returns Unit without doing
 * anything else.
 */
package cc.pridalio.hduin.widget.group;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.webkit.WebView;

// Default scroll callback that ignores all scroll events
final class DefaultScrollHandler extends Lambda implements Function5 {
    @Override
    public final Object invoke(Object view, Object left, Object top, Object oldLeft, Object oldTop) {
        // Throws ClassCastException if the first argument is not a WebView.
        WebView webView = (WebView)view;
        ((Number)left).intValue();
        ((Number)top).intValue();
        ((Number)oldLeft).intValue();
        ((Number)oldTop).intValue();
        // This check runs after the unboxing, so a null coordinate fails first with
        // NullPointerException.
        Intrinsics.checkParameterIsNotNull(webView, "v");
        return Unit.INSTANCE;
    }

    DefaultScrollHandler() {
        // Arity 5 tells the Lambda base how many arguments invoke takes.
        super(5);
    }

    public static final DefaultScrollHandler INSTANCE;

    static {
        INSTANCE = new DefaultScrollHandler();
    }
}

/*
 * WebView that reports every scroll-position change to a replaceable Kotlin callback. The callback
 * receives the view itself and the new and old left/top offsets. It starts as
 * DefaultScrollHandler.INSTANCE, which does nothing, and can be replaced through setOnScroll or
 * setOnScrollHandler.
 */
package cc.pridalio.hduin.widget.group;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public final class ScrollWebView extends WebView {
    public final Function5<WebView, Integer, Integer, Integer, Integer, Unit> getOnScroll() {
        // Unchecked cast from the stored wildcard type to the exact parameter types.
        return (Function5<WebView, Integer, Integer, Integer, Integer, Unit>) this.onScroll;
    }

    public final void setOnScroll(Function5<? super WebView, ? super Integer, ? super Integer, ? super Integer, ? super Integer, Unit> onScroll) {
        // Unlike setOnScrollHandler, this setter does not check for null.
        this.onScroll = onScroll;
    }

    public ScrollWebView(Context context) {
        super(context, null);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Function5<? super WebView, ? super Integer, ? super Integer, ? super Integer, ? super Integer, Unit> onScroll = DefaultScrollHandler.INSTANCE;

    @Override
    protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after super, so the view's scroll state is already updated; the four ints are boxed
        // to Integer for the callback.
        onScroll.invoke(this, l, t, oldl, oldt);
    }

    public final void setOnScrollHandler(Function5<? super WebView, ? super Integer, ? super Integer, ? super Integer, ? super Integer, Unit> handler) {
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        this.onScroll = handler;
    }

}

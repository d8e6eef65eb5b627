/*
 * Turns every scroll of the view into a callback carrying the new vertical offset, sent to up to
 * two listeners that are set independently. Each setter replaces that slot's previous listener,
 * and passing null turns that report off.
 */
package cc.pridalio.hduin.widget.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports its vertical offset after each scroll. */
public class MineScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrollChanged(int scrollY);
    }

    /** The same report under the name the older Mine tabs use. */
    public interface ScrollListener {
        void onScroll(int scrollY);
    }

    private OnScrollListener onScrollListener;
    private ScrollListener scrollListener;

    public MineScrollView(Context context) {
        super(context);
    }

    public MineScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Both listeners get only t, the new top offset in pixels; the horizontal values and the old
     * offset are dropped. super runs first so ScrollView's own handling is done before either
     * listener hears of the scroll.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(t);
        }
        if (scrollListener != null) {
            scrollListener.onScroll(t);
        }
    }
}

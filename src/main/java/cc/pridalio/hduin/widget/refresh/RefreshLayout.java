/*
 * SwipeRefreshLayout that stops claiming a gesture once the finger has moved sideways beyond the
 * touch slop, and refuses nested scrolls while a refresh is running. The down position and the
 * slop are static fields, so every instance shares them.
 */
package cc.pridalio.hduin.widget.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cc.pridalio.hduin.android.R;

public class RefreshLayout extends SwipeRefreshLayout {

    private static float downX = 0;

    /**
     * Set by each constructor, so the most recently built instance decides the value for all of
     * them.
     */
    private static float scaledTouchSlop = 0;

    public RefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context ctx) {
        // The slop is in pixels, taken from the device's view configuration.
        scaledTouchSlop = (float)ViewConfiguration.get(ctx).getScaledTouchSlop();
        setColorSchemeResources(R.color.colorPrimary);
    }

    /** Lets the spinner come down to {@code end} pixels from the top. */
    public void setProgressViewOffset(int end) {
        // false means the spinner does not scale; it travels from offset 0 down to end.
        setProgressViewOffset(false, 0, end);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean flag = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = MotionEvent.obtain(event).getX();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // 当滑动距离大于 ScaledTouchSlop 距离时
                if (Math.abs(event.getX() - downX) > scaledTouchSlop) {
                    flag = false;
                }
                break;
            }
        }

        // When flag is false, && skips super for that move; ACTION_UP and other actions always
        // reach super.
        return flag && super.onInterceptTouchEvent(event);
    }

    /** True while the refresh spinner shows. */
    public boolean isLoading() {
        return isRefreshing();
    }

    public boolean canRefresh() {
        // Returns true while a refresh is running, the same value as isLoading.
        return isLoading();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // While refreshing, declining the nested scroll leaves the scroll to the child.
        return !isRefreshing() && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }
}

/*
 * Reserves a gap of height pixels below every row in getItemOffsets and paints it in onDraw, from
 * the list's left padding to its right padding; the last row gets one too.
 */
package cc.pridalio.hduin.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A line of the given height and colour under each row of a list. */
public final class DividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Public and read at each layout and draw; after changing it the list must lay out again for
     * the gaps to follow.
     */
    public int height = 1;
    private final Paint paint = new Paint();

    public DividerDecoration() {
        setup();
    }

    /** Back to a one-pixel light grey line. */
    public void setup() {
        height = 1;
        paint.setColor(0xffdddddd);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + height, paint);
        }
    }
}

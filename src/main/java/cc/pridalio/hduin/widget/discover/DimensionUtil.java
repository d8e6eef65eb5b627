/*
 * Converts dip to whole pixels using the display density of the context.
 */
package cc.pridalio.hduin.widget.discover;

import android.content.Context;

/** Density-independent pixels to pixels on the given context's screen. */
final class DimensionUtil {
    private DimensionUtil() {
    }

    static int dipToPx(Context context, int dip) {
        // Adding 0.5 before the cast rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5,
        // which is 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

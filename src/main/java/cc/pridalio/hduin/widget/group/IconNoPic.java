/*
 * Round, colored text badge. The constructor gives the TextView an oval GradientDrawable
 * background and centered 22sp text, and setColor refills that same drawable from a fixed
 * three-color palette.
 */
package cc.pridalio.hduin.widget.group;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public final class IconNoPic extends TextView {
    private GradientDrawable drawable;

    public IconNoPic(Context context, AttributeSet attrs) {
        super(context, attrs);

        drawable=new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        this.setBackgroundDrawable(drawable);
        this.setGravity(Gravity.CENTER);
        this.setTextSize(22f);
    }

    public final void setColor(int index){
        // The index must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
        drawable.setColor(colors[index]);
        // Re-applies the drawable as the background, so a drawable swapped in through setDrawable
        // only appears after the next setColor.
        this.setBackgroundDrawable(drawable);
    }

    private static final int[] colors={
            Color.rgb(167, 160, 229),
            Color.rgb(160, 213, 229) ,
            Color.rgb(192, 229, 160)
    };

    public final GradientDrawable getDrawable() {
        return drawable;
    }
    /**
     * Only replaces the field and leaves the current background unchanged.
     */
    public final void setDrawable(GradientDrawable drawable) {
        this.drawable = drawable;
    }
}

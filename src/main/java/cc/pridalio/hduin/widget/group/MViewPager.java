/*
 * ViewPager that never takes touch streams away from its children, so child views keep their
 * gestures.
 */
package cc.pridalio.hduin.widget.group;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MViewPager extends ViewPager {
    public MViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        // Always false, so a drag over a child never switches pages through interception.
        return false;
    }

}

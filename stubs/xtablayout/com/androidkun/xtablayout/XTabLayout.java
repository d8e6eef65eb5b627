// Stand-in for the XTabLayout library (com.androidkun:XTabLayout), written from how this app's callers use it:
// the support design TabLayout (newTab, addTab, setupWithViewPager ...) plus setxTabDisplayNum.
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class XTabLayout extends TabLayout {
    private int displayNum;

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Number of tabs that share the width; more tabs than that scroll. */
    public void setxTabDisplayNum(int num) {
        displayNum = num;
        applyDisplayNum();
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        applyDisplayNum();
    }

    private void applyDisplayNum() {
        if (displayNum <= 0) return;
        int mode = getTabCount() > displayNum ? MODE_SCROLLABLE : MODE_FIXED;
        if (getTabMode() != mode) setTabMode(mode);
        if (mode == MODE_FIXED && getTabGravity() != GRAVITY_FILL) setTabGravity(GRAVITY_FILL);
    }
}

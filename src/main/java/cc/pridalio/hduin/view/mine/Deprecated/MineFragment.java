/*
 * Declares the tab bar, page pager and preference handle that MineFragment_ looks up and fills
 * with pages.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.BaseFragment;

@Deprecated
public class MineFragment extends BaseFragment {
    TabLayout tabLayout;
    ViewPager viewPager;
    Preference prefs;
}

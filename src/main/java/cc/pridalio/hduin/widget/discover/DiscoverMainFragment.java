/*
 * Pairs a four-button tab bar with a swipeable pager so that the checked tab and the shown page
 * stay matched. Pages come from TabPagerAdapter on the child fragment manager, so they are
 * fragments nested under this one. Checking a tab moves the pager in onCheckedChanged. When a
 * swipe settles, onPageScrollStateChanged checks the tab for the new page. Both mappings use
 * positions 0 to 3 in the same tab order.
 */
package cc.pridalio.hduin.widget.discover;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.view.BaseFragment;

public class DiscoverMainFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    private View rootView;
    private RadioGroup tabBar;
    private RadioButton xiaoeTab;
    private RadioButton listenTab;
    private RadioButton lookTab;
    private RadioButton luntanTab;
    private ViewPager viewPager;


    private TabPagerAdapter pagerAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.discover_main_fragment, container,false);
        // With the child fragment manager, the page fragments follow this fragment's lifecycle
        // rather than the activity's.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        tabBar = (RadioGroup)rootView.findViewById(R.id.discover_tab_bar);
        xiaoeTab = (RadioButton)rootView.findViewById(R.id.discover_news_tab_text_xiaoe);
        listenTab = (RadioButton)rootView.findViewById(R.id.discover_news_tab_text_listenhduin);
        lookTab = (RadioButton)rootView.findViewById(R.id.discover_news_tab_text_lookhdiun);
        luntanTab = (RadioButton)rootView.findViewById(R.id.discover_news_tab_text_luntanjinxuan);

        //设置相应的监听事件，tab发生变化时切换到相应的viewpager页面
        tabBar.setOnCheckedChangeListener(this);

        // viewPager is looked up only after the tab listener was registered above. No tab may be
        // checked before this line, or onCheckedChanged would find viewPager null.
        viewPager = (ViewPager)rootView.findViewById(R.id.discover_viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);

        // Checking the first tab fires onCheckedChanged, which sets page 0 again. This agrees with
        // the setCurrentItem call above.
        xiaoeTab.setChecked(true);

        return rootView;
    }

    /**
     * Nothing to do here, because tabs change only when scrolling reaches the settling state.
     */
    @Override
    public void onPageScrolled(int i, float v, int pixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The tab follows the pager only when it is settling. Checking a tab calls onCheckedChanged, which
        // sets the page already current, so the two listeners do not bounce back and forth.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            // Positions above 3 match no case and leave the checked tab as it is.
            switch (viewPager.getCurrentItem()) {
                case 0:
                    xiaoeTab.setChecked(true);
                    break;
                case 1:
                    listenTab.setChecked(true);
                    break;
                case 2:
                    lookTab.setChecked(true);
                    break;
                case 3:
                    luntanTab.setChecked(true);
                    break;
            }
        }
    }

    /**
     * The tab is updated in onPageScrollStateChanged instead, so selection alone does nothing
     * here.
     */
    @Override

    public void onPageSelected(int i) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Keep this mapping in the same order as the switch in onPageScrollStateChanged. Unknown ids leave the page
        // as it is.
        switch (i) {
            case R.id.discover_news_tab_text_xiaoe:
                viewPager.setCurrentItem(0);
                break;
            case R.id.discover_news_tab_text_listenhduin:
                viewPager.setCurrentItem(1);
                break;
            case R.id.discover_news_tab_text_lookhdiun:
                viewPager.setCurrentItem(2);
                break;
            case R.id.discover_news_tab_text_luntanjinxuan:
                viewPager.setCurrentItem(3);
                break;
        }
    }
}

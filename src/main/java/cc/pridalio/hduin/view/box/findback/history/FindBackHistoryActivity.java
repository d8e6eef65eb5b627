/*
 * Shows two history lists as swipeable pages under a two-tab strip. onCreate builds parallel lists
 * of fragments and tab titles. It then wires the toolbar's back area and a fixed title, and
 * installs the toolbar as the action bar before hiding it. Last, it gives both lists to a pager
 * adapter, and the tab layout is bound to that adapter. Pager position i always pairs fragments[i]
 * with titles[i].
 */
package cc.pridalio.hduin.view.box.findback.history;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.view.BaseActivity;
import cc.pridalio.hduin.view.BaseFragment;
import cc.pridalio.hduin.view.box.findback.history.lost.HistoryLostFragment;
import cc.pridalio.hduin.view.box.findback.history.pick.HistoryPickFragment;

import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public final class FindBackHistoryActivity extends BaseActivity {

    /**
     * Parallel to fragments: titles[i] labels fragments[i], so both lists must be filled in the
     * same order and count.
     */
    final ArrayList<String> titles = new ArrayList<String>();
    final java.util.ArrayList<BaseFragment> fragments = new java.util.ArrayList<BaseFragment>();
    private HashMap viewCache;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_find_back_history);

        // Index 0 is the pick page and index 1 the lost page, matching the title order below.
        fragments.add(new HistoryPickFragment());
        fragments.add(new HistoryLostFragment());
        titles.add(this.getResources().getText(R.string.find_back_tab_pick_text).toString());
        titles.add(this.getResources().getText(R.string.find_back_tab_lost_text).toString());

        View toolbarView = this.findCachedView(ViewIds.toolbar_find_back_publish_back);
        LinearLayout toolbarLayout = (LinearLayout) toolbarView;
        // Tapping the toolbar's back layout just finishes the activity.
        toolbarLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
                finish();
            }
        });

        TextView titleView = (TextView) this.findCachedView(ViewIds.toolbar_find_back_publish_title);
        // A fixed literal title rather than a string resource.
        titleView.setText("历史发布");
        Toolbar toolbar = (Toolbar) this.findCachedView(ViewIds.toolbar_find_back_publish);
        // Registered as the support action bar and then hidden through it; the null check covers
        // getSupportActionBar returning nothing.
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null) {
            android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
            actionBar.hide();
        }

        ViewPager viewPager = (ViewPager) this.findCachedView(ViewIds.findBackHistoryViewPager);
        // The adapter reads both lists by position, but getCount follows fragments only, so a
        // shorter titles list would throw when a tab asks for its title.
        android.support.v4.app.FragmentPagerAdapter pageAdapter = new android.support.v4.app.FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public BaseFragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        // The adapter is set before setupWithViewPager so the tab layout can take its pages and
        // titles from it.
        viewPager.setAdapter(pageAdapter);
        ((XTabLayout) this.findCachedView(ViewIds.findBackHistoryTabLayout)).addTab(
                (((XTabLayout) this.findCachedView(ViewIds.findBackHistoryTabLayout)).newTab()));
        ((XTabLayout) this.findCachedView(ViewIds.findBackHistoryTabLayout)).addTab(
                (((XTabLayout) this.findCachedView(ViewIds.findBackHistoryTabLayout)).newTab()));
        ((XTabLayout) this.findCachedView(ViewIds.findBackHistoryTabLayout)).setxTabDisplayNum(2);
        ((XTabLayout) this.findCachedView(ViewIds.findBackHistoryTabLayout)).setupWithViewPager(viewPager);

    }

    /**
     * Looks up each id once and caches it; a null lookup is stored but reads back as a miss, so it
     * is retried on the next call.
     */
    private View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }
}

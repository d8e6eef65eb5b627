/*
 * Builds a two-page publishing screen: a tab strip over a ViewPager whose pages are a pick-up
 * fragment and a lost-item fragment. Views are found through a per-activity cache, and the custom
 * toolbar stands in for the hidden action bar.
 */
package cc.pridalio.hduin.view.box.findback.publish;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.view.BaseActivity;
import cc.pridalio.hduin.view.BaseFragment;
import cc.pridalio.hduin.view.box.findback.history.pick.PublishLostFragment;
import cc.pridalio.hduin.view.box.findback.history.pick.PublishPickFragment;

import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.anko.Sdk15ListenersKt;

public final class FindBackPublishActivity extends BaseActivity {
    private HashMap viewCache;
    /**
     * Fragments and titles share indexes, so entry 0 of each is the same page; the pager adapter
     * is given this activity.
     */
    final ArrayList<BaseFragment> fragments = new ArrayList<>();
    final ArrayList<String> titles = new ArrayList<>();

    private View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // The int key is boxed to match the Integer used by put, so a repeated id returns the
        // cached view without another findViewById.
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_find_back_publish);
        // Both lists are filled before the adapter is created, in matching order: pick page first,
        // lost page second.
        this.fragments.add(new PublishPickFragment());
        this.fragments.add(new PublishLostFragment());
        this.titles.add("发布招领信息");
        this.titles.add("发布失物信息");
        Sdk15ListenersKt.onClick((LinearLayout) findCachedView(ViewIds.toolbar_find_back_publish_back), new OnBackClick(this));
        TextView textView = (TextView) findCachedView(ViewIds.toolbar_find_back_publish_title);
        textView.setText("发布");
        // The toolbar is registered as the action bar and then hidden, leaving the back button and
        // title set above as the visible header.
        setSupportActionBar((Toolbar) findCachedView(ViewIds.toolbar_find_back_publish));
        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.hide();
        }
        ViewPager viewPager = (ViewPager) findCachedView(ViewIds.findBackPublishViewPager);
        viewPager.setAdapter(new PublishPagerAdapter(this, getSupportFragmentManager()));
        ((XTabLayout) findCachedView(ViewIds.findBackPublishTabLayout)).addTab(((XTabLayout) findCachedView(ViewIds.findBackPublishTabLayout)).newTab());
        ((XTabLayout) findCachedView(ViewIds.findBackPublishTabLayout)).addTab(((XTabLayout) findCachedView(ViewIds.findBackPublishTabLayout)).newTab());
        ((XTabLayout) findCachedView(ViewIds.findBackPublishTabLayout)).setxTabDisplayNum(2);
        ((XTabLayout) findCachedView(ViewIds.findBackPublishTabLayout)).setupWithViewPager((ViewPager) findCachedView(ViewIds.findBackPublishViewPager));
    }
}

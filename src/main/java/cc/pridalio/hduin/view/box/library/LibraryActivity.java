/*
 * Hosts a three-page library screen: a ViewPager of borrow, reservation and history fragments, a
 * toolbar whose title follows the page, and a bottom bar of three tabs. onCreate fills the
 * fragments and titles lists, which TabFragmentAdapter and TabPageChangeListener read by index, so
 * the two lists must keep the same length and order. Tab clicks call selectTab and move the pager.
 * Swipes go through TabPageChangeListener, which sets the title and calls selectTab. Views are
 * looked up through findCachedView, which keeps found views in a map held by the activity.
 */
package cc.pridalio.hduin.view.box.library;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.view.BaseActivity;
import cc.pridalio.hduin.view.BaseFragment;
import cc.pridalio.hduin.view.box.library.borrow.BorrowFragment;
import cc.pridalio.hduin.view.box.library.history.HistoryFragment;
import cc.pridalio.hduin.view.box.library.reservation.ReservationFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.anko.Sdk15ListenersKt;

/**
 * 显示图书馆界面
 *
 */
public final class LibraryActivity extends BaseActivity {
    private ActionBar actionBar;
    /**
     * Lazily created map from view id to the View found for it; only findCachedView reads or fills
     * it.
     */
    private HashMap viewCache;

    /**
     * Pages of the pager in tab order; indexes 0, 1 and 2 match selectTab's cases and the three
     * tab click handlers.
     */
    final ArrayList<BaseFragment> fragments = new ArrayList<>();
    /**
     * Toolbar titles, one for each entry of fragments at the same index.
     */
    final ArrayList<String> titles = new ArrayList<>();

    /**
     * Clears the selected state of all three tab icons and labels, then selects the pair for
     * position. Example: selectTab(2) leaves borrow and reservation cleared and marks the history
     * icon and text. A position outside 0 to 2 leaves every tab cleared.
     */
    public final void selectTab(int position) {
        ((ImageView) findCachedView(ResourceIds.ViewIds.libraryBottomBarBorrowImage)).setSelected(false);
        ((ImageView) findCachedView(ResourceIds.ViewIds.libraryBottomBarReservationImage)).setSelected(false);
        ((ImageView) findCachedView(ResourceIds.ViewIds.libraryBottomBarHistoryImage)).setSelected(false);
        ((TextView) findCachedView(ResourceIds.ViewIds.libraryBottomBarBorrowText)).setSelected(false);
        ((TextView) findCachedView(ResourceIds.ViewIds.libraryBottomBarReservationText)).setSelected(false);
        ((TextView) findCachedView(ResourceIds.ViewIds.libraryBottomBarHistoryText)).setSelected(false);
        switch (position) {
            case 0:
                ((ImageView) findCachedView(ResourceIds.ViewIds.libraryBottomBarBorrowImage)).setSelected(true);
                ((TextView) findCachedView(ResourceIds.ViewIds.libraryBottomBarBorrowText)).setSelected(true);
                break;
            case 1:
                ((ImageView) findCachedView(ResourceIds.ViewIds.libraryBottomBarReservationImage)).setSelected(true);
                ((TextView) findCachedView(ResourceIds.ViewIds.libraryBottomBarReservationText)).setSelected(true);
                break;
            case 2:
                ((ImageView) findCachedView(ResourceIds.ViewIds.libraryBottomBarHistoryImage)).setSelected(true);
                ((TextView) findCachedView(ResourceIds.ViewIds.libraryBottomBarHistoryText)).setSelected(true);
                break;
            default:
                break;
        }

    }

    /**
     * Returns the view for id, calling findViewById only when the map holds no view for it; the id
     * is boxed to an Integer key. A null result is stored too, but since get then returns null
     * again, the lookup is simply retried on the next call.
     */
    public final View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);

        // Both lists must be filled before the adapter is set below, since TabFragmentAdapter
        // takes its count and pages from fragments.
        fragments.add(new BorrowFragment());
        fragments.add(new ReservationFragment());
        fragments.add(new HistoryFragment());
        titles.add(getResources().getText(R.string.library_borrow).toString());
        titles.add(getResources().getText(R.string.library_reservation).toString());
        titles.add(getResources().getText(R.string.library_history).toString());

        ((TextView)findCachedView(ResourceIds.ViewIds.libraryToolBarTitle)).setText(titles.get(0));
        ImageView searchBtn = (ImageView) findCachedView(ResourceIds.ViewIds.librarySearchBtn);
        // Anko's onClick makes OnSearchClick the button's click handler; its invoke opens
        // BookSearchActivity.
        Sdk15ListenersKt.onClick(searchBtn, new OnSearchClick(this));

        Toolbar toolbar = (Toolbar) findCachedView(ResourceIds.ViewIds.libraryToolBar);
        // getSupportActionBar returns a bar for this toolbar only after setSupportActionBar; the
        // null check guards the up-arrow setup in case no bar is returned.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //视图适配定义
        ViewPager mPager = (ViewPager)findCachedView(ResourceIds.ViewIds.libraryViewPager);


        //与中间视图联动设置
        mPager.setOffscreenPageLimit(2);

        //当中部视图改变时也改变底部工具栏状态
        mPager.addOnPageChangeListener(new TabPageChangeListener(this));
        // With three pages and the off-screen limit of 2 set above, the pager keeps all three
        // fragments created while any one is shown.
        TabFragmentAdapter adapter = new TabFragmentAdapter(this,getSupportFragmentManager());
        mPager.setAdapter(adapter);

        //设置底部工具栏事件
        this.selectTab(0);
        // Tab 0 was just marked to match the pager's first page and the toolbar title taken from
        // titles.get(0). Each bar button gets a handler that marks its tab and moves the pager to
        // the same index.
        LinearLayout borrowBtn = (LinearLayout)findCachedView(ResourceIds.ViewIds.libraryBottomBarBorrow);
        Sdk15ListenersKt.onClick(borrowBtn,new OnBorrowTabClick(this));
        LinearLayout reservationBtn = (LinearLayout)findCachedView(ResourceIds.ViewIds.libraryBottomBarReservation);
        Sdk15ListenersKt.onClick(reservationBtn,new OnReservationTabClick(this));
        LinearLayout historyBtn = (LinearLayout)findCachedView(ResourceIds.ViewIds.libraryBottomBarHistory);
        Sdk15ListenersKt.onClick(historyBtn,new OnHistoryTabClick(this));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int item_id = item.getItemId();
        switch (item_id){
            // The up arrow enabled in onCreate closes the activity; the item is still passed to
            // the superclass, whose result is returned.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

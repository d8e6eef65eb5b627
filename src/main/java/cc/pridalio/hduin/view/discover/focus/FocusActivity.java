/*
 * Hosts three fragments in a ViewPager, with a three-tab bottom bar and a toolbar title that
 * follow the current page. onCreate fills the parallel lists fragments and titles in the same
 * order (photo album, knowledge share, photographer), so positions 0, 1 and 2 mean the same page
 * in both lists, in the pager and in selectTab. A swipe reaches onPageSelected, which sets the
 * title and calls selectTab. Tapping a bottom tab calls selectTab and then setCurrentItem, which
 * fires onPageSelected when the page changes. The back area finishes the activity, and all view
 * lookups are memoized by findCachedViewById.
 */
package cc.pridalio.hduin.view.discover.focus;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.view.BaseActivity;
import cc.pridalio.hduin.view.BaseFragment;
import cc.pridalio.hduin.view.discover.focus.knowledgeshare.KnowledgeShareFragment;
import cc.pridalio.hduin.view.discover.focus.photoalbum.PhotoAlbumFragment;
import cc.pridalio.hduin.view.discover.focus.photographer.PhotographerFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.anko.Sdk15ListenersKt;

public final class FocusActivity extends BaseActivity {

    /**
     * Kept from getSupportActionBar only so it can be hidden; it is null when no action bar was
     * returned.
     */
    private ActionBar actionBar;

    /**
     * Lazily created map from boxed view ids to views, filled by findCachedViewById.
     */
    private HashMap viewCache;

    /**
     * Pager pages indexed by position. The adapter reads this list directly, so its order must
     * match titles and the cases in selectTab.
     */
    final ArrayList<BaseFragment> fragments = new ArrayList();

    /**
     * Toolbar titles indexed by page position, read from string resources in onCreate.
     */
    final ArrayList<String> titles = new ArrayList();

    // Highlights the bottom bar tab at the given position
    public final void selectTab(int position) {
        ((ImageView) this.findCachedViewById(ResourceIds.ViewIds.focusBottomBarPhotoAlbumImage)).setSelected(false);
        ((ImageView) this.findCachedViewById(ResourceIds.ViewIds.focusBottomBarKnowledgeShareImage)).setSelected(false);
        ((ImageView) this.findCachedViewById(ResourceIds.ViewIds.focusBottomBarPhotographerImage)).setSelected(false);
        ((TextView) this.findCachedViewById(ResourceIds.ViewIds.focusBottomBarPhotoAlbumText)).setVisibility(View.GONE);
        ((TextView) this.findCachedViewById(ResourceIds.ViewIds.focusBottomBarKnowledgeShareText)).setVisibility(View.GONE);
        ((TextView) this.findCachedViewById(ResourceIds.ViewIds.focusBottomBarPhotographerText)).setVisibility(View.GONE);
        // Every tab is cleared first, and then only the tab at position is selected and has its
        // label shown. A position outside 0 to 2 leaves all three tabs cleared and their labels
        // hidden.
        switch (position) {
            case 0:
                ((ImageView) this.findCachedViewById(ResourceIds.ViewIds.focusBottomBarPhotoAlbumImage)).setSelected(true);
                ((TextView) this.findCachedViewById(ResourceIds.ViewIds.focusBottomBarPhotoAlbumText)).setVisibility(View.VISIBLE);
                ((TextView) this.findCachedViewById(ResourceIds.ViewIds.focusBottomBarPhotoAlbumText)).setSelected(true);
                break;
            case 1:
                ((ImageView) this.findCachedViewById(ResourceIds.ViewIds.focusBottomBarKnowledgeShareImage)).setSelected(true);
                ((TextView) this.findCachedViewById(ResourceIds.ViewIds.focusBottomBarKnowledgeShareText)).setVisibility(View.VISIBLE);
                ((TextView) this.findCachedViewById(ResourceIds.ViewIds.focusBottomBarKnowledgeShareText)).setSelected(true);
                break;
            case 2:
                ((ImageView) this.findCachedViewById(ResourceIds.ViewIds.focusBottomBarPhotographerImage)).setSelected(true);
                ((TextView) this.findCachedViewById(ResourceIds.ViewIds.focusBottomBarPhotographerText)).setVisibility(View.VISIBLE);
                ((TextView) this.findCachedViewById(ResourceIds.ViewIds.focusBottomBarPhotographerText)).setSelected(true);
        }

    }

    // Looks up a view by id, caching the result
    public final View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        // A null result is cached but still reads as a miss, so an unresolved id is searched again
        // on every call.
        if ((view = (View) this.viewCache.get(id)) == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any lookup, because findViewById searches the content view set here.
        this.setContentView(R.layout.activity_focus);
        // This order fixes page positions 0, 1 and 2 and must stay aligned with the titles added
        // next and with the cases in selectTab.
        this.fragments.add(new PhotoAlbumFragment());
        this.fragments.add(new KnowledgeShareFragment());
        this.fragments.add(new PhotographerFragment());
        this.titles.add(this.getResources().getText(R.string.focus_photo_album).toString());
        this.titles.add(this.getResources().getText(R.string.focus_knowledge_share).toString());
        this.titles.add(this.getResources().getText(R.string.focus_photographer).toString());
        Sdk15ListenersKt.onClick((LinearLayout) this.findCachedViewById(ResourceIds.ViewIds.toolbar_focus_back), new FinishAction(this));
        ((TextView) this.findCachedViewById(ResourceIds.ViewIds.toolbar_focus_title)).setText(this.titles.get(0));
        // The toolbar becomes the support action bar and is then hidden if present. The visible
        // title is the toolbar's own TextView, set just above.
        this.setSupportActionBar((Toolbar) this.findCachedViewById(ResourceIds.ViewIds.toolbar_focus));
        this.actionBar = this.getSupportActionBar();
        if (this.actionBar != null) {
            this.actionBar.hide();
        }

        ((ViewPager) this.findCachedViewById(ResourceIds.ViewIds.focusViewPager)).setOffscreenPageLimit(2);
        ((ViewPager) this.findCachedViewById(ResourceIds.ViewIds.focusViewPager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Scroll offsets and scroll state are not used; only the selected page matters.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Fires when a page becomes current, whether by swipe or by setCurrentItem. For
            // example, landing on position 2 sets the title to titles.get(2) and highlights the
            // photographer tab.
            @Override
            public void onPageSelected(int position) {
                ((TextView) FocusActivity.this.findCachedViewById(ResourceIds.ViewIds.toolbar_focus_title)).setText(FocusActivity.this.titles.get(position));
                FocusActivity.this.selectTab(position);
            }

        });
        ((ViewPager) this.findCachedViewById(ResourceIds.ViewIds.focusViewPager)).setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance from the list instead of creating a new one, so
                // each position keeps a single fragment.
                return FocusActivity.this.fragments.get(position);
            }

            @Override
            public int getCount() {
                // Equals three after onCreate, one page per entry in fragments.
                return FocusActivity.this.fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Pages supply no titles of their own; the toolbar text comes from titles instead.
                return "";
            }
        });
        // The first tab is highlighted directly, so the bar is correct without relying on
        // onPageSelected to fire for the starting page.
        this.selectTab(0);
        ((ViewPager) this.findCachedViewById(ResourceIds.ViewIds.focusViewPager)).setCurrentItem(0);
        // Each bottom tab gets its own action, bound to a fixed position.
        Sdk15ListenersKt.onClick((LinearLayout) this.findCachedViewById(ResourceIds.ViewIds.focusBottomBarPhotoAlbum), new PhotoAlbumTabAction(this));
        Sdk15ListenersKt.onClick((LinearLayout) this.findCachedViewById(ResourceIds.ViewIds.focusBottomBarKnowledgeShare), new KnowledgeShareTabAction(this));
        Sdk15ListenersKt.onClick((LinearLayout) this.findCachedViewById(ResourceIds.ViewIds.focusBottomBarPhotographer), new PhotographerTabAction(this));
    }

    /**
     * Click handler that ignores the clicked view and finishes the activity; super(1) declares its
     * single parameter.
     */
    private static final class FinishAction extends Lambda implements Function1 {

        final FocusActivity activity;

        FinishAction(FocusActivity activity) {
            super(1);
            this.activity = activity;
        }

        @Override
        public final Object invoke(Object view) {
            this.activity.finish();
            return Unit.INSTANCE;
        }
    }

    /**
     * Tab action for position 0. Like the other two, it updates the bar first and then moves the
     * pager, which sets the title through onPageSelected when the page changes.
     */
    private static final class PhotoAlbumTabAction extends Lambda implements Function1 {

        final FocusActivity activity;

        PhotoAlbumTabAction(FocusActivity activity) {
            super(1);
            this.activity = activity;
        }

        @Override
        public final Object invoke(Object view) {
            this.activity.selectTab(0);
            ((ViewPager) this.activity.findCachedViewById(ResourceIds.ViewIds.focusViewPager)).setCurrentItem(0);
            return Unit.INSTANCE;
        }
    }

    /**
     * Same pattern as PhotoAlbumTabAction, for position 1.
     */
    private static final class KnowledgeShareTabAction extends Lambda implements Function1 {

        final FocusActivity activity;

        KnowledgeShareTabAction(FocusActivity activity) {
            super(1);
            this.activity = activity;
        }

        @Override
        public final Object invoke(Object view) {
            this.activity.selectTab(1);
            ((ViewPager) this.activity.findCachedViewById(ResourceIds.ViewIds.focusViewPager)).setCurrentItem(1);
            return Unit.INSTANCE;
        }
    }

    /**
     * Same pattern for position 2, the last entry in fragments and titles.
     */
    private static final class PhotographerTabAction extends Lambda implements Function1 {

        final FocusActivity activity;

        PhotographerTabAction(FocusActivity activity) {
            super(1);
            this.activity = activity;
        }

        @Override
        public final Object invoke(Object view) {
            this.activity.selectTab(2);
            ((ViewPager) this.activity.findCachedViewById(ResourceIds.ViewIds.focusViewPager)).setCurrentItem(2);
            return Unit.INSTANCE;
        }
    }
}

/*
 * Shows the radio station screen. It has a toolbar whose back button closes the activity, and a
 * ViewPager of two fragment pages kept in step with a RadioGroup of two buttons. onCreate wires
 * everything in one pass: first the toolbar and bold title, then the fragment list, the page
 * listener and the adapter, and last the radio listener. Selecting a page checks the matching
 * button, and checking a button moves the pager, so the two controls stay on the same page. All
 * view lookups go through findCachedView, which keeps each found view in a map keyed by resource
 * id.
 */
package cc.pridalio.hduin.view.discover.hduradio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.view.BaseActivity;
import cc.pridalio.hduin.view.BaseFragment;
import cc.pridalio.hduin.view.discover.hduradio.hostappointment.HostAppointmentFragment;
import cc.pridalio.hduin.view.discover.hduradio.programalbum.ProgramAlbumFragment;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.Sdk15ListenersKt;

/**
 * 广播站
 *
 * @see ProgramAlbumFragment 节目专辑
 * @see HostAppointmentFragment 主持人预约
 */
public final class HduRadioActivity extends BaseActivity {
    /**
     * Set once the toolbar becomes the action bar; getSupportActionBar may return null, so
     * onCreate checks it before use.
     */
    private ActionBar actionBar;

    /**
     * Fragment集合
     */
    final ArrayList<BaseFragment> fragments = new ArrayList<>();
    /**
     * Maps resource ids (boxed Integer keys) to views; it is created on the first findCachedView
     * call.
     */
    private HashMap viewCache;

    /**
     * Returns the view for id, calling findViewById only when the map holds no non-null view for
     * it; a null lookup result is stored, but because get then yields null, the next call looks it
     * up again.
     */
    public final View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View v = (View) this.viewCache.get(id);
        if (v == null) {
            v = this.findViewById(id);
            this.viewCache.put(id, v);
        }

        return v;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findCachedView call, since lookups made earlier return null.
        this.setContentView(R.layout.activity_hdu_radio);
        // The back button finishes the activity; invoke returns Unit.INSTANCE because the Kotlin
        // Function1 interface requires a result.
        Sdk15ListenersKt.onClick((LinearLayout) this.findCachedView(ResourceIds.ViewIds.toolbar_back), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                HduRadioActivity.this.finish();
                return Unit.INSTANCE;
            }
        });
        ((TextView) this.findCachedView(ResourceIds.ViewIds.toolbar_title)).getPaint().setFakeBoldText(true);
        ((TextView) this.findCachedView(ResourceIds.ViewIds.toolbar_title))
                .setText(this.getResources().getText(R.string.hdu_radio_name));
        // Installs the Toolbar as the support action bar.
        this.setSupportActionBar((Toolbar) this.findCachedView(ResourceIds.ViewIds.toolbar));
        this.actionBar = this.getSupportActionBar();
        if (this.actionBar != null) {
            this.actionBar.show();
        }

        // Order matters: index 0 is the program album page and index 1 the host appointment page,
        // and both switch statements below rely on it.
        this.fragments.add(new ProgramAlbumFragment());
        this.fragments.add(new HostAppointmentFragment());
        ((ViewPager) this.findCachedView(ResourceIds.ViewIds.hduRadioViewPager))
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // A swipe checks the matching button, which fires onCheckedChanged and
                        // calls setCurrentItem with the page already current; the pager does not
                        // report that as a new selection, so the exchange stops after one round.
                        switch (position) {
                            case 0:
                                ((RadioGroup) HduRadioActivity.this.findCachedView(ResourceIds.ViewIds.hduRadioRadioGroup)).check(R.id.hduRadioProgramAlbum);
                                break;
                            case 1:
                                ((RadioGroup) HduRadioActivity.this.findCachedView(ResourceIds.ViewIds.hduRadioRadioGroup)).check(R.id.hduRadioHostAppointment);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
        ((ViewPager) this.findCachedView(ResourceIds.ViewIds.hduRadioViewPager))
                .setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        // Hands out the pre-built fragments by position, which runs from 0 to
                        // getCount() - 1.
                        return HduRadioActivity.this.fragments.get(position);
                    }

                    @Override
                    public int getCount() {
                        return HduRadioActivity.this.fragments.size();
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        // Every page title is the empty string.
                        return "";
                    }
                });
        ((RadioGroup) this.findCachedView(ResourceIds.ViewIds.hduRadioRadioGroup))
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Button ids map to page indexes in the same order as the fragments list;
                        // any other id leaves the pager where it is.
                        switch (checkedId) {
                            case R.id.hduRadioHostAppointment:
                                ((ViewPager) HduRadioActivity.this.findCachedView(ResourceIds.ViewIds.hduRadioViewPager)).setCurrentItem(1);
                                break;
                            case R.id.hduRadioProgramAlbum:
                                ((ViewPager) HduRadioActivity.this.findCachedView(ResourceIds.ViewIds.hduRadioViewPager)).setCurrentItem(0);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }
}

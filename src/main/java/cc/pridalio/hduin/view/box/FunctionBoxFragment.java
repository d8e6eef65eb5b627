/*
 * Function box page. After the layout is inflated, loadData collects the three entry rows in a
 * fixed order and attaches an Anko click action to each. It then uses the stored "ShouldShowXK"
 * preference to decide whether the lesson-selection row is shown normally, hidden, or greyed out
 * and made unclickable. The static index fields tie list positions to actions, and the preferences
 * are created lazily on first use.
 */
package cc.pridalio.hduin.view.box;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.LazyFragment;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.anko.Sdk15ListenersKt;

public final class FunctionBoxFragment extends LazyFragment {

    public static final Companion Companion = new Companion((byte) 0);

    /**
     * Positions in lists: 0 is the lesson-selection row, 1 the library row and 2 the find-back
     * row, matching the order in which loadData builds the list.
     */
    private static int libraryIndex;
    private static final int selectLessonsIndex;
    private static int findBackIndex;

    static {
        libraryIndex = 1;
        findBackIndex = 2;
        selectLessonsIndex = 0;
    }

    /**
     * Lazy holder for the preferences. Its initializer reads activity when first evaluated, not
     * when the fragment is constructed.
     */
    private final Lazy prefsDelegate;
    /**
     * Set by loadData and null until then.
     */
    public List<? extends RelativeLayout> lists;
    private HashMap viewCache;

    public FunctionBoxFragment() {
        // Creates the preferences on first use
        final class PrefsInitializer extends Lambda implements Function0 {
            PrefsInitializer() {
                super(0);
            }

            @Override
            public final Object invoke() {
                final Preference.Companion companion = Preference.companion;
                return Preference.Companion.getInstance(FunctionBoxFragment.this.activity);
            }
        }
        // LazyKt.lazy with one argument initializes under synchronization, so the preferences are
        // created at most once.
        this.prefsDelegate = LazyKt.lazy(new PrefsInitializer());
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Same caching as PersonalFragment: nothing is stored while getView() is null, and ids that resolve
     * to null are looked up again.
     */
    @Override
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            final View rootView = this.getView();
            if (rootView == null) {
                view = null;
            } else {
                view = rootView.findViewById(viewId);
                this.viewCache.put(Integer.valueOf(viewId), view);
            }
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater == null ? null : inflater.inflate(R.layout.box, container, false);
    }

    @Override
    public void loadData() {
        // Needs the inflated layout, because findCachedView returns null while getView() is null.
        List<? extends RelativeLayout> layouts = CollectionsKt.listOf(new RelativeLayout[]{(RelativeLayout) this.findCachedView(ResourceIds.ViewIds.select_lessons_container), (RelativeLayout) this.findCachedView(ResourceIds.ViewIds.library_container), (RelativeLayout) this.findCachedView(ResourceIds.ViewIds.find_back_container)});
        this.lists = layouts;
        // Each row is fetched by its static index, so changing the list order above means changing
        // the indices as well.
        Sdk15ListenersKt.onClick(layouts.get(FunctionBoxFragment.selectLessonsIndex), (new SelectLessonClickAction(this)));
        layouts = this.lists;
        Sdk15ListenersKt.onClick(layouts.get(FunctionBoxFragment.libraryIndex), (new LibraryClickAction(this)));
        layouts = this.lists;

        Sdk15ListenersKt.onClick(layouts.get(FunctionBoxFragment.findBackIndex), (new FindBackClickAction(this)));
        // The first getValue() on the delegate creates the preferences, so they exist from here on.
        String value = Preference.getString((Preference) this.prefsDelegate.getValue(), "ShouldShowXK");
        // Switching on a String throws NullPointerException for null, so the preference must hold
        // some value here.
        switch (value) {
            // "enabled" leaves the row as built, visible and with its click action.
            case "enabled":
                return;
            // "hidden" takes the row out of the layout with GONE; its click action stays attached.
            case "hidden":
                ((RelativeLayout) this.findCachedView(ResourceIds.ViewIds.select_lessons_container)).setVisibility(View.GONE);
                return;
            case "disabled": {
                RelativeLayout layout = (RelativeLayout) this.findCachedView(ResourceIds.ViewIds.select_lessons_container);
                layout.setBackground(layout.getResources().getDrawable(R.drawable.disable_background));
                // Must come after the Anko onClick above, since setting a click listener makes a
                // view clickable again.
                layout.setClickable(false);
                ((TextView) this.findCachedView(ResourceIds.ViewIds.select_lessons_slogan)).setText("未到选课时间,功能暂不开放");
                return;
            }
        }

        // Any value outside the three cases, for example "off", gets the same greyed-out treatment
        // as "disabled".
        RelativeLayout layout = (RelativeLayout) this.findCachedView(ResourceIds.ViewIds.select_lessons_container);
        layout.setBackground(layout.getResources().getDrawable(R.drawable.disable_background));
        layout.setClickable(false);
        ((TextView) this.findCachedView(ResourceIds.ViewIds.select_lessons_slogan)).setText("未到选课时间,功能暂不开放");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Drops cached views so later lookups go back to getView().
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holder created once at class load through the byte-taking constructor; it has no members of
     * its own.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}

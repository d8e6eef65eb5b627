/*
 * Defers loadData until the fragment is both visible to the user and past onActivityCreated,
 * whichever of these comes last, and runs it only once. setUserVisibleHint and onActivityCreated
 * each record their half of the condition and then call loadIfReady. findCachedView keeps lookups
 * in the fragment's view, and onDestroyView clears that cache.
 */
package cc.pridalio.hduin.view;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

/**
 * An abstract fragment which loads data in a lazy way. Presents when isVisible and
 * isViewCreated are both true and data hasn't been loaded, method loadData will
 * be invoked which should be implemented to apply instance-specified loading logic
 */
public abstract class LazyFragment extends BaseFragment {
    /** Indicates whether Fragment exists a View instance */
    private boolean isViewCreated;

    /** Indicates whether Fragment is currently in a VISIBLE state */
    private boolean isVisible;

    /** Indicates whether the data has been loaded */
    private boolean isDataLoaded;

    /** Caches Views which has been found using function findCachedView */
    private HashMap viewCache;

    private boolean loadIfReady() {
        // Example: a pager calls setUserVisibleHint(true) before the view exists, so willRun is
        // false; onActivityCreated then completes the condition and loads. isDataLoaded is never
        // reset here, so later visibility changes or a rebuilt view do not load again.
        boolean willRun = isVisible && isViewCreated && !isDataLoaded;
        if (willRun) {
            loadData();
            // The flag is set only after loadData returns, so if loadData throws it stays false.
            isDataLoaded = true;
        }
        return willRun;
    }

    /**
     * If viewCache has not been initialized means no cached-Views has requested, then
     * we skip the initializing of HashMap and return immediately.
     */
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Simply get a view instance of a resId declared in the layout file, caching it
     * for later lookups.
     *
     * @param resId Id of a view instance which declared in layout file.
     * @return The view instance found by the given resId, returns null if not found.
     */
    public View findCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View cachedView = (View) viewCache.get(resId);
        if (cachedView == null) {
            View view = this.getView();
            // Without a view nothing is cached, so the lookup is retried once the view exists.
            if (view == null) {
                return null;
            } else {
                cachedView = view.findViewById(resId);
                // A null findViewById result is stored but reads back as null, so it is looked up
                // again next time.
                viewCache.put(resId, cachedView);
            }

        }
        return cachedView;
    }

    /**
     * Records whether the Fragment is visible to the user and loads data when ready.
     *
     * @param isVisibleToUser Indicate if the Fragment is visible to user.
     */
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        loadIfReady();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        loadIfReady();
    }

    /**
     * Implement the method to apply data loading logic.
     */
    abstract public void loadData();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy; clearing them keeps them from being
        // returned after the view is recreated.
        clearViewCache();
    }
}

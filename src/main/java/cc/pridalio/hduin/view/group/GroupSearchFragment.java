/*
 * Shows the group search page as a plain inflated layout with no behaviour of its own.
 * onCreateView returns null when no inflater is supplied. onViewCreated only defers to
 * BaseFragment, and onDestroyView clears viewCache if one was ever created.
 */
package cc.pridalio.hduin.view.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.pridalio.hduin.view.BaseFragment;

import java.util.HashMap;

public final class GroupSearchFragment extends BaseFragment {
    private HashMap viewCache;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null inflater yields no view instead of throwing.
        return inflater != null?inflater.inflate(cc.pridalio.hduin.android.R.layout.group_search_layout, container, false):null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared with the view so that a later view hierarchy is not paired with
        // views from the destroyed one.
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }
}

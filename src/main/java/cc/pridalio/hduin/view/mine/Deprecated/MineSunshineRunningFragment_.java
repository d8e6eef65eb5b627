/*
 * Binds the annotated view fields and runs the @AfterViews setup once the fragment's view exists.
 * onCreate registers this instance with its own OnViewChangedNotifier; onViewCreated fires that
 * notifier, which calls onViewChanged to look up each view by id through internalFindViewById and
 * then run init followed by initAdapter. onCreateView inflates the layout when the superclass
 * supplies no view, and onDestroyView drops the stored root.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.widget.refresh.RefreshLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class MineSunshineRunningFragment_
    extends MineSunshineRunningFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public final View internalFindViewById(int id) {
        // This is null until onCreateView has run and again after onDestroyView() clears the root.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.mine_sunshine_running, container, false);
        }
        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The notifier is made current only around the registration and super.onCreate, so this
        // listener lands on this instance's notifier and the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        tipsText = ((TextView) hasViews.internalFindViewById(R.id.tips));
        speedText = ((TextView) hasViews.internalFindViewById(R.id.speed));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        timesText = ((TextView) hasViews.internalFindViewById(R.id.runTime));
        refreshLayout = ((RefreshLayout) hasViews.internalFindViewById(R.id.mine_refresh));
        distanceText = ((TextView) hasViews.internalFindViewById(R.id.mileages));
        // init runs first, so its first loadData call is issued before initAdapter creates the
        // adapter and replaces the layout manager init set.
        init();
        initAdapter();
    }

    @Override
    public final void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

}

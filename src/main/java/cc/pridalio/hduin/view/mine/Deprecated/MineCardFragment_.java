/*
 * Wires MineCardFragment to its layout and widgets through the AndroidAnnotations HasViews and
 * OnViewChangedListener mechanism. onCreateView inflates R.layout.mine_school_card unless the
 * superclass already returned a view. onCreate registers this fragment with its own notifier.
 * onViewCreated then fires that notifier, so onViewChanged binds the widgets, shows any cached
 * balance, builds the adapter and listeners, and starts the first load. All lookups go through
 * rootView, which is cleared in onDestroyView.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.widget.refresh.RefreshLayout;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class MineCardFragment_
        extends MineCardFragment
        implements HasViews, OnViewChangedListener {
    private View rootView;
    /**
     * Per-instance notifier that holds this fragment's view-changed listener, so only this
     * fragment is told when its own views exist.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public final View internalFindViewById(int id) {
        // Returns null before the view is created and after onDestroyView has cleared rootView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mine_school_card, container, false);
        }
        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The notifier being registered with is a static slot. Swapping in injectionHelper makes
        // the registration attach to this instance, and restoring the previous notifier afterwards
        // leaves the slot as other code had it.
        OnViewChangedNotifier previousController = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousController);
    }

    @Override
    public final void onViewCreated(View parent, Bundle savedInstanceState) {
        super.onViewCreated(parent, savedInstanceState);
        // rootView already holds the inflated hierarchy at this point, so the lookups in
        // onViewChanged can find the child views.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        recyclerView = (RecyclerView) finder.internalFindViewById(R.id.recyclerView);
        refreshLayout = (RefreshLayout) finder.internalFindViewById(R.id.refreshLayout);
        balanceView = (TextView) finder.internalFindViewById(R.id.money);
        prefs = Preference.Companion.getInstance(activity);
        // An empty stored balance means none has been cached yet, so the layout's own text is kept
        // until the request answers.
        String balance = Preference.get(prefs, "balance");
        if (!balance.equals("")) {
            balanceView.setText(Preference.get(prefs, "balance"));
        }

        adapter = new CardRecordAdapter(activity, new ArrayList());
        this.layoutManager = new LinearLayoutManager(activity);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // A pull that arrives while a load is running is ignored. The request callbacks in
                // loadData clear the flag again.
                if (MineCardFragment_.this.loading) return;
                else {
                    MineCardFragment_.this.loading = true;
                    MineCardFragment_.this.loadData();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while item 0 is the first visible position.
                // Otherwise a downward swipe scrolls the list back up instead of starting a
                // refresh.
                if (MineCardFragment_.this.layoutManager.findFirstVisibleItemPosition() == 0) {
                    MineCardFragment_.this.refreshLayout.setEnabled(true);
                } else {
                    MineCardFragment_.this.refreshLayout.setEnabled(false);
                }
            }
        });

        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
            }
        });

        recyclerView.setLayoutManager(this.layoutManager);
        recyclerView.setAdapter(adapter);
        // The first load starts right after binding, and the loading flag is not set for it.
        super.loadData();
    }

    @Override
    public final void onDestroyView() {
        // Drops the view hierarchy, so internalFindViewById returns null from here on.
        rootView = null;
        super.onDestroyView();
    }
}

/*
 * Shows the developer list screen. A back icon finishes it, and a show-more text reveals an extra
 * list of developers once. Views come through the same per-id cache used by the other drawer
 * screens.
 */
package cc.pridalio.hduin.view.drawer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds.ViewIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.view.BaseActivity;

import java.util.HashMap;

import org.jetbrains.anko.Sdk15ListenersKt;

public final class DevelopersActivity extends BaseActivity {
    private HashMap viewCache;

    // Looks each view up once and caches it by id.
    public final View findCachedView(int id) {
        // The map is built lazily, so it is never allocated for an activity that looks up no
        // views.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        Object view = this.viewCache.get(Integer.valueOf(id));
        // A null result is also stored, but it reads back as null, so a missing id is searched
        // again on each call.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return (View) view;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.about_developers);
        // Each lambda returns Unit.INSTANCE because Anko's onClick takes a Kotlin Function1<View,
        // Unit>.
        Sdk15ListenersKt.onClick((ImageView) findCachedView(ViewIds.toolbar_back), (Function1<View, Unit>) v -> {
            finish();
            return Unit.INSTANCE;
        });
        // Revealing is one-way: the list becomes VISIBLE and the control GONE, so it
        // cannot be tapped again.
        Sdk15ListenersKt.onClick((TextView) findCachedView(ViewIds.developer_show_more), (Function1<View, Unit>) v -> {
            ((LinearLayout) findCachedView(ViewIds.about_developer_before_list)).setVisibility(View.VISIBLE);
            ((TextView) findCachedView(ViewIds.developer_show_more)).setVisibility(View.GONE);
            return Unit.INSTANCE;
        });
    }
}

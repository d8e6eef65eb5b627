package cc.pridalio.hduin.view.box;

import a.c.a.b_2;
import a.c.b.h;
import a.j;

import android.content.Context;
import android.content.Intent;

import cc.pridalio.hduin.view.box.findback.FindBackActivity;

import com.avos.avoscloud.AVAnalytics;

/**
 * Opens the find-back screen and records the open under the shared event name with its own label.
 */
final class FindBackClickAction extends h implements b_2 {

    FindBackClickAction(FunctionBoxFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final Object a(Object view) {
        final Intent intent = new Intent((Context) this.fragment.h(), FindBackActivity.class);
        this.fragment.startActivity(intent);
        // Uses the same event name as the select-lessons entry, so only this label separates them.
        AVAnalytics.onEvent((Context) this.fragment.h(), "Utility Item Opened", "爪回网");
        return j.a;
    }

    final FunctionBoxFragment fragment;
}

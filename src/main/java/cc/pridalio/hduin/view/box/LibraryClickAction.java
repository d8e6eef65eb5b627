/*
 * Click handler for the library row of the function box: it opens LibraryActivity from the
 * fragment's activity. Unlike the other two box actions, it records no analytics event.
 */
package cc.pridalio.hduin.view.box;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.content.Intent;

import cc.pridalio.hduin.view.box.library.LibraryActivity;

final class LibraryClickAction extends Lambda implements Function1 {

    LibraryClickAction(FunctionBoxFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object view) {
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), LibraryActivity.class));
        return Unit.INSTANCE;
    }

    final FunctionBoxFragment fragment;
}

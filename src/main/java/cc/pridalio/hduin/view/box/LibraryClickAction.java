package cc.pridalio.hduin.view.box;

import a.c.a.b_2;
import a.c.b.h;
import a.j;

import android.content.Context;
import android.content.Intent;

import cc.pridalio.hduin.view.box.library.LibraryActivity;

/**
 * Opens the library screen. Unlike the other two entries, it records no analytics event.
 */
final class LibraryClickAction extends h implements b_2 {

    LibraryClickAction(FunctionBoxFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final Object a(Object view) {
        this.fragment.startActivity(new Intent((Context) this.fragment.h(), LibraryActivity.class));
        return j.a;
    }

    final FunctionBoxFragment fragment;
}

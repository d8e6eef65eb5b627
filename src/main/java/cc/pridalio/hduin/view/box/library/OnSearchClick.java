/*
 * Click handler for the library search button: starts BookSearchActivity from the library
 * activity. As a Kotlin one-argument function it ignores the clicked view and returns Unit.
 */
package cc.pridalio.hduin.view.box.library;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.content.Intent;

final class OnSearchClick extends Lambda implements Function1 {
    final LibraryActivity activity;

    OnSearchClick(LibraryActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        activity.startActivity(new Intent(activity, BookSearchActivity.class));

        return Unit.INSTANCE;
    }
}

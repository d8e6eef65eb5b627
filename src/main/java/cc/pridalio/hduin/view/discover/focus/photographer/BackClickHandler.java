/*
 * Click callback for the photographer screen's back view: when Anko's onClick helper invokes it,
 * it finishes the held PhotographerDetailActivity and returns Unit.
 */
package cc.pridalio.hduin.view.discover.focus.photographer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class BackClickHandler extends Lambda implements Function1 {
    final PhotographerDetailActivity activity;

    @Override
    public final Object invoke(Object obj) {
        this.activity.finish();
        return Unit.INSTANCE;
    }

    BackClickHandler(PhotographerDetailActivity outer) {
        super(1);
        this.activity = outer;
    }
}

/*
 * Click callback for the album screen's back view: when Anko's onClick helper invokes it, it
 * finishes the held PhotoAlbumDetailActivity and returns Unit.
 */
package cc.pridalio.hduin.view.discover.focus.photoalbum;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class BackClickHandler extends Lambda implements Function1 {
    final PhotoAlbumDetailActivity activity;

    @Override
    public final Object invoke(Object obj) {
        this.activity.finish();
        return Unit.INSTANCE;
    }

    BackClickHandler(PhotoAlbumDetailActivity outer) {
        super(1);
        this.activity = outer;
    }
}

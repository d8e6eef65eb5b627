/*
 * Click handler for the third row of the function box. It opens FindBackActivity from the
 * fragment's activity and then records an analytics event for the opened item.
 */
package cc.pridalio.hduin.view.box;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.content.Intent;

import cc.pridalio.hduin.view.box.findback.FindBackActivity;

import com.avos.avoscloud.AVAnalytics;

final class FindBackClickAction extends Lambda implements Function1 {

    FindBackClickAction(FunctionBoxFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object view) {
        final Intent intent = new Intent(this.fragment.getActivity(), FindBackActivity.class);
        this.fragment.startActivity(intent);
        // Sent after startActivity returns, with the same event name as SelectLessonClickAction
        // but this item's own label.
        AVAnalytics.onEvent(this.fragment.getActivity(), "Utility Item Opened", "爪回网");
        return Unit.INSTANCE;
    }

    final FunctionBoxFragment fragment;
}

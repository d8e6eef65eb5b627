/*
 * Click handler for the lesson-selection row of the function box. It opens SelectLessonActivity
 * and then records the shared utility-opened analytics event with this item's label.
 */
package cc.pridalio.hduin.view.box;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.content.Intent;

import cc.pridalio.hduin.view.box.selectlesson.SelectLessonActivity;

import com.avos.avoscloud.AVAnalytics;

final class SelectLessonClickAction extends Lambda implements Function1 {

    SelectLessonClickAction(FunctionBoxFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object view) {
        final Intent intent = new Intent(this.fragment.getActivity(), SelectLessonActivity.class);
        // Runs only while the row can be clicked. FunctionBoxFragment turns clicks off for every
        // preference value except "enabled" and "hidden".
        this.fragment.startActivity(intent);
        AVAnalytics.onEvent(this.fragment.getActivity(), "Utility Item Opened", "选课");
        return Unit.INSTANCE;
    }

    final FunctionBoxFragment fragment;
}

package cc.pridalio.hduin.view.box;

import a.c.a.b_2;
import a.c.b.h;
import a.j;

import android.content.Context;
import android.content.Intent;

import cc.pridalio.hduin.view.box.selectlesson.SelectLessonActivity;

import com.avos.avoscloud.AVAnalytics;

/**
 * Opens course selection and records the open as an analytics event.
 */
final class SelectLessonClickAction extends h implements b_2 {

    SelectLessonClickAction(FunctionBoxFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final Object a(Object view) {
        final Intent intent = new Intent((Context) this.fragment.h(), SelectLessonActivity.class);
        this.fragment.startActivity(intent);
        // The event name is shared by the utility entries; the label tells the entries apart.
        AVAnalytics.onEvent((Context) this.fragment.h(), "Utility Item Opened", "选课");
        return j.a;
    }

    final FunctionBoxFragment fragment;
}

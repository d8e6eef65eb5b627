/*
 * Lazy supplier for the activity's timeline request: it returns the ConsumeRequest instance bound
 * to that activity.
 */
package cc.pridalio.hduin.view;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import cc.pridalio.hduin.util.ConsumeRequest;

final class TimelineServiceProvider extends Lambda implements Function0 {
    final MainActivity mainActivity;

    TimelineServiceProvider(MainActivity mainActivity) {
        super(0);
        this.mainActivity = mainActivity;
    }

    @Override
    public final Object invoke() {
        return ConsumeRequest.getInstance(mainActivity);
    }
}

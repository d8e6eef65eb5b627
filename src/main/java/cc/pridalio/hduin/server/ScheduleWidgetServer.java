/*
 * Supplies the schedule widget's collection views by creating a ScheduleWidgetFactory from the
 * application context and the request intent.
 */
package cc.pridalio.hduin.server;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Server for the Schedule Widget.
 */
public final class ScheduleWidgetServer extends RemoteViewsService {

    @Override
    public final RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ScheduleWidgetFactory(this.getApplicationContext(), intent);
    }
}

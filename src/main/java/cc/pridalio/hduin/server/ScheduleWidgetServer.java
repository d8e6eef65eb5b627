package cc.pridalio.hduin.server;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Server for the Schedule Widget.
 */
public final class ScheduleWidgetServer extends RemoteViewsService {

    @Override
    public final RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        Object companion = ScheduleWidgetFactory.Companion;
        Context context = this.getApplicationContext();
        return (RemoteViewsService.RemoteViewsFactory) new ScheduleWidgetFactory(context, intent);
    }
}

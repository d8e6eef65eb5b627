/*
 * Renders a home-screen widget showing the current week of semester and day of week above a remote
 * list backed by ScheduleWidgetServer, and opens the week schedule screen when its bar is tapped.
 * onUpdate builds one RemoteViews per widget id, deriving the labels from the date the schedule
 * provider reports and wiring a broadcast PendingIntent with the custom click action back to this
 * provider. onReceive catches that broadcast and starts the activity, then hands every intent to
 * the base class for the standard widget callbacks.
 */
package cc.pridalio.hduin.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.model.running.WeekInfo;
import cc.pridalio.hduin.server.ScheduleWidgetServer;
import cc.pridalio.hduin.util.DateUtil;
import cc.pridalio.hduin.view.mine.MineWeekScheduleActivity;
import cc.pridalio.hduin.view.mine.schedule.ScheduleDataProvider;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ScheduleWidget
  extends AppWidgetProvider
{
  private final String clickAction = "cc.pridalio.hduin.widget.CLICK";
  
  @Override
  public final void onEnabled(Context context)
  {
    super.onEnabled(context);
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if (intent != null) {
      intent.toString();
    }
    // StringsKt.equals compares case-sensitively and accepts a null action, which simply fails to
    // match.
    if (StringsKt.equals(intent != null ? intent.getAction() : null, clickAction, false)) {
      Intent scheduleIntent = new Intent(context, MineWeekScheduleActivity.class);
      // NEW_TASK is needed because a broadcast receiver's context has no activity task to start
      // into.
      scheduleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      if (context != null) {
        context.startActivity(scheduleIntent);
      }
    }
    // The base class routes the standard widget broadcasts, such as updates, to the matching
    // callbacks, so it runs for every intent, the click included.
    super.onReceive(context, intent);
  }
  
  @Override
  public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
  {
    if (appWidgetIds == null) {
      Intrinsics.throwNpe();
    }
    int lastIndex = appWidgetIds.length - 1;
    for (int index = 0; index <= lastIndex; index++)
    {
      if (context == null) {
        Intrinsics.throwNpe();
      }
      ScheduleDataProvider provider = new ScheduleDataProvider(context);
      Intent serviceIntent = new Intent(context, ScheduleWidgetServer.class);
      // Each service intent carries its own widget's id under appWidgetId.
      serviceIntent.putExtra("appWidgetId", appWidgetIds[index]);
      // unique data so every widget instance gets its own adapter
      serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
      WeekInfo weekInfo = DateUtil.getWeekInfo(provider.getDate());
      int dayOfWeek = weekInfo.dayOfWeek;
      int weekOfSemester = weekInfo.weekOfSemester;
      String dayName = DateUtil.getDayOfWeekName(dayOfWeek);
      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.schedule_widget_layout);
      // For week 5 the label reads 第 5 周.
      views.setTextViewText(R.id.weekOfSemester, "第 " + weekOfSemester + " 周");
      views.setTextViewText(R.id.weekOfDay, "星期" + dayName);
      views.setRemoteAdapter(appWidgetIds[index], R.id.listView, serviceIntent);
      // Shown in place of the list whenever the remote adapter reports no items.
      views.setEmptyView(R.id.listView, R.id.empty_view);
      Intent clickIntent = new Intent(context, ScheduleWidget.class);
      clickIntent.setAction(clickAction);
      // Request code 0 with an identical intent yields one shared PendingIntent for every widget,
      // which suffices because a tap carries no per-widget data.
      views.setOnClickPendingIntent(R.id.widget_bar, PendingIntent.getBroadcast(context, 0, clickIntent, 0));
      // With a null manager the views are built but never applied.
      if (appWidgetManager != null) {
        appWidgetManager.updateAppWidget(appWidgetIds[index], views);
      }
    }
    super.onUpdate(context, appWidgetManager, appWidgetIds);
  }
}

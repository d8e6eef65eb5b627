/*
 * Base receiver for push broadcasts: its onReceive only logs the action, and buildNotification
 * turns alert and a target id into a notification that opens NotificationsDetailActivity. The
 * fields data, alert and targetId are package-visible so a subclass can fill them from the push
 * payload before calling buildNotification. alert has to be set first because it becomes the
 * notification text.
 */
package cc.pridalio.hduin.server;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.view.drawer.notifications.NotificationsDetailActivity;

import com.avos.avoscloud.LogUtil;

import org.json.JSONObject;

/**
 * A BroadcastReceiver receiving a Push Message.
 */
public class PushReceiver extends BroadcastReceiver {

    JSONObject data = null;
    String alert = "";
    String targetId = "";

    public PushReceiver() {
    }

    @SuppressWarnings("deprecation")
    public final Notification buildNotification(Context context, String targetId, String targetName) {
        Intent notifyIntent;
        PendingIntent pendingIntent;
        NotificationCompat.Builder builder;
        Notification notification;

        if (targetName.equals("id")) {
            notifyIntent = new Intent(context, NotificationsDetailActivity.class);
        } else {
            notifyIntent = new Intent(context, NotificationsDetailActivity.class);
        }

        // targetName is the extra key that carries targetId to the activity, for example "newsId"
        // or "id".
        notifyIntent.putExtra(targetName, targetId);
        notifyIntent.putExtra("isShowFavorite", true);

        // The activity is launched from outside any activity, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // one request code per pushed item, so a later push does not reuse an earlier item's extras
        pendingIntent = PendingIntent.getActivity(context, (targetName + targetId).hashCode(), notifyIntent, 0);
        builder = new NotificationCompat.Builder(context);
        // The title is fixed; the body text is whatever alert holds when this runs.
        NotificationCompat.Builder contentBuilder = builder.setContentTitle("HduIn")
                .setContentText(alert)
                .setSmallIcon(R.mipmap.ic_small);
        // content intent and large icon are set through the builder's fields
        contentBuilder.setContentIntent(pendingIntent);
        contentBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        notification = builder.build();

        // The assignment replaces any flags the builder set with FLAG_AUTO_CANCEL alone, so
        // tapping the notification also dismisses it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        return notification;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs; the subclass calls this before handling the actions.
        LogUtil.log.d("PushReceiver", "Get Broadcast" + intent.getAction());
    }

}

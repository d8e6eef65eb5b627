/*
 * Handles three push broadcast actions by parsing the JSON string in the "com.avos.avoscloud.Data"
 * extra and posting a notification. News and bulletin pushes store alert and an id in the
 * inherited fields and pass them to buildNotification under "newsId" or "id", so the detail screen
 * gets the matching extra. The third action builds its own notification with no target. A
 * JSONException is only logged, so the fields keep their earlier values and a notification is
 * posted anyway.
 */
package cc.pridalio.hduin.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import cc.pridalio.hduin.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushReceiver_ extends PushReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        // Only these exact action strings are handled; any other broadcast is only logged.
        if ("cc.pridalio.hduin.news.push".equals(action)) {
            try {
                intent.getExtras().toString();
                // A missing "alert" or "newsId" key throws JSONException and skips the assignments
                // after it.
                this.data = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
                this.alert = this.data.getString("alert");
                this.targetId = this.data.getString("newsId");
            } catch (JSONException e) {
                e.printStackTrace();
                e.toString();
            }

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The current time, cast to int, serves as the notification id, so each push adds a
            // separate notification instead of replacing the last one; the cast keeps only the low
            // 32 bits of the millisecond count.
            manager.notify((int) System.currentTimeMillis(), buildNotification(context, this.targetId, "newsId"));
        } else if ("cc.pridalio.hduin.notification.push".equals(action)) {
            try {
                this.data = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
                this.alert = this.data.getString("alert");
                // Bulletins carry their id as "bulletinId", but it reaches the activity under the
                // key "id".
                this.targetId = this.data.getString("bulletinId");
            } catch (JSONException e) {
                e.printStackTrace();
                e.toString();
            }

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify((int) System.currentTimeMillis(), buildNotification(context, this.targetId, "id"));
        } else if ("cc.pridalio.hduin.amway.push".equals(action)) {
            try {
                intent.getExtras().toString();
                this.data = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
                this.alert = this.data.getString("alert");
            } catch (JSONException e) {
                e.printStackTrace();
                e.toString();
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            NotificationCompat.Builder contentBuilder = builder.setContentTitle("HduIn").setContentText(this.alert).setSmallIcon(R.mipmap.ic_small);
            contentBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            // Unlike the other two actions, no target id is read, the content intent wraps an
            // empty Intent with request code 0, and no auto-cancel flag is set.
            contentBuilder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), 0));
            Notification notification = builder.build();

            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify((int) System.currentTimeMillis(), notification);
        }

    }

    public PushReceiver_() {
    }
}

package cc.pridalio.hduin.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.aa;
import android.support.v7.app.m;

import cc.pridalio.hduin.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushReceiver_ extends PushReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if ("cc.pridalio.hduin.news.push".equals(action)) {
            try {
                intent.getExtras().toString();
                this.data = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
                this.alert = this.data.getString("alert");
                this.targetId = this.data.getString("newsId");
            } catch (JSONException e) {
                e.printStackTrace();
                e.toString();
            }

            NotificationManager manager = (NotificationManager) context.getSystemService("notification");
            manager.notify((int) System.currentTimeMillis(), buildNotification(context, this.targetId, "newsId"));
        } else if ("cc.pridalio.hduin.notification.push".equals(action)) {
            try {
                this.data = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
                this.alert = this.data.getString("alert");
                this.targetId = this.data.getString("bulletinId");
            } catch (JSONException e) {
                e.printStackTrace();
                e.toString();
            }

            NotificationManager manager = (NotificationManager) context.getSystemService("notification");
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

            m.b_2 builder = new m.b_2(context);
            aa.d contentBuilder = builder.a("HduIn").b(this.alert).a(R.mipmap.ic_small);
            contentBuilder.g = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            contentBuilder.a().d = PendingIntent.getActivity(context, 0, new Intent(), 0);
            Notification notification = builder.b();

            ((NotificationManager) context.getSystemService("notification")).notify((int) System.currentTimeMillis(), notification);
        }

    }

    public PushReceiver_() {
    }
}

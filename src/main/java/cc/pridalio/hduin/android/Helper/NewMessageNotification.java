/*
 * Posts one notification per call on the "grade" channel. Each call takes the next id from a
 * counter shared by all calls, so earlier notifications stay instead of being replaced.
 */
package cc.pridalio.hduin.android.Helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import cc.pridalio.hduin.android.R;

/**
 * NewMessageNotification
 * 新成绩通知：每条文本一条通知，number 为角标数字
 */
public class NewMessageNotification {
    private static final String CHANNEL_ID = "grade";
    /**
     * Starts at 0 in each process, so the first notification gets id 1.
     */
    private static int notificationId = 0;

    public static void notify(Context context, String text, int number) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists with the same values does nothing, so this may
        // run on every call.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "新成绩", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.hduin_empty_logo)
                .setContentTitle("出新成绩啦")
                .setContentText(text)
                .setNumber(number)
                .setAutoCancel(true)
                .build();
        // With the pre-increment, the third call in a process posts with id 3.
        manager.notify(++notificationId, notification);
    }
}

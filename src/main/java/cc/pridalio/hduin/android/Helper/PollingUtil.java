/*
 * Schedules a repeating alarm that starts a given service with a given action.
 */
package cc.pridalio.hduin.android.Helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * PollingUtil
 * 用闹钟定时启动服务（轮询）
 */
public class PollingUtil {

    /**
     * 每 seconds 秒以 action 启动一次 cls 服务，首次立即启动；同一服务重复调用只保留一个闹钟
     */
    public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // Two calls with the same class and action match the same PendingIntent, so setRepeating
        // replaces the earlier alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // ELAPSED_REALTIME does not wake a sleeping device. The long multiply avoids int overflow:
        // 600 seconds gives 600000 ms.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                seconds * 1000L, pendingIntent);
    }
}

package cc.pridalio.hduin.util;

import android.app.Activity;
import android.content.Context;

import com.avos.avoscloud.PushService;

/** Push topics ("Breaking" news, "Score" grades) this device subscribes to. */
public final class PushTopicUtil {
    private PushTopicUtil() {
    }

    /** Pushes of the topic reach this device and open the given screen when tapped. */
    public static void subscribe(Context context, String topic, Class<? extends Activity> target) {
        PushService.subscribe(context, topic, target);
    }

    public static void unsubscribe(Context context, String topic) {
        PushService.unsubscribe(context, topic);
    }
}

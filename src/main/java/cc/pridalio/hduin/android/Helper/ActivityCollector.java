/*
 * Keeps a shared static list of activities so that all those not already finishing can be closed
 * in one call. Callers add and remove entries themselves, and finishAll leaves the list unchanged.
 */
package cc.pridalio.hduin.android.Helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivityCollector
 * 记录所有打开的活动，便于一次性全部关闭
 */
public class ActivityCollector {
    public static List<Activity> activity_all=new ArrayList<Activity>();
    public static void addActivity(Activity activity){
        activity_all.add(activity);
    }
    public static void removeActivity(Activity activity){
        activity_all.remove(activity);
    }
    public static void finishAll(){
        for (Activity activity : activity_all) {
            if (!activity.isFinishing()){
                activity.finish();
            }
        }
    }
}

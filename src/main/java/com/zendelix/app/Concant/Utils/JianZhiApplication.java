/*
 * Keeps two static registries of activities so either group can be finished at once. Adding is
 * idempotent, and clearing finishes each listed activity and then empties that list.
 */
package com.zendelix.app.Concant.Utils;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口; 保存两组Activity, 便于一次性销毁
 */
public class JianZhiApplication extends Application {

    private static List<Activity> activityList = new ArrayList<>();
    private static List<Activity> loginActivityList = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // Entries are never removed one by one, so an activity that finished on its own stays
        // listed until the next clear.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    //销毁第一组
    public static void clearActivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    public static void addLoginActivity(Activity activity) {
        if (!loginActivityList.contains(activity)) {
            loginActivityList.add(activity);
        }
    }

    //销毁第二组
    public static void clearLoginActivity() {
        for (Activity activity : loginActivityList) {
            activity.finish();
        }
        loginActivityList.clear();
    }
}

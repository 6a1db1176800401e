/*
 * Collects activities in a public static list in the order they are added; removing or clearing
 * entries is left to callers, who use the list directly.
 */
package com.privavan.taokeba.myutil;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开过的页面
 */
public class AppActivityManag {

    public static List<Activity> activityList = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }
}

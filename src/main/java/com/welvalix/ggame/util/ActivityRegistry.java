/*
 * Keeps one process-wide map from caller-chosen names to Activity instances and finishes them in
 * bulk. Callers register with putActivity and drop entries with removeActivity. closeAllActivities
 * finishes every stored activity and empties the map, while closeAllActivitiesExcept finishes all
 * but one name and leaves only that entry. Registering a second activity under an existing name
 * replaces the first, and neither close method then finishes the replaced one.
 */
package com.welvalix.ggame.util;

import android.app.Activity;

import com.welvalix.ggame.common.Logger;

import java.util.HashMap;
import java.util.Set;

/**
 * Activity管理类。按名称保存Activity，提供结束Activity功能
 */
public class ActivityRegistry {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * registry.
     */
    private static volatile ActivityRegistry instance = null;

    private ActivityRegistry() {
        Logger.debug("ActivityManagerUtil", "=>ActivityManagerUtil");
        // The field's null initializer runs before this constructor body, so the map exists once
        // construction ends.
        activityMap = new HashMap<String, Activity>();
    }

    public static ActivityRegistry getInstance() {
        if (instance == null) {
            synchronized (ActivityRegistry.class) {
                if (instance == null) {
                    instance = new ActivityRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * HashMap中将key为activity类名，value为activity对象
     */
    private HashMap<String, Activity> activityMap = null;

    public Activity putActivity(String activityName, Activity activity) {
        // Returns the activity previously stored under the name, or null if there was none.
        return activityMap.put(activityName, activity);
    }

    public void removeActivity(String activityName) {
        Logger.debug("ActivityManagerUtil", "=>removeActivity...name:" + activityName);
        activityMap.remove(activityName);
    }

    /**
     * 结束activity
     *
     * @param activity
     */
    private final void finishActivity(Activity activity) {
        Logger.debug("ActivityManagerUtil", "=>finisActivity");
        if (activity != null) {
            // Skipping activities that are already finishing avoids calling finish twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 清除所有activity
     */
    public void closeAllActivities() {
        Logger.debug("ActivityManagerUtil", "=>closeAllActivity");
        Logger.debug("ActivityManagerUtil", "=>closeAllActivity mActivityMap.size()..." + activityMap.size());
        for (String activityName : activityMap.keySet()) {
            Logger.debug("ActivityManagerUtil", "=>closeAllActivity activity name:" + activityName);
            finishActivity(activityMap.get(activityName));
        }
        // Cleared after the loop instead of removing entries inside it, because removing while
        // iterating the key set would throw ConcurrentModificationException.
        activityMap.clear();
    }

    /**
     * 清除所有activity
     * 仅保留一个Activity
     */
    public void closeAllActivitiesExcept(String nameSpecified) {
        Logger.debug("ActivityManagerUtil", "=>closeAllActivityExceptOne nameSpecified:" + nameSpecified);
        Set<String> keys = activityMap.keySet();
        Activity homeAtivity = activityMap.get(nameSpecified);//获取需保留的Activity
        for (String activityName : keys) {
            if (!activityName.equals(nameSpecified)) {
                Logger.debug("ActivityManagerUtil", "=>closeAllActivityExceptOne\u3000finisActivity name:" + activityName);
                finishActivity(activityMap.get(activityName));
            }
        }
        activityMap.clear();
        // Re-adds the kept entry under nameSpecified; if nothing was stored under that name, the
        // name is now mapped to null.
        activityMap.put(nameSpecified, homeAtivity);//将需保留的Activity保存到manager中
    }
}

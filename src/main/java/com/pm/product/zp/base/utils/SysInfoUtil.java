/*
 * Checks through ActivityManager whether the foreground task belongs to this app and already holds
 * more than one activity.
 */
package com.pm.product.zp.base.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * 系统信息
 */
public class SysInfoUtil {

    /**
     * 本应用的任务栈是否已在运行 (栈顶任务属于本应用且栈内不止一个 Activity)
     */
    public static boolean stackResumed(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Only the top task is requested; on recent Android versions getRunningTasks reports only
        // the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo task = tasks.get(0);
        ComponentName baseActivity = task.baseActivity;
        return baseActivity != null && context.getPackageName().equals(baseActivity.getPackageName())
                && task.numActivities > 1;
    }
}

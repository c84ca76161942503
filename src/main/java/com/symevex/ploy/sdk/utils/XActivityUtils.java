/*
 * A singleton stack keeps activities that callers push. They can be finished one at a time or all
 * together, and exit finishes them all before killing the process.
 */
package com.symevex.ploy.sdk.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * SDK 界面栈
 */
public class XActivityUtils {

    private static XActivityUtils instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private XActivityUtils() {
    }

    public static synchronized XActivityUtils getInstance() {
        if (instance == null) {
            instance = new XActivityUtils();
        }
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 关闭界面并移出栈, 不在栈中的界面同样关闭
     */
    public synchronized void popActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // The isFinishing check keeps finish from being called again on an activity that is
        // already closing.
        if (!activity.isFinishing()) {
            activity.finish();
        }
        // Removing an activity that was never pushed leaves the stack unchanged.
        activityStack.remove(activity);
    }

    /**
     * 关闭栈中所有界面
     */
    public synchronized void popAllActivity() {
        // Pops run from the most recent push to the oldest, and null or already finishing entries
        // are dropped without finish.
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭所有界面并结束进程
     */
    public void exit() {
        popAllActivity();
        // finish only asks the activities to close; killProcess then ends the process without
        // waiting for them to be destroyed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

/*
 * Keeps one lazily created, process-wide stack of activities in the order they were added. The
 * stack is used to find the newest live activity, to test whether a page class is open, and to
 * finish every activity on exit. Each method that touches the stack is synchronized on the single
 * instance.
 */
package com.evvario.common.manager;

import android.app.Activity;

import com.evvario.common.base.BaseActivity;

import java.util.Stack;

/**
 * <pre>
 *     desc   : activity管理栈
 * </pre>
 * BaseActivity 创建时入栈、销毁时出栈
 */
public class ActivityManager {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    public static volatile ActivityManager instance;
    public Stack<Activity> activityStack = new Stack<>();

    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addActivity(BaseActivity activity) {
        activityStack.add(activity);
    }

    /**
     * 出栈(BaseActivity.onDestroy 调用)
     */
    public synchronized void finishActivity(BaseActivity activity) {
        if (activity != null) {
            // Removes by equals; an activity that is not in the stack is ignored.
            activityStack.remove(activity);
        }
    }

    /**
     * 栈顶(最近创建且未销毁)的 activity，没有时返回 null
     */
    public synchronized Activity currentActivity() {
        // Returns the last one added, which is not necessarily the one in the foreground.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 指定页面是否已打开(未结束)
     */
    public synchronized boolean isOpenActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            // Matches the exact class only, so a subclass of cls does not count; activities
            // already finishing are skipped.
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 退出应用：结束所有 activity，isKillProcess 为 true 时结束进程
     */
    public synchronized void appExit(BaseActivity activity, boolean isKillProcess) {
        // Finishes from the top down, newest first, and skips any that are already finishing.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity a = activityStack.get(i);
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        // Cleared at once instead of waiting for each onDestroy, so the later finishActivity calls
        // find nothing to remove.
        activityStack.clear();
        // The passed activity is finished too, even if it was never added to the stack.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        if (isKillProcess) {
            // finish runs asynchronously, so the onDestroy of the activities above may never run
            // once the process is killed.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}

package com.lz.localgameszk.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理: BaseActivity 在 onCreate 时加入, 在 finish 或 onDestroy 时移除
 */
public class AppManager {
    private static AppManager instance;
    private Stack<Activity> mStackActivity = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activity != null) {
            mStackActivity.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            mStackActivity.remove(activity);
        }
    }

    /**
     * 最新加入且仍然存活的该类页面, 没有则返回 null (从栈顶往下找)
     */
    public Activity getActivity(Class<?> cls) {
        for (int i = mStackActivity.size() - 1; i >= 0; i--) {
            Activity activity = mStackActivity.get(i);
            if (activity.getClass().equals(cls) && isAlive(activity)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 栈顶仍然存活的页面, 没有则返回 null
     */
    public Activity getTopActivity() {
        for (int i = mStackActivity.size() - 1; i >= 0; i--) {
            Activity activity = mStackActivity.get(i);
            if (isAlive(activity)) {
                return activity;
            }
        }
        return null;
    }

    private boolean isAlive(Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}

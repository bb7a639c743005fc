/*
 * Shows short toasts, taking the context from the caller or from the top activity.
 */
package com.lz.localgameszk.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class ToastUtils {

    public static void showShortToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        // The application context is used so the toast does not hold a reference to the activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 没有 Context 时用栈顶页面的 application context
     */
    public static void showShortToast(String msg) {
        // With no tracked top activity, the message is silently dropped.
        Activity topActivity = AppManager.getInstance().getTopActivity();
        if (topActivity == null) {
            return;
        }
        showShortToast(topActivity.getApplicationContext(), msg);
    }
}

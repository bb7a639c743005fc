/*
 * Handles a failed server response given as raw JSON text. It parses status and msg, returns
 * quietly for status 0 or unparseable text, and can show the URL-decoded msg as a toast. For
 * status 2 it also starts IndexActivity with type "login", using the given activity or else the
 * top activity from AppManager.
 */
package com.lz.localgameszk.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lz.localgameszk.activity.IndexActivity;

import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * 请求失败(status 不为 0)的统一处理
 * status 1: 提示 msg; status 2: 需要登录, 提示 msg 并回到首页打开微信登录页
 */
public class RequestFailStausUtil {

    public static void handlerRequestErrorStatus(Activity activity, String result) {
        handlerRequestErrorStatus(activity, result, true);
    }

    /**
     * @param isShowMsg 是否提示服务器返回的 msg
     */
    public static void handlerRequestErrorStatus(Activity activity, String result, boolean isShowMsg) {
        // Null or empty text is ignored.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        int status;
        String msg;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing status reads as -1, so it is treated as a failure and not as success.
            status = JsonUtil.getIntInJson(jsonObject, "status", -1);
            msg = JsonUtil.getStringInJson(jsonObject, "msg", "");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (status == 0) {
            return;
        }

        if (isShowMsg && !TextUtils.isEmpty(msg)) {
            try {
                // The server message is URL-encoded, so '+' becomes a space here. If decoding
                // fails, the raw msg is shown.
                msg = URLDecoder.decode(msg, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (activity != null) {
                ToastUtils.showShortToast(activity, msg);
            } else {
                ToastUtils.showShortToast(msg);
            }
        }

        // The login redirect happens even when isShowMsg is false.
        if (status == 2) {
            //需要登录: 首页是 singleTask, 已在首页时走 onNewIntent 打开登录页
            if (activity == null) {
                activity = AppManager.getInstance().getTopActivity();
            }
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(activity, IndexActivity.class);
            intent.putExtra("type", "login");
            // CLEAR_TOP with SINGLE_TOP pops the pages above IndexActivity and reuses the existing
            // instance, so the extra reaches it.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }
}

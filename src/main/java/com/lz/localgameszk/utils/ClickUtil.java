package com.lz.localgameszk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lz.localgameszk.activity.CzVipActivity;
import com.lz.localgameszk.activity.FanKuiActivity;
import com.lz.localgameszk.activity.WebViewActivity;
import com.lz.localgameszk.bean.ClickBean;
import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 点击动作分发(method 见 ClickBean)
 */
public class ClickUtil {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    // 企业微信客服
    private static final String WX_KF_CORP_ID = "YOUR_CORP_ID";
    private static final String WX_KF_URL = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";

    public static void click(Context context, ClickBean bean) {
        if (context == null || bean == null || TextUtils.isEmpty(bean.getMethod())) {
            return;
        }
        String method = bean.getMethod();
        if ("czVip".equals(method)) {
            //充值会员, 结果由 onActivityResult(1) 处理
            Intent intent = new Intent(context, CzVipActivity.class);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 1);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else if ("WebView".equals(method)) {
            //带用户参数的网页
            String url = getConfigUrl(bean);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
            url = url + (url.contains("?") ? "&" : "?")
                    + "userid=" + encode(sp.getUserid())
                    + "&token=" + encode(sp.getToken());
            openWebView(context, url);
        } else if ("WebViewWithoutParams".equals(method)) {
            String url = getConfigUrl(bean);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            openWebView(context, url);
        } else if ("OpenFanKui".equals(method)) {
            //意见反馈
            startActivity(context, new Intent(context, FanKuiActivity.class));
        } else if ("OpenWxfk".equals(method)) {
            //微信客服
            IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
            api.registerApp(WX_APP_ID);
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = WX_KF_CORP_ID;
            req.url = WX_KF_URL;
            api.sendReq(req);
        } else if ("Browser".equals(method)) {
            //系统浏览器
            if (TextUtils.isEmpty(bean.getUrl())) {
                return;
            }
            try {
                startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getUrl())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void openWebView(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(context, intent);
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * config 是 {"url":...} 形式的 JSON
     */
    private static String getConfigUrl(ClickBean bean) {
        if (TextUtils.isEmpty(bean.getConfig())) {
            return "";
        }
        try {
            return new JSONObject(bean.getConfig()).optString("url", "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}

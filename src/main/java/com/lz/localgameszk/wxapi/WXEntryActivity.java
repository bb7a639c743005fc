/*
 * Handles the WeChat SDK callback for a login request. A successful authorization code is posted
 * as a form to the account service. A status-0 answer stores userid, token and the WeChat-login
 * flag in shared preferences, then the parsed account is handed to the listener held by the
 * running IndexActivity. onCreate and onNewIntent both route the intent through handleIntent,
 * which closes the screen right after dispatch unless onResp has already started a login request;
 * in that case the HTTP callback closes it once the server has answered or the request has failed.
 */
package com.lz.localgameszk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.localgameszk.activity.IndexActivity;
import com.lz.localgameszk.bean.UserAccountBean;
import com.lz.localgameszk.utils.AppManager;
import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameszk.utils.HTTPUtils.HttpUtil;
import com.lz.localgameszk.utils.RequestFailStausUtil;
import com.lz.localgameszk.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 微信回调页(登录): 拿到授权 code 后到服务器登录/绑定,
 * 成功后保存账号并通知首页设置的 IOnWxLoginOrBind; 服务器答复后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Created in onCreate before the first handleIntent call and reused for every later intent
     * delivered through onNewIntent.
     */
    private IWXAPI mIWXAPI;
    // 正在等服务器的登录结果, 收到后再关闭页面
    private boolean mBooleanWaitLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIWXAPI = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this newest callback rather
        // than the one that created the screen.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // An exception from the SDK is only printed; the check below still runs, so a callback
        // that cannot be read simply closes the screen.
        try {
            mIWXAPI.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is true only if onResp started wxLogin during the call above; otherwise there
        // is nothing to wait for.
        if (!mBooleanWaitLogin) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Cancelled or denied authorizations carry a non-OK errCode and are ignored, so
        // handleIntent finishes the screen at once.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            // The state must equal this literal and the code must be non-empty; any other response
            // starts no request.
            if ("wechat_sdk_login".equals(resp.state) && !TextUtils.isEmpty(resp.code)) {
                wxLogin(resp.code);
            }
        }
    }

    /**
     * 用授权 code 登录(服务器按 openid 找到或绑定账号)
     */
    private void wxLogin(String code) {
        // A second callback that arrives while a request is in flight is dropped. Both HTTP
        // callbacks reset the flag.
        if (mBooleanWaitLogin) {
            return;
        }
        mBooleanWaitLogin = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "wxLogin");
        map.put("code", code);
        HttpUtil.getInstance().postFormRequest(this, "https://app.wordgame.example//webservice/account/WxLogin.ashx", map, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // The finally block clears the flag and closes the screen even when
                        // parsing or storing the answer throws.
                        try {
                            onLoginResult(result);
                        } finally {
                            mBooleanWaitLogin = false;
                            finish();
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A network failure saves nothing, shows a toast and closes the screen.
                        mBooleanWaitLogin = false;
                        ToastUtils.showShortToast(WXEntryActivity.this, "请检查当前网络!");
                        finish();
                    }
                });
    }

    private void onLoginResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        UserAccountBean bean = new Gson().fromJson(result, UserAccountBean.class);
        if (bean == null) {
            return;
        }
        // A non-zero status passes the raw body to the shared error handler, and neither
        // preferences nor the listener are touched.
        if (bean.getStatus() != 0) {
            RequestFailStausUtil.handlerRequestErrorStatus(this, result);
            return;
        }
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(this);
        // Userid and token are overwritten only when the answer carries them, so a missing field
        // keeps the stored value; the WeChat flag is set in either case.
        if (!TextUtils.isEmpty(bean.getUserid())) {
            sp.setUserid(bean.getUserid());
        }
        if (!TextUtils.isEmpty(bean.getToken())) {
            sp.setToken(bean.getToken());
        }
        sp.setIsWxLogin(true);

        // If the home screen is not alive or has no listener set, the account is saved but no
        // listener is told.
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity != null && ((IndexActivity) activity).getiOnWxLoginOrBind() != null) {
            ((IndexActivity) activity).getiOnWxLoginOrBind().onBindOrLoginResult(bean);
        }
    }
}

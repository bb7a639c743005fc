/*
 * Handles the WeChat SDK callback for a payment. Only a pay-command response with errCode OK
 * reaches the IOnPaySuccess listener held by the running IndexActivity. Cancelled or failed
 * payments are dropped without a message. No server call is made here, so handleIntent always
 * finishes the screen right after dispatch.
 */
package com.lz.localgameszk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lz.localgameszk.activity.IndexActivity;
import com.lz.localgameszk.utils.AppManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调页: 支付成功时通知首页设置的 IOnPaySuccess, 其它结果不处理
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI mIWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIWXAPI = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest callback delivered to an already running screen.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        try {
            mIWXAPI.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The type check keeps responses to other commands from counting as a payment.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
            if (activity != null && ((IndexActivity) activity).getiOnPaySuccess() != null) {
                ((IndexActivity) activity).getiOnPaySuccess().onSuccess();
            }
        }
    }
}

/*
 * Lets the signed-in user delete their account from a full-screen page. Both clickable views share
 * one click listener that routes to onPageViewClick. The start button opens a confirmation dialog,
 * and confirming it posts a form with action WriteOff to the account service. When the reply
 * carries status 0, a second dialog is shown. Acknowledging that dialog clears the stored login
 * data, returns RESULT_OK with zhuxiao_status set to true, and closes the page.
 */
package com.lz.localgameszk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgameszk.R;
import com.lz.localgameszk.interfac.CustClickListener;
import com.lz.localgameszk.interfac.IOnBtnClick;
import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameszk.utils.DialogUtil;
import com.lz.localgameszk.utils.HTTPUtils.HttpUtil;
import com.lz.localgameszk.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 注销账号
 */
public class ZhuXiaoActivity extends BaseActivity {

    /**
     * One listener instance serves both the back icon and the start button, so every click passes
     * through the anti-shake check in onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {

        @Override
        protected void onViewClick(View v) {
            // 页面View点击事件
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_zhuxiao);

        // initView looks views up by id, so it must run after setContentView; before that,
        // findViewById would return null.
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        ScrollView scrollView = findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);

        findViewById(R.id.tv_start_zhuxiao).setOnClickListener(mClickListener);
    }

    private void onPageViewClick(View v) {
        //防止快速点击
        if (mAntiShake.check(v)) {
            // A click rejected by the inherited mAntiShake check is dropped entirely, so a rapid
            // double tap cannot open two dialogs.
            return;
        }

        int id = v.getId();

        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_start_zhuxiao) {
            //弹注销弹窗
            DialogUtil.getInstance().showZhuxiaoDialog(ZhuXiaoActivity.this, "温馨提示",
                    "请谨记：注销帐号，你将无法再使用本帐号或找回你添加或绑定的任何内容或信息!",
                    "开始注销", "取消注销", true, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... objs) {
                            // The dialog reports which button was pressed as an Integer in the
                            // first argument. Only value 0 starts the deletion; any other value,
                            // or an empty argument list, leaves the page unchanged.
                            if (objs != null && objs.length > 0) {
                                int type = (int) objs[0];
                                if (type == 0) {
                                    //开始注销
                                    startZhuxiao();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 开始注销
     */
    private void startZhuxiao() {
        //提交注销
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("action", "WriteOff");

        HttpUtil.getInstance().postFormRequest(this, "https://service.example//webservice/account/account.ashx", mapParams, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // An empty response is ignored silently, with no toast, and the page stays
                        // open.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        // The default of -1 means a reply without a status field counts as
                        // failure, and any nonzero status shows nothing. A malformed body makes
                        // the JSONObject constructor throw out of requestSuccess into HttpUtil.
                        int status = -1;
                        if (jsonObject.has("status")) {
                            status = jsonObject.getInt("status");
                        }
                        if (status == 0) {
                            //注销成功
                            DialogUtil.getInstance().showZhuxiaoDialog(ZhuXiaoActivity.this, "温馨提示",
                                    "感谢使用，您的账号已注销成功！",
                                    "知道了", "", false, new IOnBtnClick() {
                                        @Override
                                        public void onClick(Object... objs) {
                                            if (objs != null && objs.length > 0) {
                                                int type = (int) objs[0];
                                                if (type == 0) {
                                                    // Local login state is cleared only after the user
                                                    // acknowledges the success dialog, not as soon as
                                                    // the server confirms.
                                                    SharedPreferencesUtil.getInstance(ZhuXiaoActivity.this).setIsWxLogin(false);
                                                    SharedPreferencesUtil.getInstance(ZhuXiaoActivity.this).clearData();

                                                    //通知退出登录
                                                    Intent data = new Intent();
                                                    data.putExtra("zhuxiao_status", true);
                                                    // The activity that started this page for a result
                                                    // reads zhuxiao_status to log the user out.
                                                    setResult(Activity.RESULT_OK, data);

                                                    finish();
                                                }
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // On a network failure only a toast is shown; the page stays open so the
                        // user can tap start again.
                        ToastUtils.showShortToast("请检查当前网络!");
                    }
                });
    }
}

/*
 * Drives the settings screen. The clickable views share one listener, which first lets mAntiShake
 * drop a click. Each resume redraws the account header from the stored login flag and reloads the
 * word card from the local database on a pool thread. When logged in, two form POSTs fetch the VIP
 * state and the profile, and fill the header. Logout posts to the server and, only on status 0,
 * clears the flag and redraws the logged-out state. Login needs the agreement box ticked,
 * registers a result callback on IndexActivity, then sends a WeChat SDK auth request.
 */
package com.lz.localgameszk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameszk.R;
import com.lz.localgameszk.bean.ClickBean;
import com.lz.localgameszk.bean.DanYuanBean;
import com.lz.localgameszk.bean.UserAccountBean;
import com.lz.localgameszk.bean.UserInfoBean;
import com.lz.localgameszk.bean.VipInfoBean;
import com.lz.localgameszk.interfac.CustClickListener;
import com.lz.localgameszk.interfac.IOnSuccess;
import com.lz.localgameszk.interfac.IOnWxLoginOrBind;
import com.lz.localgameszk.utils.ApkFile;
import com.lz.localgameszk.utils.AppManager;
import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameszk.utils.ClickUtil;
import com.lz.localgameszk.utils.FloatShowUtil;
import com.lz.localgameszk.utils.GlideUtils.GlideUtil;
import com.lz.localgameszk.utils.HTTPUtils.HttpUtil;
import com.lz.localgameszk.utils.JsonUtil;
import com.lz.localgameszk.utils.LayoutParamsUtil;
import com.lz.localgameszk.utils.RequestFailStausUtil;
import com.lz.localgameszk.utils.ThreadPoolUtils;
import com.lz.localgameszk.utils.ToastUtils;
import com.lz.localgameszk.utils.UnicodeUtil;
import com.lz.localgameszk.utils.db.DbService;
import com.lz.localgameszk.view.CheckBoxView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    private ImageView mImageTopUserHead;
    private ImageView mImageTopUserVipIcon;
    /**
     * Agreement checkbox that gates login. The logged-in branch of checkUserInfo always unticks
     * it, and the logged-out branch unticks it only when fromInterface is true.
     */
    private CheckBoxView mImageCheckBox;
    private TextView mTextNickName;
    private TextView mTextLogin;
    private TextView mTextLogout;
    private TextView mTextVipDate;
    private TextView mTextVipBtn;
    private TextView mTextLearnWord;
    private TextView mTextTotalCnt;
    private TextView mTextNotLoginIntro;
    private LinearLayout mLinearCheckBoxArea;
    private LinearLayout mLinearIsVip;
    private LinearLayout mLinearNotVip;
    private FrameLayout mFrameFloat;

    /**
     * Text taken from the launching Intent's "share_info" extra and passed unchanged to the share
     * float. It is null when the extra is absent.
     */
    private String mStringShareInfo;
    /**
     * True while a logout request is in flight, so extra taps send no second request. Both
     * callbacks reset it, so a failed request never leaves logout blocked.
     */
    private boolean mBooleanIsLogout;

    /**
     * Action run once when request code 1 returns RESULT_OK with a "paysuccess" extra. It is
     * nulled after running, so it fires at most once per assignment.
     */
    private Runnable mRunnableAfterBuyVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the fullscreen flag on this window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);

        initView();
    }

    private void initView() {

        // getStringExtra gives null when the extra is missing, and the share float then receives
        // null.
        mStringShareInfo = getIntent().getStringExtra("share_info");

        mFrameFloat = findViewById(R.id.fl_float);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(mClickListener);
        ((ImageView) findViewById(R.id.iv_share)).setOnClickListener(mClickListener);

        mTextLearnWord = findViewById(R.id.tv_learn_word);
        mTextTotalCnt = findViewById(R.id.tv_total_cnt);

        final View viewOval1 = findViewById(R.id.view_oval1);
        final View viewOval2 = findViewById(R.id.view_oval2);

        // View widths are still 0 before the first layout pass, so the ovals are sized here. The
        // listener removes itself first, because changing the layout params triggers another
        // layout that would otherwise run it again.
        viewOval1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewOval1.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // First oval gets rounded bottom corners, second oval rounded top corners
                LayoutParamsUtil.setLinearLayoutParams(viewOval1, LinearLayout.LayoutParams.MATCH_PARENT, (int)(viewOval1.getWidth() * 0.5f), null);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.parseColor("#f4b55b"));
                // Radius equals the new height, which is half the width. For example, a width of
                // 1080 gives a height and radius of 540, so the two bottom arcs meet in the middle
                // and the band ends in a half circle.
                int height = (int)(viewOval1.getWidth() * 0.5f);
                gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, height, height, height, height});
                viewOval1.setBackground(gradientDrawable);

                // The second oval is sized from viewOval1's width, not its own, so both bands get
                // the same height even though only viewOval1 is observed.
                LayoutParamsUtil.setLinearLayoutParams(viewOval2, LinearLayout.LayoutParams.MATCH_PARENT, (int)(viewOval1.getWidth() * 0.5f), null);
                GradientDrawable gradientDrawable1 = new GradientDrawable();
                gradientDrawable1.setColor(Color.parseColor("#f4b55b"));
                int height1 = (int)(viewOval1.getWidth() * 0.5f);
                // Corner pairs run top-left, top-right, bottom-right, bottom-left. Here only the
                // top pairs are curved, mirroring the first oval so the two halves face each
                // other.
                gradientDrawable1.setCornerRadii(new float[]{height1, height1, height1, height1, 0, 0, 0, 0});
                viewOval2.setBackground(gradientDrawable1);

            }
        });

        mImageTopUserHead = findViewById(R.id.iv_head_pic);
        mImageTopUserVipIcon = findViewById(R.id.iv_head_vip_icon);
        mTextNickName = findViewById(R.id.tv_nick_name);
        mTextNotLoginIntro = findViewById(R.id.tv_not_login_intro);
        mTextLogout = findViewById(R.id.tv_logout);
        mTextLogout.setOnClickListener(mClickListener);
        mTextLogin = findViewById(R.id.tv_login);
        mTextLogin.setOnClickListener(mClickListener);
        mLinearNotVip = findViewById(R.id.ll_vip_info_not_vip);
        mLinearIsVip = findViewById(R.id.ll_vip_info_is_vip);
        mTextVipDate = findViewById(R.id.tv_vip_info);
        mTextVipBtn = findViewById(R.id.tv_vip_btn);
        mTextVipBtn.setOnClickListener(mClickListener);

        // Row holding the agreement checkbox and its two links. It is visible only while logged
        // out.
        mLinearCheckBoxArea = findViewById(R.id.ll_yinsi_check_area);
        mImageCheckBox = findViewById(R.id.cb_xieyi);
        TextView textYonghu = findViewById(R.id.tv_yonghuxieyi);
        TextView textYinsi = findViewById(R.id.tv_yinsizhengce);
        textYonghu.setOnClickListener(mClickListener);
        textYinsi.setOnClickListener(mClickListener);

        ((FrameLayout) findViewById(R.id.fl_user_area)).setOnClickListener(mClickListener);
        ((LinearLayout)findViewById(R.id.ll_yhxy)).setOnClickListener(mClickListener);
        ((LinearLayout)findViewById(R.id.ll_yszc)).setOnClickListener(mClickListener);
        ((LinearLayout)findViewById(R.id.ll_yjfk)).setOnClickListener(mClickListener);
        ((LinearLayout)findViewById(R.id.ll_gywm)).setOnClickListener(mClickListener);
        ((FrameLayout)findViewById(R.id.fl_szk)).setOnClickListener(mClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Passes false so that a tick the user made before leaving the screen survives a return
        // while still logged out.
        checkUserInfo(false);

        // Both database queries run on the pool thread. The results reach the views through
        // runOnUiThread, since views may only be touched on the main thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final int totalZskCnt = DbService.getInstance(SettingActivity.this).queryTotalZskCnt();
                // Fallback character kept when the count is 0. queryCtList is called only when the
                // count is positive, and its first row supplies the shown word.
                String word = "字";
                if (totalZskCnt > 0) {
                    DanYuanBean.WordItemsBean wordItemsBean = DbService.getInstance(SettingActivity.this).queryCtList(1, 1).get(0);
                    // The stored word is URL-encoded. The one-argument URLDecoder.decode uses the
                    // platform default charset.
                    word = URLDecoder.decode(wordItemsBean.getWord());
                }
                final String showWord = word;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appending "" passes a String; setText(int) would treat the count as a
                        // resource id.
                        mTextTotalCnt.setText(totalZskCnt + "");
                        mTextLearnWord.setText(showWord);
                    }
                });
            }
        });
    }

    /**
     * Redraws the header from the stored login flag. The logged-in branch hides the login controls
     * and starts the VIP and profile requests, whose callbacks fill the header later. The
     * logged-out branch resets the header synchronously. fromInterface is true only after a login
     * or logout callback, and only then does the logged-out branch untick the agreement box.
     */
    private void checkUserInfo(boolean fromInterface) {
        boolean loginStatus = SharedPreferencesUtil.getInstance(this).getIsWxLogin();
        if (loginStatus) {
            mTextNotLoginIntro.setVisibility(View.GONE);
            mTextLogin.setVisibility(View.GONE);
            mTextLogout.setVisibility(View.VISIBLE);
            mLinearCheckBoxArea.setVisibility(View.GONE);
            mImageCheckBox.setChecked(false);
            getUserVipData();
            getUserData();
        } else {
            // Restores the default avatar, the non-VIP icon and an empty name, so a previous
            // account's data does not stay on screen after logout.
            mImageTopUserHead.setImageResource(R.mipmap.mine_img_userpic);
            mImageTopUserVipIcon.setImageResource(R.mipmap.vip_img_vip1);
            mTextNickName.setText("");
            mTextNickName.setVisibility(View.GONE);
            mTextNotLoginIntro.setVisibility(View.VISIBLE);
            mLinearIsVip.setVisibility(View.GONE);
            mLinearNotVip.setVisibility(View.VISIBLE);
            mTextVipDate.setText("");
            mTextVipBtn.setText("升级");
            mLinearCheckBoxArea.setVisibility(View.VISIBLE);
            if (fromInterface) {
                mImageCheckBox.setChecked(false);
            }
            mTextLogin.setVisibility(View.VISIBLE);
            mTextLogout.setVisibility(View.GONE);
        }
    }

    /**
     * POSTs action=getUserVipInfo. On status 0 it persists the VIP flag and switches between the
     * VIP and non-VIP blocks. Any other status goes to RequestFailStausUtil. An empty body or a
     * network failure leaves the header as checkUserInfo drew it.
     */
    private void getUserVipData() {
        String url = "https://api.sample-host.example//miniapp/com/vip/vip.ashx";
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(this, url, paramsMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (!TextUtils.isEmpty(result)) {
                    VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                    if (vipInfoBean.getStatus() == 0) {
                        String isvip = vipInfoBean.getIsvip();
                        // Only the exact string "1" counts as VIP, so a null or any other isvip
                        // value stores false.
                        SharedPreferencesUtil.getInstance(SettingActivity.this).setIsVip("1".equals(isvip));
                        if ("1".equals(isvip)) {
                            mImageTopUserVipIcon.setImageResource(R.mipmap.vip_img_vip);
                            String enddate = vipInfoBean.getExpire_date();
                            mLinearIsVip.setVisibility(View.VISIBLE);
                            mLinearNotVip.setVisibility(View.GONE);
                            // The expiry date is shown as the server sent it, with a suffix
                            // appended. The button text switches to the renewal label.
                            mTextVipDate.setText(enddate + "到期");
                            mTextVipBtn.setText("续费");
                        } else {
                            mImageTopUserVipIcon.setImageResource(R.mipmap.vip_img_vip1);
                            mLinearIsVip.setVisibility(View.GONE);
                            mLinearNotVip.setVisibility(View.VISIBLE);
                            mTextVipDate.setText("");
                            mTextVipBtn.setText("升级");
                        }
                    } else {
                        RequestFailStausUtil.handlerRequestErrorStatus(SettingActivity.this, result);
                    }
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * POSTs action=getUserInfo and fills the avatar and nickname on status 0. Either field is
     * skipped when empty, so an empty nickname leaves the name view hidden.
     */
    public void getUserData() {
        String url = "https://api.sample-host.example//webservice/account/UserInfo.ashx";
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(this, url, paramsMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (!TextUtils.isEmpty(result)) {
                    UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                    if (userInfoBean.getStatus() == 0) {
                        String headurl = userInfoBean.getHeadurl();
                        if (!TextUtils.isEmpty(headurl)) {
                            // The avatar URL arrives URL-encoded. It is decoded before Glide loads
                            // it as a circular image.
                            headurl = URLDecoder.decode(headurl);
                            GlideUtil.loadCircleBitmap(SettingActivity.this, mImageTopUserHead, headurl);
                        }
                        String nickname = userInfoBean.getNickname();
                        if (!TextUtils.isEmpty(nickname)) {
                            mTextNickName.setVisibility(View.VISIBLE);
                            // The nickname is URL-decoded first, then passed through
                            // UnicodeUtil.unicodeToString.
                            mTextNickName.setText(UnicodeUtil.unicodeToString(URLDecoder.decode(nickname)));
                        }
                    } else {
                        RequestFailStausUtil.handlerRequestErrorStatus(SettingActivity.this, result);
                    }
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Routes every click by view id. mAntiShake.check returning true discards the click before any
     * branch runs.
     */
    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.iv_back) {
            finish();
        } else if (vId == R.id.iv_share) {
            FloatShowUtil.showShareFloat(this, mFrameFloat, mStringShareInfo);
        } else if (vId == R.id.tv_vip_btn) {
            // Clears any pending post-payment action, so a VIP purchase started from this button
            // runs nothing extra on return.
            setmRunnableAfterBuyVip(null);
            ClickBean bean = new ClickBean();
            bean.setMethod("czVip");
            ClickUtil.click(SettingActivity.this, bean);
        } else if (vId == R.id.tv_login) {
            // Checks run in order: agreement ticked, then the client package installed, then the
            // callback is registered and the auth request sent. A failed check shows a toast and
            // stops.
            if (!mImageCheckBox.isChecked()) {
                ToastUtils.showShortToast(SettingActivity.this, "请先勾选同意用户协议与隐私政策");
                return;
            }
            if (!ApkFile.isAPKinstall(this, "com.tencent.mm")) {
                ToastUtils.showShortToast(SettingActivity.this, "您的设备未安装微信客户端");
                return;
            }

            // The callback goes to the IndexActivity found through AppManager. When none is found,
            // no callback is set, and a successful login does not redraw this screen. The callback
            // stores the login flag and redraws with fromInterface true.
            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
            if (activity != null) {
                ((IndexActivity) activity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(final UserAccountBean userAccountBean) {
                        SharedPreferencesUtil.getInstance(SettingActivity.this).setIsWxLogin(true);
                        checkUserInfo(true);
                    }
                });
            }

            // The SDK handle is created and registered on each tap, and the install state is
            // checked again through the SDK before the request is sent.
            IWXAPI mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            mWxApi.registerApp("YOUR_WECHAT_APP_ID");
            if (!mWxApi.isWXAppInstalled()) {
                ToastUtils.showShortToast(SettingActivity.this, "您的设备未安装微信客户端");
            } else {
                SendAuth.Req req = new SendAuth.Req();
                // Requests user-info scope. The state string is echoed back in the auth response.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                mWxApi.sendReq(req);
            }
        } else if (vId == R.id.tv_logout) {
            // The flag is cleared and the header redrawn only in the success callback. Any other
            // status leaves the user shown as logged in.
            logout(new IOnSuccess() {
                @Override
                public void onSuccess() {
                    SharedPreferencesUtil.getInstance(SettingActivity.this).setIsWxLogin(false);
                    checkUserInfo(true);
                }
            });
        } else if (vId == R.id.tv_yonghuxieyi || vId == R.id.ll_yhxy) {
            // The agreement link and its settings row open the same bundled asset page.
            // JSONException can only come from put.
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(SettingActivity.this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (vId == R.id.tv_yinsizhengce || vId == R.id.ll_yszc) {
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                jsonObject.put("url", "file:///android_asset/yinsizhengce.html");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(SettingActivity.this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (vId == R.id.ll_yjfk) {
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("OpenFanKui");
            ClickUtil.click(SettingActivity.this, clickBean);
        } else if (vId == R.id.ll_gywm) {
            startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
        } else if (vId == R.id.fl_user_area) {
            // A header tap does nothing while logged out. Otherwise it opens the account screen
            // with request code 0, which onActivityResult handles.
            if (!SharedPreferencesUtil.getInstance(this).getIsWxLogin()) {
                return;
            }
            startActivityForResult(new Intent(SettingActivity.this, AccountActivity.class), 0);
        } else if (vId == R.id.fl_szk) {
            startActivity(new Intent(SettingActivity.this, ListSzkActivity.class));
        }
    }

    /**
     * Posts to the logout endpoint with no form parameters. onSuccess runs only when the
     * response's status is 0.
     */
    private void logout(final IOnSuccess onSuccess) {
        if (mBooleanIsLogout) {
            return;
        }
        mBooleanIsLogout = true;
        String url = "https://api.sample-host.example//webservice/account/LoginOut.ashx";
        HttpUtil.getInstance().postFormRequest(this, url, null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The in-flight flag is reset before parsing, so a non-JSON body that throws from
                // new JSONObject cannot leave logout blocked.
                mBooleanIsLogout = false;
                // A missing status reads as -1 and is handled as a failure.
                int status = JsonUtil.getIntInJson(new JSONObject(result), "status", -1);
                if (status == 0) {
                    if (onSuccess != null) {
                        onSuccess.onSuccess();
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(SettingActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
                mBooleanIsLogout = false;
            }
        });
    }

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches read extras, so a result with no Intent is ignored even when it is
        // RESULT_OK.
        if (data == null) {
            return;
        }
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // When the account screen reports true for zhuxiao_status, the logout button is
                // clicked programmatically. The click goes through mClickListener and the usual
                // logout path.
                if (data.getBooleanExtra("zhuxiao_status", false)) {
                    if (mTextLogout != null) {
                        mTextLogout.performClick();
                    }
                }
            }
        }
        if (1 == requestCode && RESULT_OK == resultCode) {
            if (data.getBooleanExtra("paysuccess", false)) {
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }

    /**
     * Assigned as a field initializer, so it already exists when onCreate calls initView and hands
     * it to each view.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
}

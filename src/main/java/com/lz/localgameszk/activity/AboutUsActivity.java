package com.lz.localgameszk.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgameszk.R;
import com.lz.localgameszk.bean.ClickBean;
import com.lz.localgameszk.bean.VersionCheckBean;
import com.lz.localgameszk.interfac.CustClickListener;
import com.lz.localgameszk.utils.ApkFile;
import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameszk.utils.ClickUtil;
import com.lz.localgameszk.utils.DialogUtil;
import com.lz.localgameszk.utils.HTTPUtils.HttpUtil;
import com.lz.localgameszk.utils.RequestFailStausUtil;
import com.lz.localgameszk.utils.ScreenUtils;
import com.lz.localgameszk.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 关于我们
 */

public class AboutUsActivity extends BaseActivity {
    private static final String BeiAnString = "浙ICP备20005722号-49A";
    /**
     * One listener instance serves every tappable view, so all clicks go through the same
     * onPageViewClick dispatch.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Set only in initView. It stays null if the package lookup fails, and then no server version
     * can match it, so every check ends in the update dialog.
     */
    private String mStringVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    private void initView() {
        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(mClickListener);

        TextView textAppVersion = findViewById(R.id.tv_app_version);
        // GET_CONFIGURATIONS is the flag passed, but only versionName is read. On any failure the
        // label keeps its layout text and the error is only printed.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            mStringVersionName = packageInfo.versionName;
            textAppVersion.setText("V" + mStringVersionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FrameLayout flCheckVersion = findViewById(R.id.fl_check_version);
        flCheckVersion.setOnClickListener(mClickListener);

        FrameLayout flKefu = findViewById(R.id.fl_kefu);
        flKefu.setOnClickListener(mClickListener);

        TextView textBeian = findViewById(R.id.tv_beian);
        // The company name comes from SharedPreferencesUtil, so the line shows whatever was last
        // stored there, followed by the fixed number in BeiAnString.
        textBeian.setText(SharedPreferencesUtil.getInstance(this).getAppCompany() + "（版权所有）APP备案号：" + BeiAnString);
        textBeian.setOnClickListener(mClickListener);
    }

    private void onPageViewClick(View v) {
        // A true result from the shared AntiShake drops the click before any action runs.
        if (mAntiShake.check(v)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }

        if (id == R.id.fl_check_version) {
            versionCheckWxcs();
        } else if (id == R.id.fl_kefu) {
            // The fl_kefu action needs the package com.tencent.mm installed. Without it the user
            // gets a toast and ClickUtil is never called.
            if (!ApkFile.isAPKinstall(this, "com.tencent.mm")) {
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
                return;
            }
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("OpenWxfk");
            ClickUtil.click(this, clickBean);
        } else if (id == R.id.tv_beian) {
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("Browser");
            clickBean.setUrl("https://beian.miit.gov.cn/");
            ClickUtil.click(this, clickBean);
        }
    }

    /**
     * 检测版本更新
     */
    private boolean mBooleanIsVersionCheck;

    /**
     * This is a re-entry guard: while a request is in flight, further taps return at once. Both
     * callbacks clear the flag before anything else, so an early return on an empty reply or a
     * null parse cannot leave the entry dead.
     */
    public void versionCheckWxcs() {
        if (mBooleanIsVersionCheck) {
            return;
        }
        mBooleanIsVersionCheck = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "versionCheck");
        // Posts action=versionCheck as a form; the outcome arrives in one of the two callbacks
        // below.
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/base/VersionCheck.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsVersionCheck = false;
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                VersionCheckBean versionCheckBean = mGson.fromJson(result, VersionCheckBean.class);
                if (versionCheckBean == null) {
                    return;
                }

                if (versionCheckBean.getStatus() == 0) {
                    String versionName = versionCheckBean.getVersionname();
                    String forceUpdate = versionCheckBean.getForceupdate();
                    String note = versionCheckBean.getNote();
                    String url = versionCheckBean.getUrl();
                    String downloadtype = versionCheckBean.getDloadtype();

                    // Only an exact string match counts as current. For example, with "1.2.0"
                    // installed, a server "1.2.0" gives the toast, while "1.3.0" or even "1.1.0"
                    // opens the dialog. An empty server name also falls through to the dialog.
                    if (!TextUtils.isEmpty(versionName) && versionName.equals(mStringVersionName)) {
                        //已是最新版
                        ToastUtils.showShortToast(AboutUsActivity.this, "当前已是最新版本");
                        return;
                    }

                    // Passes the fixed value "1" in the slot where BaseActivity.versionCheck
                    // passes the server's forceupdate, so that server field plays no part in this
                    // manual check.
                    DialogUtil.getInstance().showUpdataVersionDialog(AboutUsActivity.this, "1", versionName, note, url, downloadtype);
                } else {
                    // Any non-zero status is handed to RequestFailStausUtil together with the raw
                    // reply.
                    RequestFailStausUtil.handlerRequestErrorStatus(AboutUsActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // The flag is cleared here too, so a failed request leaves the entry usable again.
                mBooleanIsVersionCheck = false;
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

    /**
     * Converts a dp size to pixels for the current screen through ScreenUtils.
     */
    private int scaleSize(float originSize) {
        return ScreenUtils.getFitScreenSizeDp2Px(this, originSize);
    }
}

/*
 * Runs the app's main screen: a splash overlay shows first, a consent dialog chain runs once, and
 * then a remote config request rewrites the cached ad settings, may play a splash ad and starts
 * the user login. When login succeeds, the screen loads the user's profile, VIP state, the chapter
 * and unit list and the scene list. The chapters appear as indicator tabs above a horizontal
 * RecyclerView of units, and scrolling that list shifts a wide background at a reduced rate. After
 * the config arrives, the activity observes the whole process lifecycle and relaunches
 * SplashActivity when the app returns after a configured cooldown. onNewIntent opens a WeChat
 * login panel, and the panel's result is routed back through a stored callback.
 */
package com.lz.localgameszk.activity;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgameszk.R;
import com.lz.localgameszk.adapter.IndexDanYuanListAdapter;
import com.lz.localgameszk.bean.ClickBean;
import com.lz.localgameszk.bean.DanYuanBean;
import com.lz.localgameszk.bean.LockPointBean;
import com.lz.localgameszk.bean.StartAppConfigBean;
import com.lz.localgameszk.bean.TiliBean;
import com.lz.localgameszk.bean.TjPointBean;
import com.lz.localgameszk.bean.UserAccountBean;
import com.lz.localgameszk.bean.UserInfoBean;
import com.lz.localgameszk.bean.VipInfoBean;
import com.lz.localgameszk.bean.WordListBean;
import com.lz.localgameszk.bean.ZhangJieBean;
import com.lz.localgameszk.interfac.CustClickListener;
import com.lz.localgameszk.interfac.IOnBtnClick;
import com.lz.localgameszk.interfac.IOnPaySuccess;
import com.lz.localgameszk.interfac.IOnWxLoginOrBind;
import com.lz.localgameszk.utils.ApkFile;
import com.lz.localgameszk.utils.AppManager;
import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameszk.utils.ClickUtil;
import com.lz.localgameszk.utils.DialogUtil;
import com.lz.localgameszk.utils.GlideUtils.GlideUtil;
import com.lz.localgameszk.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgameszk.utils.HTTPUtils.HttpUtil;
import com.lz.localgameszk.utils.JsonUtil;
import com.lz.localgameszk.utils.OaidHelper;
import com.lz.localgameszk.utils.RequestFailStausUtil;
import com.lz.localgameszk.utils.ScreenUtils;
import com.lz.localgameszk.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgameszk.utils.ToastUtils;
import com.lz.localgameszk.utils.UserAccountUtil;
import com.lz.localgameszk.view.FitSizeLinearLayout;
import com.lz.localgameszk.view.TextMidBlodTextView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdPlayDetailBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.bean.Adids;
import com.lz.lzadutis.utils.AdAndOcpcInitUtil;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides its own callbacks, the activity is a LifecycleObserver of ProcessLifecycleOwner once
 * getAppConfig registers it. The annotated onAppBackground and onAppForeground methods therefore
 * fire when the whole app stops or starts, not when this screen alone does.
 */
public class IndexActivity extends BaseActivity implements LifecycleObserver {
    private RecyclerView mRecyclerView;
    private LinearLayout mLinearIndicatorContainer;
    /**
     * The adapter is built with this same list instance. Changes must therefore be made in place
     * with clear and addAll and followed by a notify call. Assigning a new list to the field would
     * leave the adapter showing the old one.
     */
    private List<DanYuanBean> mListDanYuanData;
    private IndexDanYuanListAdapter mAdapter;
    private FitSizeLinearLayout mLinearShiChaBG;

    private LinearLayout mLinearSplash;
    private FrameLayout mFrameLayoutSplashAdContainer;
    /**
     * Set on the first call to hideSpalshAd and never cleared. Several paths call that method (the
     * VIP skip, ad success, ad failure, config failure), so the flag keeps the fade-out and the
     * version check from running more than once.
     */
    private boolean mBooleanAdComplete;
    private FrameLayout mFrameFloat;
    /**
     * Becomes true only when loadUser gets a status-0 reply. Until then onResume skips the header
     * refresh and the head, VIP and card buttons ignore clicks, because those screens need a
     * logged-in account.
     */
    private boolean mBoolenLoadSuccess;
    private ImageView mImageUserHead;
    private ImageView mImageHeadVipIcon;
    private String mStringShow_pay_confirm;
    private String mStringShareInfo;
    /**
     * Set when the one-second oaid timeout fires before the helper reports. A later helper
     * callback then only stores the oaid and does not call loadUser a second time.
     */
    private boolean mBooleanIsGetOaidTimeOut;
    /**
     * Filled from the config response and null until it arrives. getTjPointBnea returns null while
     * the list is null or empty.
     */
    private List<TjPointBean> mListTjBeans;
    private List<LockPointBean> mListLockBeans;
    /**
     * Filled by getAllSceneConfig, and kept unchanged when a later reply has no items.
     * getParentScene and getCurrentScene both search this list and return null while it is unset.
     */
    private List<TiliBean> mListTiliBeans;
    /**
     * Config value that startMainPage compares with "1". It shows the jihuo panel only when this
     * matches and the manifest channel id is 1. It stays null when the config failed.
     */
    private String force_active;
    /**
     * Epoch seconds recorded at the last process ON_STOP. Zero means there is no pending
     * background stamp, and onAppForeground resets it to zero after it checks the stamp.
     */
    private long mLongAppBackgroundTime;
    /**
     * Cooldown in seconds from the config field kp_cd_sec. A value of zero or less turns off the
     * SplashActivity relaunch in onAppForeground.
     */
    private long mLongSplashCdSec;
    /**
     * False until hideSpalshAd runs. This keeps onResume from starting versionCheck while the
     * splash overlay is still up, since onResume fires on first start, before the config reply.
     */
    private boolean canVercheck;

    /**
     * Share text from the last successful config. It is null before the config arrives or when the
     * request fails, and it is also passed to SettingActivity as the "share_info" extra.
     */
    public String getmStringShareInfo() {
        return mStringShareInfo;
    }

    /**
     * Raw show_pay_confirm value from the config. It is null until the config succeeds.
     */
    public String getmStringShow_pay_confirm() {
        return mStringShow_pay_confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The fullscreen flag is set before the layout is inflated. The splash ad height computed
        // in initView adds the status bar height on top of the screen height, to cover the whole
        // window.
        setContentView(R.layout.activity_index);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only true after the splash has been hidden, so returning to this screen later repeats
        // the version check on each resume.
        if (canVercheck) {
            versionCheck();
        }
        // Refreshes the header each time the screen comes back after login. A WeChat-logged user
        // gets fresh profile and VIP requests. Otherwise the default avatar and non-VIP icon are
        // restored and the units are rebound, which covers a logout made on another screen.
        if (mBoolenLoadSuccess) {
            if (SharedPreferencesUtil.getInstance(this).getIsWxLogin()) {
                getUserData();
                getUserVipData();
            } else {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mImageHeadVipIcon.setImageResource(R.mipmap.vip_img_vip1);
                mImageUserHead.setImageResource(R.mipmap.index_mrtx);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The process lifecycle outlives this screen, so its observer goes with the screen.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

    /**
     * Screen width in pixels, passed to playKpAd as the splash ad width.
     */
    private int mIntScreenWidth;
    /**
     * Splash ad height, computed as the status bar height plus the screen height. For example, 72
     * + 2340 gives 2412 px.
     */
    private int mIntKpAdHeight;

    private void initView() {
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        mIntKpAdHeight = statusBarHeight + screenHeight;

        // Clears the stored new-version value on every creation of this screen, before
        // versionCheck can run.
        SharedPreferencesUtil.getInstance(this).setNewVerison("");

        // The first-launch time is written only once, as a millisecond timestamp string, and is
        // never overwritten afterwards.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getFirstInTime())) {
            SharedPreferencesUtil.getInstance(this).setFirstInTime(System.currentTimeMillis() + "");
        }
        // Launch counter, read, incremented and written back on each onCreate. A fresh install
        // goes from whatever getLaunchTimes returns, then plus one.
        int launchTimes = SharedPreferencesUtil.getInstance(this).getLaunchTimes();
        launchTimes++;
        SharedPreferencesUtil.getInstance(this).setLaunchTimes(launchTimes);

        mFrameLayoutSplashAdContainer = (FrameLayout) findViewById(R.id.splash_container);
        mLinearSplash = (LinearLayout) findViewById(R.id.ll_splashad);
        // The splash overlay covers the page from the start. Only hideSpalshAd hides it, after its
        // out-animation ends.
        mLinearSplash.setVisibility(View.VISIBLE);

        mFrameFloat = (FrameLayout) findViewById(R.id.fl_float);
        mImageUserHead = (ImageView) findViewById(R.id.iv_head_pic);
        mImageHeadVipIcon = (ImageView) findViewById(R.id.iv_head_vip_icon);
        ((FrameLayout) findViewById(R.id.fl_head)).setOnClickListener(mClickListener);
        ((ImageView) findViewById(R.id.iv_go_vip)).setOnClickListener(mClickListener);
        ((ImageView) findViewById(R.id.iv_go_szk)).setOnClickListener(mClickListener);

        // Width of the parallax background: 3000 fit-screen dp converted to pixels.
        // setShiChaScroll takes its shift as a fraction of this width.
        mIntShiChaBgWidth = ScreenUtils.getFitScreenSizeDp2Px(this, 3000);
        mLinearShiChaBG = (FitSizeLinearLayout) findViewById(R.id.ll_shicha_bg);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // The RecyclerView has no width until its first layout pass. The listener removes itself
        // on its first call, so mIntRecyclerViewWidth is captured once. Until then it is 0, which
        // makes setShiChaScroll keep the background at margin 0.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mIntRecyclerViewWidth = mRecyclerView.getWidth();
            }
        });

        //设置列表布局
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // dx is summed into mIntScrollDistance, so the field tracks the offset from the list
        // start. It is correct only because each list reload scrolls to position 0 and resets the
        // sum to 0.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mIntScrollDistance = mIntScrollDistance + dx;
                setShiChaScroll();
            }
        });
        mListDanYuanData = new ArrayList<>();
        // mFrameFloat is handed to the adapter along with the shared unit list.
        mAdapter = new IndexDanYuanListAdapter(this, R.layout.item_index_danyuan, mListDanYuanData, mFrameFloat);
        mRecyclerView.setAdapter(mAdapter);
        // Adds bounce-style overscroll to the horizontal unit list and to the separate horizontal
        // scroll view that holds the chapter tabs.
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        OverScrollDecoratorHelper.setUpOverScroll((HorizontalScrollView) findViewById(R.id.horizontal_scroll));

        mLinearIndicatorContainer = (LinearLayout) findViewById(R.id.ll_indicator_container);

        // Until the consent flag is stored, a chain of up to three dialogs runs. In each one,
        // params[0] equal to 0 means agree and calls doAfterYinsi, and 1 moves on to the next
        // dialog. A 1 from the third dialog leads to no call, so startup never reaches
        // getAppConfig and the splash stays up.
        if (!SharedPreferencesUtil.getInstance(this).getHasShowysxy()) {
            DialogUtil.getInstance().showYinSiXieYiDialog(this, new IOnBtnClick() {
                @Override
                public void onClick(Object... params) {
                    if (((int) params[0]) == 0) {
                        doAfterYinsi();
                    } else if (1 == ((int) params[0])) {
                        DialogUtil.getInstance().showDisagreeYinsiXieYiDialog(IndexActivity.this, new IOnBtnClick() {
                            @Override
                            public void onClick(Object... params) {
                                if (((int) params[0]) == 0) {
                                    doAfterYinsi();
                                } else if (1 == ((int) params[0])) {
                                    DialogUtil.getInstance().showDisagreeYinsiXieYiDialogAgain(IndexActivity.this, new IOnBtnClick() {
                                        @Override
                                        public void onClick(Object... params) {
                                            if (((int) params[0]) == 0) {
                                                doAfterYinsi();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        } else {
            doAfterYinsi();
        }
    }

    /**
     * Sum of horizontal scroll deltas since the last list reload, in pixels.
     */
    private int mIntScrollDistance;
    private int mIntRecyclerViewWidth;
    /**
     * Estimated content width of the unit list, computed as (units × 303 + 130) fit dp converted
     * to pixels in getIndexSZKData and in the tab click handler.
     */
    private int mIntListWidth;
    private int mIntShiChaBgWidth;

    /**
     * Moves the background left as the list scrolls. The rate is distance divided by list width,
     * capped at 1 and scaled by 0.6. For example, 1500 px scrolled on a 3000 px list gives 0.5,
     * then 0.3 of the background width. At or past the list end the shift stops at 0.6 of the
     * width. The margin is reset to 0 when there is no scroll, an unknown width, or a list that
     * fits in the view.
     */
    private void setShiChaScroll() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLinearShiChaBG.getLayoutParams();
        if (mIntScrollDistance <= 0
                || mIntRecyclerViewWidth <= 0
                || mIntListWidth <= 0
                || mIntListWidth <= mIntRecyclerViewWidth
        ) {
            layoutParams.leftMargin = 0;
            mLinearShiChaBG.setLayoutParams(layoutParams);
        } else {
            float floatSpeedRate = mIntScrollDistance * 1.0f / mIntListWidth;
            floatSpeedRate = Math.min(floatSpeedRate, 1);
            floatSpeedRate = floatSpeedRate * 0.6f;
            // The fraction times the background width goes through
            // ScreenUtils.getFitScreenRealSizePx2Px before it becomes a negative left margin.
            int intMove = ScreenUtils.getFitScreenRealSizePx2Px(this, floatSpeedRate * mIntShiChaBgWidth);

            layoutParams.leftMargin = -intMove;
            mLinearShiChaBG.setLayoutParams(layoutParams);
        }
    }

    /**
     * 同意隐私政策之后开始执行操作
     */
    private void doAfterYinsi() {
        // Stores the device's ANDROID_ID, then starts the ad SDKs, then requests the config. The
        // ad SDKs must be set up before the config reply, because that reply may call playKpAd at
        // once.
        SharedPreferencesUtil.getInstance(this)
                .setAnZhuoid(Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
        AdAndOcpcInitUtil.initAdSdks(this);
        getAppConfig();
    }

    /**
     * Returns the first config point whose tjid and tjpath are both non-empty and whose
     * URL-decoded tjpath equals pointName exactly. It returns null for an empty name, while the
     * list is unset, or when AppManager has no top activity or that activity's simple class name
     * is empty.
     */
    public TjPointBean getTjPointBnea(String pointName) {
        if (mListTjBeans != null && mListTjBeans.size() > 0 && !TextUtils.isEmpty(pointName)) {
            Activity topActivity = AppManager.getInstance().getTopActivity();
            if (topActivity == null) {
                return null;
            }
            String atyName = topActivity.getClass().getSimpleName();
            if (TextUtils.isEmpty(atyName)) {
                return null;
            }
            for (TjPointBean bean : mListTjBeans) {
                String tjid = bean.getTjid();
                String tjpath = bean.getTjpath();
                if (!TextUtils.isEmpty(tjid)
                        && !TextUtils.isEmpty(tjpath)
                ) {
                    if (pointName.equals(URLDecoder.decode(tjpath))) {
                        return bean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Linear search for the first locked-point bean whose scene equals the given scene. It returns
     * null for an empty scene or before the config has filled mListLockBeans.
     */
    public LockPointBean getUnLockBean(String scene) {
        if (!TextUtils.isEmpty(scene)
                && mListLockBeans != null
                && mListLockBeans.size() > 0
        ) {
            for (LockPointBean bean : mListLockBeans) {
                if (scene.equals(bean.getScene())) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * 获取广告与ocpc打点参数
     */
    private void getAppConfig() {
        // Posts action=getAppConfig. Every outcome ends in loadUser: a direct call on empty, null,
        // non-zero-status or failed replies, or the oaid race on success. Startup therefore always
        // continues to login even without ad settings.
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("action", "getAppConfig");
        HttpUtil.getInstance().postFormRequest(IndexActivity.this,
                "https://app.wordgame.example//webservice/config/appConfig.ashx",
                mapData,
                "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String response) throws Exception {

                        if (TextUtils.isEmpty(response)) {
                            hideSpalshAd();
                            loadUser();
                        } else {
                            StartAppConfigBean bean = mGson.fromJson(response, StartAppConfigBean.class);
                            if (bean == null) {
                                hideSpalshAd();
                                loadUser();
                            } else {
                                if (bean.getStatus() == 0) {
                                    String aw_plat_cfg = bean.getAw_plat_cfg();
                                    String kp_plat_cfg = bean.getKp_plat_cfg();
                                    String qp_plat_cfg = bean.getQp_plat_cfg();
                                    String cp_plat_cfg = bean.getCp_plat_cfg();

                                    String csj_aw_codeid = bean.getCsj_aw_codeid();
                                    String csj_kp_codeid = bean.getCsj_kp_codeid();
                                    String csj_qp_codeid = bean.getCsj_qp_codeid();
                                    String csj_cp_codeid = bean.getCsj_cp_codeid();

                                    String gdt_aw_codeid = bean.getGdt_aw_codeid();
                                    String gdt_kp_codeid = bean.getGdt_kp_codeid();
                                    String gdt_qp_codeid = bean.getGdt_qp_codeid();
                                    String gdt_cp_codeid = bean.getGdt_cp_codeid();

                                    String csj_xxl_codeid = bean.getCsj_xxl_codeid();

                                    // These five values are kept on the activity for later lookups
                                    // and getters. They are overwritten on each successful config.
                                    force_active = bean.getForce_active();
                                    mListTjBeans = bean.getTj_points();
                                    mListLockBeans = bean.getLocked_points();
                                    mStringShow_pay_confirm = bean.getShow_pay_confirm();
                                    mStringShareInfo = bean.getShare_text();

                                    // A missing feed id is stored as an empty string, not null.
                                    if (TextUtils.isEmpty(csj_xxl_codeid)) {
                                        csj_xxl_codeid = "";
                                    }
                                    LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this)
                                            .setCsjXxlId(csj_xxl_codeid);

                                    mLongSplashCdSec = bean.getKp_cd_sec();

                                    // The process observer is added only after a status-0 config,
                                    // so the foreground check always has the cooldown value it
                                    // needs.
                                    ProcessLifecycleOwner.get()
                                            .getLifecycle()
                                            .addObserver(IndexActivity.this);

                                    // For aw entries the raw config is URL-decoded and filtered to
                                    // the plats csj, gdt and lz, then compared with the stored
                                    // filtered copy. Only a change rebuilds the cached ad list.
                                    // For example, [{"plat":"csj","cnt":2},{"plat":"xx","cnt":1}]
                                    // filters to the csj entry alone, so a change to the xx entry
                                    // triggers nothing.
                                    if (!TextUtils.isEmpty(aw_plat_cfg)) {
                                        JSONArray jsonArrayTmp = new JSONArray(URLDecoder.decode(aw_plat_cfg));
                                        JSONArray jsonArrayProcess = new JSONArray();
                                        for (int i = 0; i < jsonArrayTmp.length(); i++) {
                                            JSONObject jsonObject = jsonArrayTmp.getJSONObject(i);
                                            String plat = jsonObject.has("plat") ? jsonObject.getString("plat") : "";
                                            if ("csj".equals(plat)
                                                    || "gdt".equals(plat)
                                                    || "lz".equals(plat)
                                            ) {
                                                jsonArrayProcess.put(jsonObject);
                                            }
                                        }
                                        String processedAwPlatCfg = jsonArrayProcess.toString();
                                        String oldJlConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this)
                                                .getAdShowJlConfigRelease();
                                        // An empty stored copy counts as changed, so the first run
                                        // after install always builds the jl entries.
                                        if (TextUtils.isEmpty(oldJlConfig)
                                                || !oldJlConfig.equals(processedAwPlatCfg)
                                        ) {
                                            // The new filtered copy is stored before the list is
                                            // rebuilt. If decoding below throws, the next launch
                                            // sees the config as unchanged and does not retry.
                                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this)
                                                    .setAdShowJlConfigRelease(processedAwPlatCfg);
                                            String dataString = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this)
                                                    .getAdShowConfig();
                                            // The combined ad list for all types lives in one
                                            // stored JSON string. Each block reads it fresh, so
                                            // later blocks see the writes of earlier ones.
                                            List<AdPlayDetailBean> adconfigs;
                                            if (!TextUtils.isEmpty(dataString)) {
                                                adconfigs = mGson.fromJson(dataString, new TypeToken<List<AdPlayDetailBean>>() {
                                                }.getType());
                                            } else {
                                                adconfigs = new ArrayList<>();
                                            }
                                            if (adconfigs != null
                                                    && adconfigs.size() > 0
                                            ) {
                                                // Removes all existing jl entries. The i-- step
                                                // recovers from the left shift that remove causes.
                                                // For example, with [jl, jl, kp], index 0 is
                                                // removed, i returns to 0 and the second jl is
                                                // removed too, leaving [kp].
                                                for (int i = 0; i < adconfigs.size(); i++) {
                                                    AdPlayDetailBean adPlayDetailBean = adconfigs.get(i);
                                                    if (adPlayDetailBean != null
                                                            && "jl".equals(adPlayDetailBean.getType())
                                                    ) {
                                                        adconfigs.remove(i);
                                                        i--;
                                                    }
                                                }
                                            }

                                            // Builds one jl entry per aw item: target count from
                                            // cnt (0 when absent), played count 0, orientation 1,
                                            // and plat prefixed with "plat_". Unknown plats are
                                            // skipped by continue. For example,
                                            // {"plat":"gdt","cnt":3} becomes type jl, plat_gdt,
                                            // target 3.
                                            if (!TextUtils.isEmpty(aw_plat_cfg)) {
                                                String realAwPlatCfg = URLDecoder.decode(aw_plat_cfg);
                                                JSONArray jsonArray = new JSONArray(realAwPlatCfg);

                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                    if (jsonObject != null) {
                                                        String plat = jsonObject.has("plat") ? jsonObject.getString("plat") : "";
                                                        int cnt = jsonObject.has("cnt") ? jsonObject.getInt("cnt") : 0;

                                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                                        adPlayDetailBean.setTargetPlayCount(cnt);
                                                        adPlayDetailBean.setHasPlayCount(0);
                                                        adPlayDetailBean.setType("jl");
                                                        adPlayDetailBean.setOritation(1);
                                                        if ("csj".equals(plat)) {
                                                            adPlayDetailBean.setPlat("plat_csj");
                                                        } else if ("gdt".equals(plat)) {
                                                            adPlayDetailBean.setPlat("plat_gdt");
                                                        } else if ("lz".equals(plat)) {
                                                            adPlayDetailBean.setPlat("plat_lz");
                                                        } else {
                                                            continue;
                                                        }
                                                        adconfigs.add(adPlayDetailBean);
                                                    }
                                                }
                                            }

                                            // Writes back the whole list, including entries of the
                                            // other types that were left untouched. The kp block
                                            // below re-reads this value.
                                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this)
                                                    .setAdShowConfig(mGson.toJson(adconfigs));
                                        }
                                    }
                                    // Same steps as the aw block for the kp config: filter,
                                    // compare with the kp copy, drop the kp entries, append one kp
                                    // entry per supported plat, and store.
                                    if (!TextUtils.isEmpty(kp_plat_cfg)) {
                                        JSONArray jsonArrayTmp = new JSONArray(URLDecoder.decode(kp_plat_cfg));
                                        JSONArray jsonArrayProcess = new JSONArray();
                                        for (int i = 0; i < jsonArrayTmp.length(); i++) {
                                            JSONObject jsonObject = jsonArrayTmp.getJSONObject(i);
                                            String plat = jsonObject.has("plat") ? jsonObject.getString("plat") : "";
                                            if ("csj".equals(plat)
                                                    || "gdt".equals(plat)
                                                    || "lz".equals(plat)
                                            ) {
                                                jsonArrayProcess.put(jsonObject);
                                            }
                                        }
                                        String processedKpPlatCfg = jsonArrayProcess.toString();

                                        String oldKpConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this)
                                                .getAdShowKpConfigRelease();
                                        if (TextUtils.isEmpty(oldKpConfig)
                                                || !oldKpConfig.equals(processedKpPlatCfg)
                                        ) {
                                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this)
                                                    .setAdShowKpConfigRelease(processedKpPlatCfg);
                                            String dataString = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this)
                                                    .getAdShowConfig();
                                            List<AdPlayDetailBean> adconfigs;
                                            if (!TextUtils.isEmpty(dataString)) {
                                                adconfigs = mGson.fromJson(dataString, new TypeToken<List<AdPlayDetailBean>>() {
                                                }.getType());
                                            } else {
                                                adconfigs = new ArrayList<>();
                                            }
                                            if (adconfigs != null
                                                    && adconfigs.size() > 0
                                            ) {
                                                for (int i = 0; i < adconfigs.size(); i++) {
                                                    AdPlayDetailBean adPlayDetailBean = adconfigs.get(i);
                                                    if (adPlayDetailBean != null
                                                            && "kp".equals(adPlayDetailBean.getType())
                                                    ) {
                                                        adconfigs.remove(i);
                                                        i--;
                                                    }
                                                }
                                            }

                                            if (!TextUtils.isEmpty(kp_plat_cfg)) {
                                                String realKpPlatCfg = URLDecoder.decode(kp_plat_cfg);
                                                JSONArray jsonArray = new JSONArray(realKpPlatCfg);

                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                    if (jsonObject != null) {
                                                        String plat = jsonObject.has("plat") ? jsonObject.getString("plat") : "";
                                                        int cnt = jsonObject.has("cnt") ? jsonObject.getInt("cnt") : 0;

                                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                                        adPlayDetailBean.setTargetPlayCount(cnt);
                                                        adPlayDetailBean.setHasPlayCount(0);
                                                        adPlayDetailBean.setType("kp");
                                                        adPlayDetailBean.setOritation(1);
                                                        if ("csj".equals(plat)) {
                                                            adPlayDetailBean.setPlat("plat_csj");
                                                        } else if ("gdt".equals(plat)) {
                                                            adPlayDetailBean.setPlat("plat_gdt");
                                                        } else if ("lz".equals(plat)) {
                                                            adPlayDetailBean.setPlat("plat_lz");
                                                        } else {
                                                            continue;
                                                        }
                                                        adconfigs.add(adPlayDetailBean);
                                                    }
                                                }
                                            }

                                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this)
                                                    .setAdShowConfig(mGson.toJson(adconfigs));
                                        }
                                    }
                                    // Same steps again for the qp config and the type qp. It reads
                                    // the list that the aw and kp blocks may have just written.
                                    if (!TextUtils.isEmpty(qp_plat_cfg)) {
                                        JSONArray jsonArrayTmp = new JSONArray(URLDecoder.decode(qp_plat_cfg));
                                        JSONArray jsonArrayProcess = new JSONArray();
                                        for (int i = 0; i < jsonArrayTmp.length(); i++) {
                                            JSONObject jsonObject = jsonArrayTmp.getJSONObject(i);
                                            String plat = jsonObject.has("plat") ? jsonObject.getString("plat") : "";
                                            if ("csj".equals(plat)
                                                    || "gdt".equals(plat)
                                                    || "lz".equals(plat)
                                            ) {
                                                jsonArrayProcess.put(jsonObject);
                                            }
                                        }
                                        String processedQpPlatCfg = jsonArrayProcess.toString();

                                        String oldQpConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this)
                                                .getAdShowQpConfigRelease();
                                        if (TextUtils.isEmpty(oldQpConfig)
                                                || !oldQpConfig.equals(processedQpPlatCfg)
                                        ) {
                                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this)
                                                    .setAdShowQpConfigRelease(processedQpPlatCfg);
                                            String dataString = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this)
                                                    .getAdShowConfig();
                                            List<AdPlayDetailBean> adconfigs;
                                            if (!TextUtils.isEmpty(dataString)) {
                                                adconfigs = mGson.fromJson(dataString, new TypeToken<List<AdPlayDetailBean>>() {
                                                }.getType());
                                            } else {
                                                adconfigs = new ArrayList<>();
                                            }
                                            if (adconfigs != null
                                                    && adconfigs.size() > 0
                                            ) {
                                                for (int i = 0; i < adconfigs.size(); i++) {
                                                    AdPlayDetailBean adPlayDetailBean = adconfigs.get(i);
                                                    if (adPlayDetailBean != null
                                                            && "qp".equals(adPlayDetailBean.getType())
                                                    ) {
                                                        adconfigs.remove(i);
                                                        i--;
                                                    }
                                                }
                                            }

                                            if (!TextUtils.isEmpty(qp_plat_cfg)) {
                                                String realQpPlatCfg = URLDecoder.decode(qp_plat_cfg);
                                                JSONArray jsonArray = new JSONArray(realQpPlatCfg);

                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                    if (jsonObject != null) {
                                                        String plat = jsonObject.has("plat") ? jsonObject.getString("plat") : "";
                                                        int cnt = jsonObject.has("cnt") ? jsonObject.getInt("cnt") : 0;

                                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                                        adPlayDetailBean.setTargetPlayCount(cnt);
                                                        adPlayDetailBean.setHasPlayCount(0);
                                                        adPlayDetailBean.setType("qp");
                                                        adPlayDetailBean.setOritation(1);
                                                        if ("csj".equals(plat)) {
                                                            adPlayDetailBean.setPlat("plat_csj");
                                                        } else if ("gdt".equals(plat)) {
                                                            adPlayDetailBean.setPlat("plat_gdt");
                                                        } else if ("lz".equals(plat)) {
                                                            adPlayDetailBean.setPlat("plat_lz");
                                                        } else {
                                                            continue;
                                                        }
                                                        adconfigs.add(adPlayDetailBean);
                                                    }
                                                }
                                            }

                                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this)
                                                    .setAdShowConfig(mGson.toJson(adconfigs));
                                        }
                                    }
                                    // Unlike the other three, the cp config is compared raw
                                    // (undecoded and unfiltered) and without an emptiness guard.
                                    // When cp_plat_cfg is empty, the stored copy changes or is
                                    // empty, and all cp entries are removed with none added.
                                    String oldCpConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this)
                                            .getAdShowCpConfigRelease();
                                    if (TextUtils.isEmpty(oldCpConfig)
                                            || !oldCpConfig.equals(cp_plat_cfg)
                                    ) {
                                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this)
                                                .setAdShowCpConfigRelease(cp_plat_cfg);
                                        String dataString = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this)
                                                .getAdShowConfig();
                                        List<AdPlayDetailBean> adconfigs;
                                        if (!TextUtils.isEmpty(dataString)) {
                                            adconfigs = mGson.fromJson(dataString, new TypeToken<List<AdPlayDetailBean>>() {
                                            }.getType());
                                        } else {
                                            adconfigs = new ArrayList<>();
                                        }
                                        if (adconfigs != null
                                                && adconfigs.size() > 0
                                        ) {
                                            for (int i = 0; i < adconfigs.size(); i++) {
                                                AdPlayDetailBean adPlayDetailBean = adconfigs.get(i);
                                                if (adPlayDetailBean != null
                                                        && "cp".equals(adPlayDetailBean.getType())
                                                ) {
                                                    adconfigs.remove(i);
                                                    i--;
                                                }
                                            }
                                        }

                                        if (!TextUtils.isEmpty(cp_plat_cfg)) {
                                            String realCpPlatCfg = URLDecoder.decode(cp_plat_cfg);
                                            JSONArray jsonArray = new JSONArray(realCpPlatCfg);

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                if (jsonObject != null) {
                                                    String plat = jsonObject.has("plat") ? jsonObject.getString("plat") : "";
                                                    int cnt = jsonObject.has("cnt") ? jsonObject.getInt("cnt") : 0;

                                                    AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                                    adPlayDetailBean.setTargetPlayCount(cnt);
                                                    adPlayDetailBean.setHasPlayCount(0);
                                                    adPlayDetailBean.setType("cp");
                                                    adPlayDetailBean.setOritation(1);
                                                    // Entries whose plat is neither csj nor gdt are
                                                    // still added, with type cp but no plat set, because
                                                    // this chain has no continue.
                                                    if ("csj".equals(plat)) {
                                                        adPlayDetailBean.setPlat("plat_csj");
                                                    } else if ("gdt".equals(plat)) {
                                                        adPlayDetailBean.setPlat("plat_gdt");
                                                    }
                                                    adconfigs.add(adPlayDetailBean);
                                                }
                                            }
                                        }

                                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this)
                                                .setAdShowConfig(mGson.toJson(adconfigs));
                                    }

                                    // The eight ad ids are joined into one fingerprint string.
                                    // Java string concatenation turns a null id into the text
                                    // "null". When the fingerprint differs from the stored value,
                                    // the ids are saved as an Adids object.
                                    String adShowIdConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this)
                                            .getAdShowIds();
                                    String newAdshowConfig = csj_aw_codeid + csj_kp_codeid
                                            + gdt_aw_codeid + gdt_kp_codeid
                                            + csj_qp_codeid + csj_cp_codeid
                                            + gdt_qp_codeid + gdt_cp_codeid
                                            ;
                                    if (TextUtils.isEmpty(adShowIdConfig)
                                            || !adShowIdConfig.equals(newAdshowConfig)
                                    ) {
                                        // The fingerprint is written first and then overwritten by
                                        // the Adids JSON, so the stored value holds JSON after
                                        // this block.
                                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this)
                                                .setAdShowIds(newAdshowConfig);
                                        Adids adids = new Adids();
                                        adids.setCsj_aw_codeid(csj_aw_codeid);
                                        adids.setCsj_kp_codeid(csj_kp_codeid);
                                        adids.setGdt_aw_codeid(gdt_aw_codeid);
                                        adids.setGdt_kp_codeid(gdt_kp_codeid);
                                        adids.setCsj_qp_codeid(csj_qp_codeid);
                                        adids.setCsj_cp_codeid(csj_cp_codeid);
                                        adids.setGdt_qp_codeid(gdt_qp_codeid);
                                        adids.setGdt_cp_codeid(gdt_cp_codeid);
                                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this)
                                                .setAdShowIds(mGson.toJson(adids));
                                    }

                                    // VIP users skip the splash ad, and the overlay is hidden at
                                    // once. Otherwise the splash ad fills the container. Both
                                    // success and failure hide the overlay, and success also
                                    // reports a "kp1" ad action with its code id, type and click
                                    // count.
                                    if (UserAccountUtil.canUseVip(IndexActivity.this)) {
                                        hideSpalshAd();
                                    } else {
                                        AdPlayUtil.getInstance(IndexActivity.this).playKpAd(
                                                IndexActivity.this,
                                                mFrameLayoutSplashAdContainer,
                                                mIntScreenWidth,
                                                mIntKpAdHeight,
                                                new AdPlayUtil.AdPlayStatus() {
                                                    @Override
                                                    public void playSuccess(AdSuccessBean bean) {
                                                        hideSpalshAd();
                                                        if (bean != null) {
                                                            String codeid = bean.getCodeid();
                                                            String type = bean.getType();
                                                            int clickCnt = bean.getClickCnt();
                                                            GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "kp1", type, codeid, clickCnt);
                                                        }
                                                    }

                                                    @Override
                                                    public void playFailed(AdErrorBean bean) {
                                                        hideSpalshAd();
                                                    }

                                                    @Override
                                                    public void playShow(AdShowBean bean) {

                                                    }
                                                });
                                    }

                                    // With an oaid cert, a one-second timeout races the OaidHelper
                                    // callback. Whichever comes first calls loadUser. For example,
                                    // a callback at 400 ms cancels the timeout and loads the user.
                                    // A callback at 1500 ms finds that the timeout already ran at
                                    // 1000 ms, so it only stores the oaid.
                                    String oaid_cert = bean.getOaid_cert();
                                    if (!TextUtils.isEmpty(oaid_cert)) {
                                        Runnable timeOutRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                mBooleanIsGetOaidTimeOut = true;
                                                loadUser();
                                            }
                                        };
                                        try {
                                            mHandler.postDelayed(timeOutRunnable, 1 * 1000);

                                            OaidHelper oaidHelper = new OaidHelper(new OaidHelper.AppIdsUpdater() {
                                                @Override
                                                public void OnIdsAvalid(String oaid) {
                                                    // Cancels the pending timeout first. The flag check
                                                    // below then covers a callback that arrives after
                                                    // the timeout has already run.
                                                    mHandler.removeCallbacks(timeOutRunnable);
                                                    if (!TextUtils.isEmpty(oaid)) {
                                                        SharedPreferencesUtil.getInstance(IndexActivity.this).setOaid(oaid);
                                                    }
                                                    if (!mBooleanIsGetOaidTimeOut) {
                                                        loadUser();
                                                    }
                                                }
                                            });
                                            oaidHelper.getDeviceIds(IndexActivity.this, URLDecoder.decode(oaid_cert));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // If the helper throws, the user is loaded straight
                                            // away, so startup does not wait on the oaid, and the
                                            // timeout does not load it again.
                                            mHandler.removeCallbacks(timeOutRunnable);
                                            loadUser();
                                        }
                                    } else {
                                        // Without a cert, no oaid is requested and login starts at
                                        // once, while the splash ad may still be playing.
                                        loadUser();
                                    }
                                } else {
                                    // A non-zero config status skips all ad setup and the process
                                    // observer, so the foreground splash relaunch stays off for
                                    // this run.
                                    hideSpalshAd();
                                    loadUser();
                                }
                            }
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        hideSpalshAd();
                        loadUser();
                    }
                });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        Log.e("test", "LifecycleChecker onAppBackground ON_STOP");
        mLongAppBackgroundTime = System.currentTimeMillis() / 1000;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        if (UserAccountUtil.canUseVip(this)) {
            return;
        }
        Log.e("test", "LifecycleChecker onAppForeground ON_START");
        long nowTime = System.currentTimeMillis() / 1000;
        if (mLongAppBackgroundTime > 0 && mLongSplashCdSec > 0) {
            if (nowTime >= mLongAppBackgroundTime + mLongSplashCdSec) {
                Intent intent = new Intent(IndexActivity.this, SplashActivity.class);
                startActivity(intent);
            }
            mLongAppBackgroundTime = 0;
        }
    }


    /**
     * Shared listener for the head, VIP and card buttons. Every click goes through
     * onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Main-looper handler, used here only to post and cancel the oaid timeout runnable.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Can be called safely from any path. The overlay fades with splash_out, and its ad views are
     * removed only after the animation ends so the ad stays visible during the fade. It then
     * enables and runs the version check.
     */
    private void hideSpalshAd() {
        if (mBooleanAdComplete) {
            return;
        }
        mBooleanAdComplete = true;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLinearSplash.setVisibility(View.GONE);
                mFrameLayoutSplashAdContainer.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearSplash.startAnimation(animation);

        canVercheck = true;
        versionCheck();
    }

    /**
     * Registers a new account when either the stored user id or the token is empty, and auto-logs
     * in otherwise. Both requests send no form fields. A status-0 reply stores the id (only if
     * non-empty) and the token, sets the login flag, fills the header and starts the page
     * requests. A non-zero status goes to RequestFailStausUtil, and a network failure only shows a
     * toast.
     */
    private void loadUser() {
        String userId = SharedPreferencesUtil.getInstance(this).getUserid();
        String token = SharedPreferencesUtil.getInstance(this).getToken();
        String url;
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            url = "https://app.wordgame.example//webservice/base/UserReg.ashx";
        } else {
            url = "https://app.wordgame.example//webservice/base/AutoLogin.ashx";
        }
        HttpUtil.getInstance().postFormRequest(this, url, null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String response) throws Exception {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                UserAccountBean accountBean = mGson.fromJson(response, UserAccountBean.class);
                if (accountBean == null) {
                    return;
                }
                if (accountBean.getStatus() == 0) {
                    String userid = accountBean.getUserid();
                    String login_token = accountBean.getToken();
                    if (!TextUtils.isEmpty(userid)) {
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setUserid(userid);
                    }
                    // The token is stored even when the reply's token is empty or null, replacing
                    // any previous value.
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setToken(login_token);

                    // The flag is set before the page data loads, so the buttons work as soon as
                    // login succeeds, even while the card and scene lists are still in flight.
                    mBoolenLoadSuccess = true;
                    if (SharedPreferencesUtil.getInstance(IndexActivity.this).getIsWxLogin()) {//用户登录过
                        getUserData();
                        getUserVipData();
                    } else {
                        mImageHeadVipIcon.setImageResource(R.mipmap.vip_img_vip1);
                        mImageUserHead.setImageResource(R.mipmap.index_mrtx);
                    }
                    // startMainPage reads force_active, which the config reply set earlier in the
                    // startup order.
                    startMainPage();
                    getIndexSZKData();//查询首页数据
                    getAllSceneConfig();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, response);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

    /**
     * 获取用户vip信息
     */
    public void getUserVipData() {
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(IndexActivity.this,
                "https://app.wordgame.example//miniapp/com/vip/vip.ashx",
                mapData,
                "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String response) throws Exception {
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        VipInfoBean bean = mGson.fromJson(response, VipInfoBean.class);
                        if (bean.getStatus() == 0) {
                            String isvip = bean.getIsvip();
                            SharedPreferencesUtil.getInstance(IndexActivity.this).setIsVip("1".equals(isvip));

                            if ("1".equals(isvip)) {
                                mImageHeadVipIcon.setImageResource(R.mipmap.vip_img_vip);
                            } else {
                                mImageHeadVipIcon.setImageResource(R.mipmap.vip_img_vip1);
                            }
                            if (mAdapter != null
                                    && mListDanYuanData != null
                                    && mListDanYuanData.size() > 0
                            ) {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, response);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });
    }

    /**
     * 获取用户微信信息
     */
    public void getUserData() {
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(IndexActivity.this,
                "https://app.wordgame.example//webservice/account/UserInfo.ashx",
                mapData,
                "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String response) throws Exception {
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        UserInfoBean bean = mGson.fromJson(response, UserInfoBean.class);
                        if (bean.getStatus() == 0) {
                            String headurl = bean.getHeadurl();

                            if (!TextUtils.isEmpty(headurl)) {
                                GlideUtil.loadCircleBitmap(IndexActivity.this,
                                        mImageUserHead,
                                        URLDecoder.decode(headurl));
                            } else {
                                mImageUserHead.setImageDrawable(null);
                            }
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, response);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });
    }

    /**
     * Two passes over the scene list. The first finds the scene's parent_scene, and the second
     * returns the bean whose scene equals that parent. For example, with A (parent B) and B in the
     * list, "A" returns the B bean. The result is null when the scene is missing, its parent is
     * empty, or the parent is not in the list.
     */
    public TiliBean getParentScene(String scene) {
        if (!TextUtils.isEmpty(scene)) {
            if (mListTiliBeans != null && mListTiliBeans.size() > 0) {
                String parent_scene = "";
                for (TiliBean bean : mListTiliBeans) {
                    if (scene.equals(bean.getScene())) {
                        parent_scene = bean.getParent_scene();
                        break;
                    }
                }
                if (TextUtils.isEmpty(parent_scene)) {
                    return null;
                }
                for (TiliBean bean : mListTiliBeans) {
                    if (parent_scene.equals(bean.getScene())) {
                        return bean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据scene 获取当前scene bean
     *
     * @param scene
     * @return
     */
    public TiliBean getCurrentScene(String scene) {
        // Returns the first bean with a matching scene, or null for an empty scene, an unloaded
        // list or no match.
        if (!TextUtils.isEmpty(scene)) {
            if (mListTiliBeans != null && mListTiliBeans.size() > 0) {
                for (TiliBean bean : mListTiliBeans) {
                    if (scene.equals(bean.getScene())) {
                        return bean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取全量目录关卡数据
     */
    private void getAllSceneConfig() {
        // A missing status field counts as -1 and is routed to the error handler. A status-0 reply
        // with no items keeps any previously loaded list instead of clearing it.
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("action", "queryScenesConfig");
        HttpUtil.getInstance().postFormRequest(IndexActivity.this,
                "https://app.wordgame.example//webservice/config/sceneConfig.ashx",
                mapData,
                "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String response) throws Exception {
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        JSONObject jsonObjectTmp = new JSONObject(response);
                        int status = JsonUtil.getIntInJson(jsonObjectTmp, "status", -1);
                        if (status == 0) {
                            JSONArray jsonArray = JsonUtil.getJSONArrayInJson(jsonObjectTmp, "items");
                            if (jsonArray == null || jsonArray.length() <= 0) {
                                return;
                            }
                            mListTiliBeans = mGson.fromJson(jsonArray.toString(), new TypeToken<List<TiliBean>>() {
                            }.getType());
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, response);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });
    }

    /**
     * 主页功能
     */
    private void startMainPage() {
        // Reads the integer meta-data LZ_CHANNEL_ID from the manifest; Bundle.getInt gives 0 when
        // the key is absent. Any exception, such as missing meta-data, is caught and leaves jihuo
        // false. The panel is shown only when the channel is 1, force_active is "1" and no jihuo
        // status has been stored yet.
        boolean jihuo = false;
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            int channelId = appInfo.metaData.getInt("LZ_CHANNEL_ID");
            //获取包对应的渠道
            if (channelId == 1) {
                if ("1".equals(force_active)) {
                    jihuo = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FrameLayout mFrameJihuo = (FrameLayout) findViewById(R.id.fl_jihuo);
        ImageView ivJihuo = (ImageView) findViewById(R.id.iv_jihuo);

        if (SharedPreferencesUtil.getInstance(this).getJiHuoStatus()
                || !jihuo
        ) {
            mFrameJihuo.setVisibility(View.GONE);
        } else {
            mFrameJihuo.setVisibility(View.VISIBLE);
            ivJihuo.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    // Hides the panel and stores the jihuo status before playing the reward ad, so
                    // the panel never returns even if the ad fails. Only a successful play reports
                    // a "jh" ad action.
                    mFrameJihuo.setVisibility(View.GONE);
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setJiHuoStatus(true);

                    AdPlayUtil.getInstance(IndexActivity.this).playJlAd(
                            IndexActivity.this,
                            new AdPlayUtil.AdPlayStatus() {
                                @Override
                                public void playSuccess(AdSuccessBean bean) {
                                    if (bean != null) {
                                        String codeid = bean.getCodeid();
                                        String type = bean.getType();
                                        int clickCnt = bean.getClickCnt();
                                        GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "jh", type, codeid, clickCnt);
                                    }
                                }

                                @Override
                                public void playFailed(AdErrorBean bean) {

                                }

                                @Override
                                public void playShow(AdShowBean bean) {

                                }
                            }
                    );
                }
            });
        }
    }

    /**
     * 拉取缩字卡数据
     */
    private void getIndexSZKData() {
        // Stores three raw data paths, each prefixed with the service host, and then rebuilds the
        // chapter tabs and the unit list from the items. The first chapter starts selected, and
        // its units fill the list. List width is (units × 303 + 130) fit dp; for example, 5 units
        // give 1645 dp before conversion to pixels.
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("action", "queryWordList");
        HttpUtil.getInstance().postFormRequest(IndexActivity.this,
                "https://app.wordgame.example//miniapp/szk/szk.ashx",
                mapData,
                "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String response) throws Exception {
                        WordListBean bean = mGson.fromJson(response, WordListBean.class);
                        if (bean.getStatus() == 0) {
                            String raw_path_ci = bean.getRaw_path_ci();
                            String raw_path_full = bean.getRaw_path_full();
                            String raw_path_zi = bean.getRaw_path_zi();
                            SharedPreferencesUtil.getInstance(IndexActivity.this).setRawPath("raw_ci", "https://app.wordgame.example/" + raw_path_ci);
                            SharedPreferencesUtil.getInstance(IndexActivity.this).setRawPath("raw_full", "https://app.wordgame.example/" + raw_path_full);
                            SharedPreferencesUtil.getInstance(IndexActivity.this).setRawPath("raw_zi", "https://app.wordgame.example/" + raw_path_zi);

                            List<ZhangJieBean> items = bean.getItems();

                            // The list and the tab views are cleared before the rebuild, so a
                            // repeated call replaces them rather than appending.
                            mListDanYuanData.clear();
                            mLinearIndicatorContainer.removeAllViews();
                            if (items != null) {
                                for (int i = 0; i < items.size(); i++) {
                                    final ZhangJieBean zhangJieBean = items.get(i);
                                    String njname = zhangJieBean.getNjname();

                                    final List<DanYuanBean> dy_items = zhangJieBean.getDy_items();
                                    String nameZhangJie = "";
                                    if (TextUtils.isEmpty(njname)) {
                                        nameZhangJie = "";
                                    } else {//字符串需要解码
                                        // Chapter names arrive URL-encoded and are decoded, then
                                        // rendered with Html.fromHtml, so the name may carry
                                        // simple markup.
                                        nameZhangJie = URLDecoder.decode(njname);
                                    }
                                    View inflate = View.inflate(IndexActivity.this, R.layout.view_index_indicator, null);
                                    View viewBg = inflate.findViewById(R.id.view_bg);
                                    View viewLine = inflate.findViewById(R.id.view_line);
                                    TextMidBlodTextView tvName = (TextMidBlodTextView) inflate.findViewById(R.id.tv_name);

                                    tvName.setText(Html.fromHtml(nameZhangJie));
                                    // The first chapter is marked selected in its bean and its
                                    // view alike. The click handler finds the current tab through
                                    // these bean flags, so the flags must stay in step with the
                                    // views.
                                    if (i == 0) {
                                        zhangJieBean.setSelect(true);
                                        viewBg.setVisibility(View.VISIBLE);
                                        viewLine.setVisibility(View.VISIBLE);
                                        tvName.setTextColor(Color.parseColor("#fefef2"));
                                        tvName.setBackgroundColor(Color.parseColor("#005d3e26"));

                                        if (dy_items != null) {
                                            // The chapter id is given to the adapter before its
                                            // units are added and the list is notified.
                                            mAdapter.setmStringNjid(zhangJieBean.getNjid());
                                            mListDanYuanData.addAll(dy_items);
                                        }
                                    } else {
                                        zhangJieBean.setSelect(false);
                                        viewBg.setVisibility(View.GONE);
                                        viewLine.setVisibility(View.GONE);
                                        tvName.setTextColor(Color.parseColor("#b88c56"));
                                        tvName.setBackgroundColor(Color.parseColor("#5d3e26"));
                                    }
                                    FrameLayout mFrameSelect = (FrameLayout) inflate.findViewById(R.id.fl_select);
                                    mFrameSelect.setOnClickListener(new CustClickListener() {
                                        @Override
                                        protected void onViewClick(View v) {
                                            // Finds the index of the currently selected chapter.
                                            // The tab views are added in the same order as items,
                                            // so this index also locates the old tab's view in the
                                            // container.
                                            ZhangJieBean selectBefore = null;
                                            int selectIndex = 0;
                                            for (int j = 0; j < items.size(); j++) {
                                                ZhangJieBean zhangJieBeanTmp = items.get(j);
                                                if (zhangJieBeanTmp.isSelect()) {
                                                    selectBefore = zhangJieBeanTmp;
                                                    selectIndex = j;
                                                    break;
                                                }
                                            }
                                            // Returns early when no chapter is selected or the
                                            // tapped chapter is already selected, which avoids a
                                            // needless reload.
                                            if (selectBefore == null || selectBefore == zhangJieBean) {
                                                return;
                                            }
                                            View childAt = mLinearIndicatorContainer.getChildAt(selectIndex);

                                            View viewBgBefore = childAt.findViewById(R.id.view_bg);
                                            View viewLineBefore = childAt.findViewById(R.id.view_line);
                                            TextMidBlodTextView tvNameBefore = (TextMidBlodTextView) childAt.findViewById(R.id.tv_name);
                                            selectBefore.setSelect(false);
                                            viewBgBefore.setVisibility(View.GONE);
                                            viewLineBefore.setVisibility(View.GONE);
                                            tvNameBefore.setTextColor(Color.parseColor("#b88c56"));
                                            tvNameBefore.setBackgroundColor(Color.parseColor("#5d3e26"));

                                            zhangJieBean.setSelect(true);
                                            viewBg.setVisibility(View.VISIBLE);
                                            viewLine.setVisibility(View.VISIBLE);
                                            tvName.setTextColor(Color.parseColor("#fefef2"));
                                            tvName.setBackgroundColor(Color.parseColor("#005d3e26"));
                                            mListDanYuanData.clear();
                                            if (dy_items != null) {
                                                mAdapter.setmStringNjid(zhangJieBean.getNjid());
                                                mListDanYuanData.addAll(dy_items);
                                            }
                                            // The width is recomputed for the new chapter's unit
                                            // count before notifying. Scrolling back to 0 and
                                            // resetting the distance keeps the parallax offset
                                            // consistent with the new list.
                                            mIntListWidth = ScreenUtils.getFitScreenSizeDp2Px(IndexActivity.this, mListDanYuanData.size() * 303 + 130);
                                            mAdapter.notifyDataSetChanged();
                                            mRecyclerView.scrollToPosition(0);
                                            mIntScrollDistance = 0;
                                        }
                                    });
                                    mLinearIndicatorContainer.addView(inflate);
                                }
                            }
                            // The same width, notify and scroll reset as for a tab switch, applied
                            // to the first chapter's units. With no items the list is empty, and
                            // the width is just the 130 fit dp base.
                            mIntListWidth = ScreenUtils.getFitScreenSizeDp2Px(IndexActivity.this, mListDanYuanData.size() * 303 + 130);
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.scrollToPosition(0);
                            mIntScrollDistance = 0;
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, response);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });
    }

    /**
     * Time of the last back press that showed the exit toast. The initial 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;

    /*
     *设置返回键关闭程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms finish the activity. For example, a press at t shows the
        // toast, a press at t+1500 finishes, and a press at t+2500 shows the toast again and
        // starts a new window. Returning true consumes every back press, so the default back
        // handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //当两次按下返回键的时间间隔大于2000毫秒，就不退出程序
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showShortToast(IndexActivity.this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();       //更新时间
            } else {
                finish();//否则就退出程序
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onPageViewClick(final View view) {
        // Returns without acting when mAntiShake.check(view) returns true.
        if (mAntiShake.check(view)) {
            return;
        }
        switch (view.getId()) {
            // All three actions wait for a successful login, since they open account-dependent
            // screens.
            case R.id.fl_head://头像
                if (!mBoolenLoadSuccess) {
                    return;
                }
                Intent intentD = new Intent(this, SettingActivity.class);
                intentD.putExtra("share_info", mStringShareInfo);
                startActivity(intentD);
                break;
            case R.id.iv_go_vip://去买会员
                if (!mBoolenLoadSuccess) {
                    return;
                }
                // Clears any earlier post-purchase runnable, so a payment started from this button
                // runs no leftover action in onActivityResult.
                setmRunnableAfterBuyVip(null);
                ClickBean bean = new ClickBean();
                bean.setMethod("czVip");
                ClickUtil.click(IndexActivity.this, bean);
                break;
            case R.id.iv_go_szk://缩字卡
                if (!mBoolenLoadSuccess) {
                    return;
                }
                Intent intentC = new Intent(IndexActivity.this, ListSzkActivity.class);
                startActivity(intentC);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only the "login" type has an effect here: it opens the WeChat login panel.
        if (intent == null) {
            return;
        }
        String type = intent.getStringExtra("type");
        if ("login".equals(type)) {
            showLogin();
        } else if ("menu".equals(type)) {
            String tabid = intent.getStringExtra("tabid");
            String tagid = intent.getStringExtra("tagid");
        }
    }

    /**
     * Holders for login and payment callbacks. Their public getters let other code reach the
     * current callback.
     */
    private IOnWxLoginOrBind iOnWxLoginOrBind;
    private IOnPaySuccess iOnPaySuccess;

    /**
     * Returns if the panel is already visible, so listeners are not bound again and the checkbox
     * state is not reset. On each opening the checkbox starts unchecked. Its state lives in the
     * view tag as a Boolean, set before the listener so the login button's cast never meets a null
     * tag.
     */
    private void showLogin() {
        final FrameLayout flWxloginPage = (FrameLayout) findViewById(R.id.fl_wx_login_page);
        if (flWxloginPage.getVisibility() == View.VISIBLE) {
            return;
        }
        flWxloginPage.setVisibility(View.VISIBLE);

        final ImageView ivCheck = (ImageView) findViewById(R.id.iv_check_box_login);
        ivCheck.setImageResource(R.mipmap.mine_wxz);
        ivCheck.setTag(false);
        ivCheck.setOnClickListener(new CustClickListener() {
            // Per-opening toggle state that starts false, matching the tag and image set just
            // above. Each opening of the panel replaces this listener with a fresh one.
            boolean check = false;

            @Override
            public void onViewClick(View v) {
                if (check) {
                    ivCheck.setImageResource(R.mipmap.mine_wxz);
                } else {
                    ivCheck.setImageResource(R.mipmap.mine_xz);
                }
                check = !check;
                ivCheck.setTag(check);
            }
        });

        ((TextView) findViewById(R.id.tv_yinsi_login)).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // Opens the bundled privacy page through ClickUtil with method
                // WebViewWithoutParams and a JSON config that holds only the asset url.
                try {
                    ClickBean bean = new ClickBean();
                    JSONObject configJsonObj = new JSONObject();
                    bean.setMethod("WebViewWithoutParams");
                    configJsonObj.put("url", "file:///android_asset/yinsizhengce.html");
                    bean.setConfig(configJsonObj.toString());

                    ClickUtil.click(IndexActivity.this, bean);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        ((TextView) findViewById(R.id.tv_xieyi_login)).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // Same route as the privacy link, pointing at the bundled user agreement asset.
                try {
                    ClickBean bean = new ClickBean();
                    JSONObject configJsonObj = new JSONObject();
                    bean.setMethod("WebViewWithoutParams");
                    configJsonObj.put("url", "file:///android_asset/yonghuxieyi.html");
                    bean.setConfig(configJsonObj.toString());

                    ClickUtil.click(IndexActivity.this, bean);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        ((TextView) findViewById(R.id.tv_login_index)).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // Login needs the agreement checkbox ticked and the WeChat app installed. The
                // result callback is stored before the auth request is sent, so it is in place
                // whenever the result comes back.
                boolean isCheck = (boolean) ivCheck.getTag();
                if (!isCheck) {
                    ToastUtils.showShortToast(IndexActivity.this, "请先勾选同意用户协议与隐私政策");
                    return;
                }

                if (!ApkFile.isAPKinstall(IndexActivity.this, "com.tencent.mm")) {
                    ToastUtils.showShortToast(IndexActivity.this, "您的设备未安装微信客户端");
                    return;
                }

                setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean data) {
                        flWxloginPage.setVisibility(View.GONE);
                        if (!mBoolenLoadSuccess) {
                            loadUser();
                        } else {
                            onResume();
                        }
                    }
                });

                // Registers with the WeChat SDK and checks installation again through the SDK
                // before sending the auth request. The request uses scope snsapi_userinfo and a
                // fixed state string.
                IWXAPI api = WXAPIFactory.createWXAPI(IndexActivity.this, "YOUR_WECHAT_APP_ID", false);
                api.registerApp("YOUR_WECHAT_APP_ID");
                if (!api.isWXAppInstalled()) {
                    ToastUtils.showShortToast(IndexActivity.this, "您的设备未安装微信客户端");
                    return;
                }

                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                api.sendReq(req);
            }
        });
    }

    /**
     * Looks up the panel on each call, and reports true only while it is visible.
     */
    public boolean isShowLogin() {
        final FrameLayout flWxloginPage = (FrameLayout) findViewById(R.id.fl_wx_login_page);
        return flWxloginPage.getVisibility() == View.VISIBLE;
    }

    public IOnWxLoginOrBind getiOnWxLoginOrBind() {
        return iOnWxLoginOrBind;
    }

    public void setiOnWxLoginOrBind(IOnWxLoginOrBind iOnWxLoginOrBind) {
        this.iOnWxLoginOrBind = iOnWxLoginOrBind;
    }

    public IOnPaySuccess getiOnPaySuccess() {
        return iOnPaySuccess;
    }

    public void setiOnPaySuccess(IOnPaySuccess iOnPaySuccess) {
        this.iOnPaySuccess = iOnPaySuccess;
    }

    /**
     * One-shot action that runs after a successful VIP purchase. onActivityResult clears it after
     * running it, and the VIP button clears it before starting a purchase.
     */
    private Runnable mRunnableAfterBuyVip;

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (1 == requestCode
                && RESULT_OK == resultCode
        ) {
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if (paysuccess) {
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}

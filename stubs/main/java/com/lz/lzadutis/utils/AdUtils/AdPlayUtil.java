// Stand-in for the ad module com.lz.lzadutis, which is not available here: plays the splash ("kp") and
// rewarded ("jl") ads. There are no ad SDKs here, so an ad "plays" at once: its outcome (playShow, then
// playSuccess) is posted to the main thread, so the splash closes and ad-gated steps go on.
package com.lz.lzadutis.utils.AdUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

import org.json.JSONObject;

/**
 * 广告播放
 */
public class AdPlayUtil {

    /**
     * 广告播放的结果，都在主线程回调
     */
    public interface AdPlayStatus {
        void playSuccess(AdSuccessBean adSuccessBean);

        void playFailed(AdErrorBean adErrorBean);

        void playShow(AdShowBean adShowBean);
    }

    private static AdPlayUtil instance;

    private Context mContext;
    private Handler mHandler;

    public static synchronized AdPlayUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.mContext != appContext) {
            instance = new AdPlayUtil(appContext);
        }
        return instance;
    }

    private AdPlayUtil(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 开屏广告，显示在container里
     */
    public void playKpAd(Activity activity, ViewGroup container, int width, int height, AdPlayStatus adPlayStatus) {
        playAd("kp", getCodeid("csj_kp_codeid", "gdt_kp_codeid"), adPlayStatus);
    }

    /**
     * 激励视频广告
     */
    public void playJlAd(Activity activity, AdPlayStatus adPlayStatus) {
        playAd("jl", getCodeid("csj_aw_codeid", "gdt_aw_codeid"), adPlayStatus);
    }

    private void playAd(final String type, final String codeid, final AdPlayStatus adPlayStatus) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adPlayStatus == null) return;
                adPlayStatus.playShow(new AdShowBean());

                AdSuccessBean adSuccessBean = new AdSuccessBean();
                adSuccessBean.setType(type);
                adSuccessBean.setCodeid(codeid);
                adSuccessBean.setClickCnt(0);
                adPlayStatus.playSuccess(adSuccessBean);
            }
        });
    }

    /**
     * 从保存的Adids json里取广告位id，先穿山甲后广点通，没有则为""
     */
    private String getCodeid(String csjKey, String gdtKey) {
        String adShowIds = LzAdAndOcpcSharedPreferencesUtil.getInstance(mContext).getAdShowIds();
        if (TextUtils.isEmpty(adShowIds)) return "";
        try {
            JSONObject jsonObject = new JSONObject(adShowIds);
            String codeid = jsonObject.optString(csjKey, "");
            if (TextUtils.isEmpty(codeid)) {
                codeid = jsonObject.optString(gdtKey, "");
            }
            return codeid;
        } catch (Exception e) {
            return "";
        }
    }
}

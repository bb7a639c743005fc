// Stand-in for the ad module com.lz.lzadutis, which is not available here: the ad module's own
// preferences (ad config strings, ad play plan and ad code ids). Values are really stored in a
// SharedPreferences file; every getter returns "" when the value is unset.
package com.lz.lzadutis.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 广告模块的本地缓存
 */
public class LzAdAndOcpcSharedPreferencesUtil {

    private static final String FILE_NAME = "lz_ad_ocpc_config";

    private static final String KEY_CSJ_XXL_ID = "csj_xxl_id";
    private static final String KEY_JL_CONFIG_RELEASE = "ad_show_jl_config_release";
    private static final String KEY_KP_CONFIG_RELEASE = "ad_show_kp_config_release";
    private static final String KEY_QP_CONFIG_RELEASE = "ad_show_qp_config_release";
    private static final String KEY_CP_CONFIG_RELEASE = "ad_show_cp_config_release";
    private static final String KEY_AD_SHOW_CONFIG = "ad_show_config";
    private static final String KEY_AD_SHOW_IDS = "ad_show_ids";

    private static LzAdAndOcpcSharedPreferencesUtil instance;

    private Context mContext;
    private SharedPreferences mSharedPreferences;

    /**
     * 应用换了(例如测试里每次新建应用)就重新取缓存文件
     */
    public static synchronized LzAdAndOcpcSharedPreferencesUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.mContext != appContext) {
            instance = new LzAdAndOcpcSharedPreferencesUtil(appContext);
        }
        return instance;
    }

    private LzAdAndOcpcSharedPreferencesUtil(Context context) {
        mContext = context;
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key) {
        return mSharedPreferences.getString(key, "");
    }

    private void putString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public void setCsjXxlId(String csjXxlId) {
        putString(KEY_CSJ_XXL_ID, csjXxlId);
    }

    public String getAdShowJlConfigRelease() {
        return getString(KEY_JL_CONFIG_RELEASE);
    }

    public void setAdShowJlConfigRelease(String config) {
        putString(KEY_JL_CONFIG_RELEASE, config);
    }

    public String getAdShowKpConfigRelease() {
        return getString(KEY_KP_CONFIG_RELEASE);
    }

    public void setAdShowKpConfigRelease(String config) {
        putString(KEY_KP_CONFIG_RELEASE, config);
    }

    public String getAdShowQpConfigRelease() {
        return getString(KEY_QP_CONFIG_RELEASE);
    }

    public void setAdShowQpConfigRelease(String config) {
        putString(KEY_QP_CONFIG_RELEASE, config);
    }

    public String getAdShowCpConfigRelease() {
        return getString(KEY_CP_CONFIG_RELEASE);
    }

    public void setAdShowCpConfigRelease(String config) {
        putString(KEY_CP_CONFIG_RELEASE, config);
    }

    /**
     * List<AdPlayDetailBean> 的json
     */
    public String getAdShowConfig() {
        return getString(KEY_AD_SHOW_CONFIG);
    }

    public void setAdShowConfig(String config) {
        putString(KEY_AD_SHOW_CONFIG, config);
    }

    /**
     * Adids 的json
     */
    public String getAdShowIds() {
        return getString(KEY_AD_SHOW_IDS);
    }

    public void setAdShowIds(String ids) {
        putString(KEY_AD_SHOW_IDS, ids);
    }
}

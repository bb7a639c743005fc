package com.lz.localgameszk.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存: 所有值存在同一个 SharedPreferences 文件里, 重启后仍在
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "localgameszk_cache";

    private static final String KEY_USERID = "userid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_IS_WX_LOGIN = "isWxLogin";
    private static final String KEY_IS_VIP = "isVip";
    private static final String KEY_NEW_VERSION = "newVersion";
    private static final String KEY_FIRST_IN_TIME = "firstInTime";
    private static final String KEY_LAUNCH_TIMES = "launchTimes";
    private static final String KEY_HAS_SHOW_YSXY = "hasShowysxy";
    private static final String KEY_ANZHUOID = "anzhuoid";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_JIHUO_STATUS = "jiHuoStatus";
    private static final String KEY_RAW_PATH = "rawPath_";
    private static final String KEY_ZZX = "zzx";
    private static final String KEY_VOICE_SWITCH = "voiceSwitchStatus";
    private static final String KEY_UNLOCK = "unlock_";

    // 关于页版权行的默认公司名
    private static final String DEFAULT_APP_COMPANY = "本应用由本地开发者提供";

    private static SharedPreferencesUtil instance;
    private Context mContext;
    private SharedPreferences mSharedPreferences;

    private SharedPreferencesUtil(Context context) {
        mContext = context;
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 只保留 application context; 应用(进程内的 Application)变了就重新创建
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        if (instance == null || instance.mContext != appContext) {
            instance = new SharedPreferencesUtil(appContext);
        }
        return instance;
    }

    public String getUserid() {
        return mSharedPreferences.getString(KEY_USERID, "");
    }

    public void setUserid(String userid) {
        mSharedPreferences.edit().putString(KEY_USERID, userid).apply();
    }

    public String getToken() {
        return mSharedPreferences.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        mSharedPreferences.edit().putString(KEY_TOKEN, token).apply();
    }

    public boolean getIsWxLogin() {
        return mSharedPreferences.getBoolean(KEY_IS_WX_LOGIN, false);
    }

    public void setIsWxLogin(boolean isWxLogin) {
        mSharedPreferences.edit().putBoolean(KEY_IS_WX_LOGIN, isWxLogin).apply();
    }

    public boolean getIsVip() {
        return mSharedPreferences.getBoolean(KEY_IS_VIP, false);
    }

    public void setIsVip(boolean isVip) {
        mSharedPreferences.edit().putBoolean(KEY_IS_VIP, isVip).apply();
    }

    /**
     * 选了"下次不再提示"的版本名
     */
    public String getNewVerison() {
        return mSharedPreferences.getString(KEY_NEW_VERSION, "");
    }

    public void setNewVerison(String versionName) {
        mSharedPreferences.edit().putString(KEY_NEW_VERSION, versionName).apply();
    }

    public String getFirstInTime() {
        return mSharedPreferences.getString(KEY_FIRST_IN_TIME, "");
    }

    public void setFirstInTime(String firstInTime) {
        mSharedPreferences.edit().putString(KEY_FIRST_IN_TIME, firstInTime).apply();
    }

    public int getLaunchTimes() {
        return mSharedPreferences.getInt(KEY_LAUNCH_TIMES, 0);
    }

    public void setLaunchTimes(int launchTimes) {
        mSharedPreferences.edit().putInt(KEY_LAUNCH_TIMES, launchTimes).apply();
    }

    /**
     * 是否已同意隐私协议
     */
    public boolean getHasShowysxy() {
        return mSharedPreferences.getBoolean(KEY_HAS_SHOW_YSXY, false);
    }

    public void setHasShowysxy(boolean hasShowysxy) {
        mSharedPreferences.edit().putBoolean(KEY_HAS_SHOW_YSXY, hasShowysxy).apply();
    }

    public String getAnZhuoid() {
        return mSharedPreferences.getString(KEY_ANZHUOID, "");
    }

    public void setAnZhuoid(String anZhuoid) {
        mSharedPreferences.edit().putString(KEY_ANZHUOID, anZhuoid).apply();
    }

    public String getOaid() {
        return mSharedPreferences.getString(KEY_OAID, "");
    }

    public void setOaid(String oaid) {
        mSharedPreferences.edit().putString(KEY_OAID, oaid).apply();
    }

    public String getAppCompany() {
        return DEFAULT_APP_COMPANY;
    }

    /**
     * 激活浮层是否已关闭过
     */
    public boolean getJiHuoStatus() {
        return mSharedPreferences.getBoolean(KEY_JIHUO_STATUS, false);
    }

    public void setJiHuoStatus(boolean jiHuoStatus) {
        mSharedPreferences.edit().putBoolean(KEY_JIHUO_STATUS, jiHuoStatus).apply();
    }

    /**
     * 音频目录, key 为 raw_ci / raw_full / raw_zi
     */
    public String getRawPath(String key) {
        return mSharedPreferences.getString(KEY_RAW_PATH + key, "");
    }

    public void setRawPath(String key, String url) {
        mSharedPreferences.edit().putString(KEY_RAW_PATH + key, url).apply();
    }

    /**
     * 正在学习的单元, 格式 "njid_dyid"
     */
    public String getZzx() {
        return mSharedPreferences.getString(KEY_ZZX, "");
    }

    public void setZzx(String njid, int dyid) {
        mSharedPreferences.edit().putString(KEY_ZZX, njid + "_" + dyid).apply();
    }

    /**
     * 自动播放声音开关, 默认开
     */
    public boolean getVoiceSwitchStatus() {
        return mSharedPreferences.getBoolean(KEY_VOICE_SWITCH, true);
    }

    public void setVoiceSwitchStatus(boolean voiceSwitchStatus) {
        mSharedPreferences.edit().putBoolean(KEY_VOICE_SWITCH, voiceSwitchStatus).apply();
    }

    /**
     * 场景(如 "lock_12")是否已解锁
     */
    public boolean getUnLock(String scene) {
        return mSharedPreferences.getBoolean(KEY_UNLOCK + scene, false);
    }

    public void setUnLock(String scene, boolean unLock) {
        mSharedPreferences.edit().putBoolean(KEY_UNLOCK + scene, unLock).apply();
    }

    /**
     * 注销账号后清除账号数据
     */
    public void clearData() {
        mSharedPreferences.edit()
                .remove(KEY_USERID)
                .remove(KEY_TOKEN)
                .remove(KEY_IS_VIP)
                .remove(KEY_IS_WX_LOGIN)
                .apply();
    }
}

/*
 * Combines two flags stored in SharedPreferencesUtil to decide account rights.
 */
package com.lz.localgameszk.utils;

import android.content.Context;

import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;

/**
 * 账号状态
 */
public class UserAccountUtil {

    /**
     * 微信登录且是会员才能使用会员权益
     */
    public static boolean canUseVip(Context context) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        // Both stored flags must be true; a member who is not logged in through WeChat gets false.
        return sp.getIsWxLogin() && sp.getIsVip();
    }
}

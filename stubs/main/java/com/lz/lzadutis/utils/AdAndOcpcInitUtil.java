// Stand-in for the ad module com.lz.lzadutis, which is not available here: the start-up of the ad and
// OCPC SDKs. There are no ad SDKs here, so it only records that the app asked for the start-up.
package com.lz.lzadutis.utils;

import android.content.Context;

/**
 * 初始化广告sdk
 */
public class AdAndOcpcInitUtil {

    private static boolean mBooleanHasInit = false;

    public static void initAdSdks(Context context) {
        mBooleanHasInit = true;
    }
}

// Stand-in for the MSA OAID SDK (移动安全联盟 MdidSdkHelper), which is not available here.
// It answers as a device WITHOUT OAID support: the listener gets a supplier that is not
// supported and has an empty OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * OAID 获取入口
 */
public class MdidSdkHelper {
    // 设备不支持
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /**
     * 设置证书, 这里不做校验
     */
    public static boolean InitCert(Context context, String cert) {
        return true;
    }

    /**
     * 获取设备标识, 通过 listener 回调结果
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.onSupport(new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return false;
                }

                @Override
                public String getOAID() {
                    return "";
                }
            });
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}

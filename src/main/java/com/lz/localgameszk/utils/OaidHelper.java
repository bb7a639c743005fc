/*
 * Fetches the device OAID through MdidSdkHelper and hands it to an AppIdsUpdater on the main
 * thread. getDeviceIds loads the certificate, then starts the SDK with a listener. The listener
 * turns the supplier into a string, which is empty when unsupported or missing, and posts the
 * updater call to the main looper. The SDK may never call back, so callers that need an answer
 * must time out themselves.
 */
package com.lz.localgameszk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * 通过 MSA SDK 获取 OAID, 结果在主线程回调; 设备不支持时 oaid 为空字符串
 */
public class OaidHelper {
    private AppIdsUpdater mAppIdsUpdater;

    public OaidHelper(AppIdsUpdater appIdsUpdater) {
        mAppIdsUpdater = appIdsUpdater;
    }

    /**
     * @param cert MSA 证书内容
     */
    public void getDeviceIds(Context context, String cert) {
        // The certificate is loaded before InitSdk so that the SDK initialisation that follows can
        // use it.
        MdidSdkHelper.InitCert(context, cert);
        // SDK 可能在子线程回调, 也可能不回调(调用方有超时)
        MdidSdkHelper.InitSdk(context, false, new IIdentifierListener() {
            @Override
            public void onSupport(IdSupplier supplier) {
                String oaid = "";
                // A null supplier, an unsupported device or a null OAID all leave the result as
                // the empty string, so the updater always receives a non-null value.
                if (supplier != null && supplier.isSupported() && supplier.getOAID() != null) {
                    oaid = supplier.getOAID();
                }
                final String oaidResult = oaid;
                // Posting to the main looper moves the callback off whatever thread the SDK used,
                // so the updater can touch views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The updater can be null when it was passed as null to the constructor;
                        // the result is then dropped.
                        if (mAppIdsUpdater != null) {
                            mAppIdsUpdater.OnIdsAvalid(oaidResult);
                        }
                    }
                });
            }
        });
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }
}

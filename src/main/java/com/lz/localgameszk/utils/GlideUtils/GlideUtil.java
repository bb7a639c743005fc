/*
 * Loads remote images into an ImageView with Glide, first rewriting the address through
 * HttpUtil.toServerUrl, and can crop the image to a circle; both entry points first ask canLoad,
 * so a null context or a destroyed Activity makes the call return silently.
 */
package com.lz.localgameszk.utils.GlideUtils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lz.localgameszk.utils.HTTPUtils.HttpUtil;

/**
 * 网络图片加载(Glide), 地址按 HttpUtil.toServerUrl 改写
 */
public class GlideUtil {

    public static void loadBitmap(Context context, ImageView imageView, String url) {
        if (!canLoad(context)) {
            return;
        }
        // The address is rewritten at load time, so setting the server property redirects images
        // as well as form requests.
        Glide.with(context).load(HttpUtil.toServerUrl(url)).into(imageView);
    }

    /**
     * 圆形图片(头像)
     */
    public static void loadCircleBitmap(Context context, ImageView imageView, String url) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(HttpUtil.toServerUrl(url)).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * Glide 不能给已销毁的页面加载
     */
    private static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed();
        }
        // Non-Activity contexts, such as an application context, are passed on to Glide without a
        // lifecycle check.
        return true;
    }
}

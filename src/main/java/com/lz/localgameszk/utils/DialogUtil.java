package com.lz.localgameszk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lz.localgameszk.activity.BaseActivity;
import com.lz.localgameszk.bean.ClickBean;
import com.lz.localgameszk.interfac.IOnBtnClick;
import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameszk.utils.HTTPUtils.HttpUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 弹窗: 隐私协议, 版本更新, 注销
 * 每个弹窗都 setOwnerActivity, 页面销毁时由 BaseActivity 关掉自己的弹窗
 */
public class DialogUtil {
    private static final String XIEYI_NAME = "《用户协议》";
    private static final String YINSI_NAME = "《隐私政策》";

    private static DialogUtil instance;
    private Dialog mDialog;

    private DialogUtil() {
    }

    public static synchronized DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    public Dialog getMyDialog() {
        return mDialog;
    }

    /**
     * 隐私协议弹窗: 0 同意, 1 不同意
     */
    public void showYinSiXieYiDialog(Activity activity, IOnBtnClick iOnBtnClick) {
        showYinSiDialog(activity, "用户协议与隐私政策",
                "欢迎使用本应用！我们非常重视您的个人信息和隐私保护。在使用前，请您仔细阅读"
                        + XIEYI_NAME + "与" + YINSI_NAME + "，同意后即可开始使用。",
                "同意", "不同意", false, iOnBtnClick);
    }

    /**
     * 第一次不同意后的提示: 0 同意, 1 不同意
     */
    public void showDisagreeYinsiXieYiDialog(Activity activity, IOnBtnClick iOnBtnClick) {
        showYinSiDialog(activity, "温馨提示",
                "您需要同意" + XIEYI_NAME + "与" + YINSI_NAME + "后才能使用本应用，我们会严格保护您的个人信息安全。",
                "同意并继续", "仍不同意", false, iOnBtnClick);
    }

    /**
     * 最后一次提示: 0 同意, 不同意则退出
     */
    public void showDisagreeYinsiXieYiDialogAgain(Activity activity, IOnBtnClick iOnBtnClick) {
        showYinSiDialog(activity, "温馨提示",
                "不同意" + XIEYI_NAME + "与" + YINSI_NAME + "将无法使用本应用。",
                "同意并继续", "退出应用", true, iOnBtnClick);
    }

    private void showYinSiDialog(final Activity activity, String title, String msg, String agree, String disagree,
                                 final boolean quit, final IOnBtnClick iOnBtnClick) {
        if (!canShow(activity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(getXieYiText(activity, msg));
        builder.setCancelable(false);
        builder.setPositiveButton(agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SharedPreferencesUtil.getInstance(activity).setHasShowysxy(true);
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
        builder.setNegativeButton(disagree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
                if (quit) {
                    activity.finish();
                }
            }
        });
        show(activity, builder);
        // 让协议名可以点击
        TextView tvMsg = (TextView) mDialog.findViewById(android.R.id.message);
        if (tvMsg != null) {
            tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 协议名点击后打开对应的本地页面
     */
    private CharSequence getXieYiText(final Activity activity, String msg) {
        SpannableString spannableString = new SpannableString(msg);
        setLink(activity, spannableString, msg, XIEYI_NAME, "file:///android_asset/yonghuxieyi.html");
        setLink(activity, spannableString, msg, YINSI_NAME, "file:///android_asset/yinsizhengce.html");
        return spannableString;
    }

    private void setLink(final Activity activity, SpannableString spannableString, String msg, String name, final String url) {
        int start = msg.indexOf(name);
        if (start < 0) {
            return;
        }
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", url);
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(activity, clickBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 版本更新弹窗
     *
     * @param forceupdate "1" 可选择下次不再提示; "2" 只有稍后提醒
     */
    public void showUpdataVersionDialog(final Activity activity, String forceupdate, final String versionName, String note,
                                        final String url, String dloadtype) {
        if (!canShow(activity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("发现新版本 V" + versionName);
        builder.setMessage(note == null ? "" : note);
        builder.setCancelable(false);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downloadApk(activity, url, versionName);
            }
        });
        builder.setNegativeButton("稍后提醒", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if ("1".equals(forceupdate)) {
            builder.setNeutralButton("下次不再提示", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SharedPreferencesUtil.getInstance(activity).setNewVerison(versionName);
                }
            });
        }
        show(activity, builder);
    }

    /**
     * 后台下载安装包到应用私有目录, 下载完成后在主线程安装
     */
    private void downloadApk(final Activity activity, final String url, final String versionName) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ToastUtils.showShortToast(activity, "正在下载新版本...");
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        final File apkFile = new File(dir, "app_" + versionName + ".apk");
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    Request request = new Request.Builder().url(HttpUtil.toServerUrl(url)).get().build();
                    Response response = new OkHttpClient().newCall(request).execute();
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            InputStream inputStream = response.body().byteStream();
                            OutputStream outputStream = new FileOutputStream(apkFile);
                            try {
                                byte[] buffer = new byte[8192];
                                int len;
                                while ((len = inputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, len);
                                }
                                success = true;
                            } finally {
                                outputStream.close();
                            }
                        }
                    } finally {
                        response.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final boolean mBooleanSuccess = success;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mBooleanSuccess) {
                            ToastUtils.showShortToast(activity, "下载失败，请稍后再试");
                            return;
                        }
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).setmStringInstallPath(apkFile.getAbsolutePath());
                        }
                        ApkFile.install(activity, apkFile);
                    }
                });
            }
        });
    }

    /**
     * 注销弹窗: btn1 回调 0, btn2 回调 1; twoButtons 为 false 时只有 btn1
     */
    public void showZhuxiaoDialog(Activity activity, String title, String msg, String btn1, String btn2,
                                  boolean twoButtons, final IOnBtnClick iOnBtnClick) {
        if (!canShow(activity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(btn1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
        if (twoButtons) {
            builder.setNegativeButton(btn2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (iOnBtnClick != null) {
                        iOnBtnClick.onClick(1);
                    }
                }
            });
        }
        show(activity, builder);
    }

    private boolean canShow(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private void show(Activity activity, AlertDialog.Builder builder) {
        // 同一时间只留一个弹窗
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mDialog = builder.create();
        mDialog.setOwnerActivity(activity);
        mDialog.show();
    }
}

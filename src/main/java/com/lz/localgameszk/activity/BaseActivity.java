/*
 * Base for the app's activities. It gives each one a shared Gson, an AntiShake created in
 * onCreate, and a font scale pinned at 1.0, and it keeps the activity registered with AppManager
 * from onCreate until finish or onDestroy. Subclasses that fetch an APK store its path through
 * setmStringInstallPath. The REQUEST_INSTALL results, from either an activity result or a
 * permission result, then reuse that path to start installing. versionCheck asks the server for
 * the latest version and opens DialogUtil's update dialog according to the forceupdate field.
 */
package com.lz.localgameszk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.localgameszk.bean.VersionCheckBean;
import com.lz.localgameszk.utils.ApkFile;
import com.lz.localgameszk.utils.AppManager;
import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameszk.utils.DialogUtil;
import com.lz.localgameszk.utils.HTTPUtils.HttpUtil;
import com.lz.localgameszk.utils.RequestFailStausUtil;
import com.lz.localgameszk.utils.ShakeUtils.AntiShake;
import com.lz.localgameszk.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * Activity基类
 */

public class BaseActivity extends AppCompatActivity {
    /**
     * These request codes are matched in onActivityResult and onRequestPermissionsResult, so a
     * subclass's own requests need other codes, as AccountActivity does with 0.
     */
    public static final int REQUEST_INSTALL = 101;
    public static final int REQUEST_SDCARD = 102;

    public void setmStringInstallPath(String mStringInstallPath) {
        this.mStringInstallPath = mStringInstallPath;
    }

    /**
     * Empty until a subclass sets it, and both install paths do nothing while it is empty.
     */
    private String mStringInstallPath = "";

    /**
     * Created in onCreate, so it is null until super.onCreate has run in a subclass.
     */
    public AntiShake mAntiShake;
    public Gson mGson = new Gson();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for REQUEST_INSTALL hands the stored path to ApkFile.install.
        if (requestCode == REQUEST_INSTALL && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(mStringInstallPath)) {
                ApkFile.install(this, new File(mStringInstallPath));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The storage request counts as denied when the result array is null or empty or its first
        // entry is not granted. Only the first permission is inspected, and a null or empty
        // permissions array skips all handling.
        if (requestCode == REQUEST_SDCARD) {
            // 存储权限被拒绝
            if ((grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    && permissions != null && permissions.length > 0) {
                // After a plain denial the rationale check is true, so a toast is enough. A false
                // result after a denial means the system will no longer ask, so the dialog points
                // the user to the settings screen instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    ToastUtils.showShortToast(this, "请先允许权限再下载！");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("请在设置界面打开储存权限！");
                    // The dialog is not cancelable, so the user must pick one of the two buttons.
                    builder.setCancelable(false);
                    builder.setPositiveButton("任然拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("去设置界面", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ApkFile.toSelfSetting(BaseActivity.this);
                        }
                    });
                    builder.create().show();
                }
            }
        } else if (requestCode == REQUEST_INSTALL) {
            // This branch does not read the grant results; any stored path starts an ACTION_VIEW
            // for the APK.
            try {
                if (TextUtils.isEmpty(mStringInstallPath)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets the installer start in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(this, ApkFile.getProviderAuthor(this), new File(mStringInstallPath));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(new File(mStringInstallPath)), "application/vnd.android.package-archive");
                }
                startActivity(intent);
            } catch (Exception e) {
                // Any failure, such as a bad path or a missing provider, is only printed.
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with removeActivity in finish and onDestroy.
        AppManager.getInstance().addActivity(this);
        mAntiShake = new AntiShake();
    }

    @Override
    protected void onDestroy() {
        // DialogUtil holds a single dialog for the whole app. It is dismissed only when this
        // activity owns it, so closing one page leaves another page's dialog open while this
        // page's window is not leaked.
        if (DialogUtil.getInstance().getMyDialog() != null && DialogUtil.getInstance().getMyDialog().getOwnerActivity() != null && DialogUtil.getInstance().getMyDialog().getOwnerActivity() == this) {
            DialogUtil.getInstance().getMyDialog().dismiss();
        }
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        try {
            // Removal also happens here, so the activity leaves AppManager as soon as it starts
            // finishing, before onDestroy. Failures are only printed, so super.finish always runs.
            AppManager.getInstance().removeActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 检测版本更新
     */
    public void versionCheck() {
        // Skips the check unless both a user id and a token are stored.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getUserid()) || TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getToken())) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "versionCheck");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/base/VersionCheck.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                VersionCheckBean versionCheckBean = mGson.fromJson(result, VersionCheckBean.class);
                if (versionCheckBean == null) {
                    return;
                }

                if (versionCheckBean.getStatus() == 0) {
                    String versionName = versionCheckBean.getVersionname();
                    String forceUpdate = versionCheckBean.getForceupdate();
                    String note = versionCheckBean.getNote();
                    String url = versionCheckBean.getUrl();
                    String downloadtype = versionCheckBean.getDloadtype();

                    // A forceupdate of "1" shows the dialog unless versionName equals the stored
                    // getNewVerison value: for example, server "2.0" against a stored "2.0" shows
                    // nothing, while a stored "1.9" shows it. A value of "2" always shows it, and
                    // any other value shows nothing.
                    if (Integer.valueOf(forceUpdate) == 1) {
                        //不是最新版继续更新
                        if (!versionName.equals(SharedPreferencesUtil.getInstance(BaseActivity.this).getNewVerison())) {
                            DialogUtil.getInstance().showUpdataVersionDialog(BaseActivity.this, forceUpdate, versionName, note, url, downloadtype);
                        }
                    } else if (Integer.valueOf(forceUpdate) == 2) {
                        //用户未下载继续下载并且不显示下次不再提示按钮,只显示稍后提醒
                        DialogUtil.getInstance().showUpdataVersionDialog(BaseActivity.this, forceUpdate, versionName, note, url, downloadtype);
                    }
                } else {
                    // Any non-zero status is handed to RequestFailStausUtil with the raw reply.
                    RequestFailStausUtil.handlerRequestErrorStatus(BaseActivity.this, result);
                }
            }

            // Network failures are ignored, so this check shows nothing when the request fails.
            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in the activity goes through this replaced context, so sp text
        // sizes ignore the system font size setting.
        super.attachBaseContext(getConfigurationContext(newBase));
    }

    private static Context getConfigurationContext(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // A fontScale of 1.0 is the unscaled size, and createConfigurationContext returns a
        // context whose resources use this config.
        config.fontScale = 1.0f;
        return context.createConfigurationContext(config);
    }
}

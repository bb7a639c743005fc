/*
 * Tests the update prompt, the download and install of a newer APK, and the agreement pages. Each
 * test sets the server's latest version and force flag, and the @After method puts them back to
 * 1.0.0 with flag 1. The update check runs when the home resumes or launches, so tests resume or
 * relaunch the home, wait for the dialog with waitDialog and press its buttons. Agreement pages
 * are checked by the URL the WebViewActivity loads or receives as an extra.
 */
package com.lz.localgameszk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.lz.localgameszk.activity.CzVipActivity;
import com.lz.localgameszk.activity.IndexActivity;
import com.lz.localgameszk.activity.SettingActivity;
import com.lz.localgameszk.activity.WebViewActivity;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateJobsTest extends UserJobsTestBase {

    @After
    public void restoreLatestVersion() {
        server.setLatestVersion("1.0.0", "1");
    }

    @Test
    public void updateOnRestartDownloadsAndInstallsThroughFileProvider() throws Exception {
        startHome();
        // The newer version is set only after the first start, so the update dialog is expected on
        // the later launch.
        server.setLatestVersion("1.0.1", "1");
        // 已注册的用户再次启动应用
        IndexActivity home = launch();
        waitDialog();
        assertEquals("发现新版本 V1.0.1", shadowOf(shownDialog()).getTitle().toString());
        press(AlertDialog.BUTTON_POSITIVE);

        // 没有"安装未知应用"权限: 先去设置页开启, 回来后安装
        Intent permission = waitStarted(null);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, permission.getAction());
        assertEquals("package:com.lz.localgameszk", permission.getDataString());
        // Install permission is granted before the settings result comes back; the home then
        // starts the install at once.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(home).receiveResult(permission, Activity.RESULT_OK, null);

        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.lz.localgameszk.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The download is saved as app_ plus the version plus .apk in the app's external files
        // directory and must hold the server's content byte for byte.
        File apk = new File(app.getExternalFilesDir(null), "app_1.0.1.apk");
        assertEquals("PK placeholder apk 1.0.1\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void dontRemindHoldsForForceUpdate1ButNot2AndNotOverARestart() throws Exception {
        IndexActivity home = startHome();
        server.setLatestVersion("1.0.1", "1");
        resume(home);
        waitDialog();
        // The neutral button is the do-not-remind choice; it stores 1.0.1 in prefs.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("1.0.1", prefs().getNewVerison());

        // With flag 1 the remembered version suppresses the prompt; waitHttpIdle makes sure the
        // check has answered before asserting that no dialog is shown.
        resume(home);
        waitHttpIdle();
        assertNull(shownDialog());

        // With flag 2 the neutral button is hidden, so the do-not-remind choice is not offered.
        server.setLatestVersion("1.0.1", "2");
        resume(home);
        waitDialog();
        assertEquals(View.GONE, shownDialog().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        press(AlertDialog.BUTTON_NEGATIVE);

        // 每次启动首页都清掉"下次不再提示"
        server.setLatestVersion("1.0.1", "1");
        launch();
        waitDialog();
        assertTrue(visible(shownDialog().getButton(AlertDialog.BUTTON_NEUTRAL)));
    }

    @Test
    public void agreementPagesAndVipAgreementOpenInWebPage() throws Exception {
        SettingActivity setting = openSettings(startHome());
        click(setting, R.id.ll_yhxy);
        WebViewActivity web = open(WebViewActivity.class, started(WebViewActivity.class));
        WebView webView = (WebView) web.findViewById(R.id.webview);
        // Local agreements load from assets, and the asset file must really exist.
        assertEquals("file:///android_asset/yonghuxieyi.html", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(app.getAssets().open("yonghuxieyi.html"));
        click(web, R.id.iv_back);
        assertTrue(web.isFinishing());

        click(setting, R.id.ll_yszc);
        assertEquals("file:///android_asset/yinsizhengce.html", started(WebViewActivity.class).getStringExtra("url"));
        assertNotNull(app.getAssets().open("yinsizhengce.html"));

        // 会员协议: 网址带上用户参数
        click(setting, R.id.tv_vip_btn);
        CzVipActivity vip = open(CzVipActivity.class, started(CzVipActivity.class));
        click(vip, R.id.tv_huiyuanxieyi);
        web = open(WebViewActivity.class, started(WebViewActivity.class));
        // Matched exactly, double slash included, with userid and token taken from prefs.
        assertEquals("https://app.example//miniapp/com/page/vip_fwxy.aspx?userid=" + prefs().getUserid()
                + "&token=" + prefs().getToken(), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Polls until a dialog is shown, since the update check only answers after its request
     * completes.
     */
    private static void waitDialog() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDialog() != null;
            }
        });
    }
}

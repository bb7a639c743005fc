/*
 * Tests the settings jobs for feedback and the About screen against the local server. Feedback
 * counts the raw typed length, rejects blank text, sends trimmed text and closes on success. A
 * server refusal shows the server's message and keeps the screen open. About shows the version,
 * reports an up-to-date app with a toast and a newer server version with a dialog. Customer
 * service needs WeChat installed, and the ICP line opens a view intent. After each test the
 * server's latest version is reset, so a raised version cannot leak into the next test.
 */
package com.lz.localgameszk;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.lz.localgameszk.activity.AboutUsActivity;
import com.lz.localgameszk.activity.FanKuiActivity;
import com.lz.localgameszk.activity.SettingActivity;
import com.lz.localgameszk.host.AppHost;
import com.lz.localgameszk.host.LocalServer;
import com.lz.localgameszk.host.WeChatStandIn;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackAboutJobsTest extends UserJobsTestBase {

    /**
     * The toast the feedback screen shows for blank text.
     */
    private static final String EMPTY = "意见和建议不能为空";

    @After
    public void restoreLatestVersion() {
        server.setLatestVersion("1.0.0", "1");
    }

    @Test
    public void feedbackCountsTextSendsItAndCloses() throws Exception {
        SettingActivity setting = openSettings(startHome());
        click(setting, R.id.ll_yjfk);
        final FanKuiActivity fankui = open(FanKuiActivity.class, started(FanKuiActivity.class));
        EditText edit = (EditText) fankui.findViewById(R.id.et_fankui);

        // Three spaces count as length 3 but are still refused as empty, so the counter uses the
        // raw text while the upload check trims it.
        edit.setText("   ");
        assertEquals("3", text(fankui, R.id.tv_text_length));
        click(fankui, R.id.tv_upload);
        assertEquals(EMPTY, latestToast());

        // The 14 characters include the leading and trailing spaces; the server must receive the
        // trimmed text with "+" and "&" intact.
        edit.setText(" 字卡 + 拼音 & 好玩 ");
        assertEquals("14", text(fankui, R.id.tv_text_length));
        AppHost.pass(fankui, 600);
        click(fankui, R.id.tv_upload);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fankui.isFinishing();
            }
        });
        assertEquals("感谢您的反馈", latestToast());
        assertEquals(Collections.singletonList("字卡 + 拼音 & 好玩"), server.getFeedback(prefs().getUserid()));
    }

    @Test
    public void feedbackRefusedByServerShowsItsMessageAndStays() throws Exception {
        startHome();
        FanKuiActivity fankui = open(FanKuiActivity.class, new Intent(app, FanKuiActivity.class));
        ((EditText) fankui.findViewById(R.id.et_fankui)).setText("好");
        // Makes the next feedback request fail with status 1 and this message.
        server.setFailNext(LocalServer.PATH_FEEDBACK, 1, "提交太频繁");
        click(fankui, R.id.tv_upload);
        waitToast("提交太频繁");
        waitHttpIdle();
        assertFalse(fankui.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndChecksForUpdate() throws Exception {
        // The server's latest version matches the app's 1.0.0, so the check only shows a toast.
        server.setLatestVersion("1.0.0", "1");
        SettingActivity setting = openSettings(startHome());
        click(setting, R.id.ll_gywm);
        AboutUsActivity about = open(AboutUsActivity.class, started(AboutUsActivity.class));
        assertEquals("V1.0.0", text(about, R.id.tv_app_version));
        assertEquals("本应用由本地开发者提供（版权所有）APP备案号：浙ICP备20005722号-49A", text(about, R.id.tv_beian));

        click(about, R.id.fl_check_version);
        waitToast("当前已是最新版本");

        // With version 1.0.1 and code 2 on the server, the check opens a dialog titled with the
        // new version that shows a neutral button.
        server.setLatestVersion("1.0.1", "2");
        AppHost.pass(about, 600);
        click(about, R.id.fl_check_version);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDialog() != null;
            }
        });
        assertEquals("发现新版本 V1.0.1", shadowOf(shownDialog()).getTitle().toString());
        assertTrue(visible(shownDialog().getButton(AlertDialog.BUTTON_NEUTRAL)));
    }

    @Test
    public void aboutCustomerServiceNeedsWeChatAndIcpLineOpensBrowser() throws Exception {
        // Built directly, without the home screen; no WeChat is installed yet, so customer service
        // only shows a toast.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        click(about, R.id.fl_kefu);
        assertEquals("您的设备未安装微信客户端", latestToast());

        WeChatStandIn weChat = WeChatStandIn.install(app, "wxkf1");
        AppHost.pass(about, 600);
        click(about, R.id.fl_kefu);
        // Once WeChat is installed, one tap sends exactly one customer-service request.
        assertEquals(Collections.singletonList(WeChatStandIn.KIND_CUSTOMER_SERVICE), weChat.getReceived());

        click(about, R.id.tv_beian);
        Intent browser = nextStarted();
        // The ICP line starts an ACTION_VIEW intent for the registry address.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://beian.miit.gov.cn/"), browser.getData());
    }
}

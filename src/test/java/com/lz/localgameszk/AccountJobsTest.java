/*
 * Runs the account job end to end on the local server: a WeChat login from settings, the account
 * screen filling in the user's id, nickname and head picture, and deletion through
 * ZhuXiaoActivity. The test checks that the server removes the user only after the confirm
 * dialog's positive button. It also checks that the local userid, token and WeChat flag are
 * cleared, and that the OK result travels back by hand through each shadow activity to settings.
 * Settings must then show the logged-out state with no toast and no new screen.
 */
package com.lz.localgameszk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;

import com.lz.localgameszk.activity.AccountActivity;
import com.lz.localgameszk.activity.SettingActivity;
import com.lz.localgameszk.activity.ZhuXiaoActivity;
import com.lz.localgameszk.host.WeChatStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends UserJobsTestBase {

    @Test
    public void accountShowsUserAndDeletionClearsItAndLogsOut() throws Exception {
        WeChatStandIn weChat = WeChatStandIn.install(app, "wxdel1");
        SettingActivity setting = openSettings(startHome());
        loginFromSettings(setting, weChat);
        final String userid = prefs().getUserid();

        click(setting, R.id.fl_user_area);
        Intent accountIntent = started(AccountActivity.class);
        final AccountActivity account = open(AccountActivity.class, accountIntent);
        // The account screen loads the user from the server asynchronously, so the test runs the
        // looper until the id appears.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return userid.equals(text(account, R.id.tv_userid));
            }
        });
        assertEquals("微信用户wxdel1", text(account, R.id.tv_nick_name));
        waitImage((ImageView) account.findViewById(R.id.iv_head_pic), server.getUrl() + "/head/wxdel1.png");

        click(account, R.id.fl_zhuxiao);
        Intent zhuxiaoIntent = started(ZhuXiaoActivity.class);
        final ZhuXiaoActivity zhuxiao = open(ZhuXiaoActivity.class, zhuxiaoIntent);
        click(zhuxiao, R.id.tv_start_zhuxiao);
        // 先问: 确认前账号还在
        AlertDialog ask = shownDialog();
        assertEquals("开始注销", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The user must still exist while the confirm dialog is open.
        assertTrue(server.hasUser(userid));
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the success dialog and the server-side removal.
                return shownDialog() != null && !server.hasUser(userid);
            }
        });
        assertEquals("感谢使用，您的账号已注销成功！", shadowOf(shownDialog()).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE);

        assertTrue(zhuxiao.isFinishing());
        assertEquals("", prefs().getUserid());
        assertEquals("", prefs().getToken());
        assertFalse(prefs().getIsWxLogin());
        // 结果一层层交回: 注销页 -> 账号页 -> 设置页
        ShadowActivity shadowZhuxiao = shadowOf(zhuxiao);
        // Each activity here was built on its own, so each result is handed to its caller
        // explicitly.
        shadowOf(account).receiveResult(zhuxiaoIntent, shadowZhuxiao.getResultCode(), shadowZhuxiao.getResultIntent());
        assertTrue(account.isFinishing());
        ShadowActivity shadowAccount = shadowOf(account);
        assertEquals(Activity.RESULT_OK, shadowAccount.getResultCode());
        shadowOf(setting).receiveResult(accountIntent, shadowAccount.getResultCode(), shadowAccount.getResultIntent());
        resume(setting);
        // 设置页随后的退出登录已无会话可结束: 安静地停在未登录的设置页
        waitHttpIdle();
        assertTrue(visible(setting.findViewById(R.id.tv_login)));
        assertFalse(visible(setting.findViewById(R.id.tv_logout)));
        assertFalse(visible(setting.findViewById(R.id.tv_nick_name)));
        assertNotEquals("请先登录", latestToast());
        assertNull(nextStarted());
    }
}

/*
 * Tests of WeChat login from three places (settings, the home's login page and the VIP screen's
 * login float) and of logout from settings. Each login path first demands the agreement tick, then
 * an installed client, and shows a toast for each missing condition in that order.
 * WeChatStandIn.install provides the client; answerNext replies to its auth request, and the id
 * given to install shows up in the nickname and head image URL the server returns. openSettings,
 * loginFromSettings, waitToast, waitHttpIdle and glideModel come from UserJobsTestBase.
 */
package com.lz.localgameszk;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lz.localgameszk.activity.CzVipActivity;
import com.lz.localgameszk.activity.IndexActivity;
import com.lz.localgameszk.activity.SettingActivity;
import com.lz.localgameszk.host.AppHost;
import com.lz.localgameszk.host.LocalServer;
import com.lz.localgameszk.host.WeChatStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginJobsTest extends UserJobsTestBase {

    /**
     * Toast shown when login is pressed before the user agreement and privacy policy are accepted.
     */
    private static final String AGREE_FIRST = "请先勾选同意用户协议与隐私政策";
    /**
     * Toast shown when no WeChat client is installed.
     */
    private static final String NO_WECHAT = "您的设备未安装微信客户端";

    @Test
    public void settingsLoginNeedsAgreementAndWeChatThenShowsServerUser() throws Exception {
        SettingActivity setting = openSettings(startHome());
        click(setting, R.id.tv_login);
        assertEquals(AGREE_FIRST, latestToast());
        click(setting, R.id.cb_xieyi);
        // Clears the double-click guard so the next press is handled.
        AppHost.pass(setting, 600);
        click(setting, R.id.tv_login);
        assertEquals(NO_WECHAT, latestToast());
        // With no client installed, no activity is started.
        assertNull(nextStarted());

        // The client is installed after the screen opened, so its presence is checked when login
        // is tapped.
        WeChatStandIn weChat = WeChatStandIn.install(app, "wxset1");
        AppHost.pass(setting, 600);
        loginFromSettings(setting, weChat);
        assertEquals("微信用户wxset1", text(setting, R.id.tv_nick_name));
        // The head image is requested from the server's /head/ path named after the install id.
        assertEquals(server.getUrl() + "/head/wxset1.png", glideModel(setting.findViewById(R.id.iv_head_pic)));
        assertTrue(visible(setting.findViewById(R.id.tv_logout)));
        assertFalse(visible(setting.findViewById(R.id.tv_login)));
        // Once logged in, the agreement area and the not-logged-in intro are hidden.
        assertFalse(visible(setting.findViewById(R.id.ll_yinsi_check_area)));
        assertFalse(visible(setting.findViewById(R.id.tv_not_login_intro)));
    }

    @Test
    public void homeLoginPageOnLoginNeededLogsInAndReloadsHome() throws Exception {
        final IndexActivity home = startHome();
        // 回到首页时的版本检查答 status 2: 首页(singleTask)被带到前面并打开登录页
        server.setFailNext(LocalServer.PATH_VERSION_CHECK, 2, "请先登录");
        resume(home);
        // The login intent carries type "login"; it is delivered by hand because the test drives
        // the home's lifecycle.
        Intent login = waitStarted(IndexActivity.class);
        assertEquals("login", login.getStringExtra("type"));
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(home, login);
        assertTrue(home.isShowLogin());

        click(home, R.id.tv_login_index);
        assertEquals(AGREE_FIRST, latestToast());
        click(home, R.id.iv_check_box_login);
        AppHost.pass(home, 600);
        click(home, R.id.tv_login_index);
        assertEquals(NO_WECHAT, latestToast());

        WeChatStandIn weChat = WeChatStandIn.install(app, "wxhome1");
        AppHost.pass(home, 600);
        click(home, R.id.tv_login_index);
        // Exactly one auth request was sent.
        assertEquals(Collections.singletonList(WeChatStandIn.KIND_SEND_AUTH), weChat.getReceived());
        weChat.answerNext();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Waits for both the login page closing and a head image model being set, which
                // the home's reload provides.
                return !home.isShowLogin() && glideModel(home.findViewById(R.id.iv_head_pic)) != null;
            }
        });
        assertTrue(prefs().getIsWxLogin());
        assertEquals(server.getUrl() + "/head/wxhome1.png", glideModel(home.findViewById(R.id.iv_head_pic)));
    }

    @Test
    public void vipScreenLoginFloatLogsInAndFetchesVipState() throws Exception {
        WeChatStandIn weChat = WeChatStandIn.install(app, "wxvipf1");
        IndexActivity home = startHome();
        click(home, R.id.iv_go_vip);
        CzVipActivity vip = open(CzVipActivity.class, started(CzVipActivity.class));
        // Lets the screen's first requests finish, so the failure armed below hits the refresh
        // after login and not the initial load.
        waitHttpIdle();
        click(vip, R.id.tv_lijikaitong);
        ViewGroup float_ = (ViewGroup) vip.findViewById(R.id.fl_float);
        // Before login the float holds one child, the login view; afterwards it holds none and is
        // hidden.
        assertEquals(1, float_.getChildCount());
        View login = float_.findViewById(R.id.tv_login);
        login.performClick();
        assertEquals(AGREE_FIRST, latestToast());
        // Without the agreement tick nothing is sent to the client.
        assertTrue(weChat.getReceived().isEmpty());

        float_.findViewById(R.id.cb_xieyi).performClick();
        login.performClick();
        assertEquals(Collections.singletonList(WeChatStandIn.KIND_SEND_AUTH), weChat.getReceived());
        // 登录后会员页要重新查询会员状态: 让这次查询带回一条消息来证明它发出了
        server.setFailNext(LocalServer.PATH_VIP, 1, "会员状态已刷新");
        weChat.answerNext();
        waitToast("会员状态已刷新");
        assertTrue(prefs().getIsWxLogin());
        assertEquals(0, float_.getChildCount());
        assertFalse(visible(float_));
    }

    @Test
    public void logoutConfirmedByServerShowsLoggedOut() throws Exception {
        WeChatStandIn weChat = WeChatStandIn.install(app, "wxout1");
        final SettingActivity setting = openSettings(startHome());
        loginFromSettings(setting, weChat);

        click(setting, R.id.tv_logout);
        // A visible tv_login is taken as the sign that the logout finished.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visible(setting.findViewById(R.id.tv_login));
            }
        });
        assertFalse(prefs().getIsWxLogin());
        assertFalse(visible(setting.findViewById(R.id.tv_logout)));
        assertFalse(visible(setting.findViewById(R.id.tv_nick_name)));
        assertTrue(visible(setting.findViewById(R.id.tv_not_login_intro)));
        assertTrue(visible(setting.findViewById(R.id.ll_yinsi_check_area)));
        // The VIP button falls back to "升级".
        assertEquals("升级", text(setting, R.id.tv_vip_btn));
    }

    @Test
    public void secondLogoutTapWhileOneIsUnderWaySendsNothing() throws Exception {
        WeChatStandIn weChat = WeChatStandIn.install(app, "wxout2");
        SettingActivity setting = openSettings(startHome());
        loginFromSettings(setting, weChat);

        // 第一次请求被拒; 若第二次点击也发出请求, 它会成功并退出登录
        server.setFailNext(LocalServer.PATH_LOGIN_OUT, 1, "退出失败");
        click(setting, R.id.tv_logout);
        // Moves the clock 600 ms past the double-click guard, so only the logout already in flight
        // can stop the second tap.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        click(setting, R.id.tv_logout);
        waitToast("退出失败");
        waitHttpIdle();
        // Still being logged in shows that the second tap sent no request, because a second
        // request would have succeeded.
        assertTrue(prefs().getIsWxLogin());
        assertTrue(visible(setting.findViewById(R.id.tv_logout)));
    }
}

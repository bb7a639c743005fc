/*
 * Exercises the settings screen reached from the home screen: what it shows while logged out, the
 * card-bank count and sample word, the screens its taps start, sharing, and the VIP state after a
 * paid order. The card bank is read from the local database through DbService, so the first test
 * seeds it, clears it and calls resume so the screen reads it again. Sharing is checked through
 * the float overlay and the system clipboard. The VIP case logs in through WeChatStandIn, places
 * an order on CzVipActivity and has the test server pay it, then resumes settings and waits for
 * the renewed state.
 */
package com.lz.localgameszk;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;

import com.lz.localgameszk.activity.AboutUsActivity;
import com.lz.localgameszk.activity.CzVipActivity;
import com.lz.localgameszk.activity.FanKuiActivity;
import com.lz.localgameszk.activity.IndexActivity;
import com.lz.localgameszk.activity.ListSzkActivity;
import com.lz.localgameszk.activity.SettingActivity;
import com.lz.localgameszk.bean.DanYuanBean;
import com.lz.localgameszk.host.AppHost;
import com.lz.localgameszk.host.WeChatStandIn;
import com.lz.localgameszk.utils.db.DbService;

import org.junit.Test;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingJobsTest extends UserJobsTestBase {

    @Test
    public void settingsFromHomeShowLoggedOutStateCardBankAndOpenTheirScreens() throws Exception {
        IndexActivity home = startHome();
        // Seeds one card for unit 101 whose word is stored URL-encoded in UTF-8, so the later
        // check that tv_learn_word reads 山 shows that settings decodes the stored word before
        // showing it.
        DanYuanBean.WordItemsBean word = new DanYuanBean.WordItemsBean();
        word.setWord(URLEncoder.encode("山", "UTF-8"));
        DbService.getInstance(app).insertSzk("1", 101, word);

        final SettingActivity setting = openSettings(home);
        assertTrue(visible(setting.findViewById(R.id.tv_not_login_intro)));
        assertTrue(visible(setting.findViewById(R.id.tv_login)));
        assertTrue(visible(setting.findViewById(R.id.ll_yinsi_check_area)));
        assertFalse(visible(setting.findViewById(R.id.tv_logout)));
        assertEquals("升级", text(setting, R.id.tv_vip_btn));
        // The count may not be filled in when the screen opens, so the test polls until it reads 1
        // instead of asserting at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(text(setting, R.id.tv_total_cnt));
            }
        });
        assertEquals("山", text(setting, R.id.tv_learn_word));

        // 卡库清空后回到本页: 张数 0, 显示默认的"字"
        DbService.getInstance(app).clearTable();
        // resume runs onResume again; the emptied table only shows up if settings re-reads the
        // database there, which is what the poll below waits for.
        resume(setting);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0".equals(text(setting, R.id.tv_total_cnt));
            }
        });
        assertEquals("字", text(setting, R.id.tv_learn_word));

        // 未登录时用户区不打开账号页
        click(setting, R.id.fl_user_area);
        assertNull(nextStarted());
        // Each tap is checked against the class of the screen it starts before the next tap, so
        // every assertion only has one new launch to look at.
        click(setting, R.id.ll_yjfk);
        started(FanKuiActivity.class);
        click(setting, R.id.ll_gywm);
        started(AboutUsActivity.class);
        click(setting, R.id.fl_szk);
        started(ListSzkActivity.class);
        click(setting, R.id.tv_vip_btn);
        started(CzVipActivity.class);
    }

    @Test
    public void shareOpensFloatAndCopiesDecodedShareText() throws Exception {
        // Whatever share_text the server is given is the exact text the clipboard must hold after
        // tapping copy.
        server.setConfig("share_text", "和我一起学汉字吧！");
        SettingActivity setting = openSettings(startHome());

        click(setting, R.id.iv_share);
        ViewGroup float_ = (ViewGroup) setting.findViewById(R.id.fl_float);
        assertTrue(visible(float_));
        // The share panel is the only child of the float while it is open; tapping fl_root later
        // takes it out again, leaving zero children and a hidden float.
        assertEquals(1, float_.getChildCount());
        click(setting, R.id.ll_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("和我一起学汉字吧！", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(visible(setting.findViewById(R.id.ll_success_des)));
        // Letting 2600 ms pass must hide the copy-success note, so in this run it is shown for no
        // longer than 2.6 s.
        AppHost.pass(setting, 2600);
        assertFalse(visible(setting.findViewById(R.id.ll_success_des)));

        click(setting, R.id.fl_root);
        assertEquals(0, float_.getChildCount());
        assertFalse(visible(float_));
    }

    @Test
    public void vipUserSeesExpiryAndRenew() throws Exception {
        // A fresh openid, so the user who logs in here has never paid and settings must still show
        // the not-VIP state.
        WeChatStandIn weChat = WeChatStandIn.install(app, "wxvip1");
        final SettingActivity setting = openSettings(startHome());
        loginFromSettings(setting, weChat);
        waitHttpIdle();
        assertEquals("升级", text(setting, R.id.tv_vip_btn));
        assertTrue(visible(setting.findViewById(R.id.ll_vip_info_not_vip)));

        // 从"升级"去会员页下单, 由测试付款
        click(setting, R.id.tv_vip_btn);
        CzVipActivity vip = open(CzVipActivity.class, started(CzVipActivity.class));
        waitHttpIdle();
        // Keeps the order id from before the tap so the wait below can tell when tv_lijikaitong
        // has created a new order, which payLastOrderOnServer then pays.
        final String lastOrder = server.getLastOrderId();
        click(vip, R.id.tv_lijikaitong);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getLastOrderId() != null && !server.getLastOrderId().equals(lastOrder);
            }
        });
        payLastOrderOnServer();

        // Settings only picks up the paid state after it is resumed, so the button label is polled
        // until it reads 续费.
        resume(setting);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "续费".equals(text(setting, R.id.tv_vip_btn));
            }
        });
        // The expiry line is a four-digit year, two-digit month and two-digit day joined by
        // dashes, followed by 到期.
        assertTrue(text(setting, R.id.tv_vip_info).matches("\\d{4}-\\d{2}-\\d{2}到期"));
        assertTrue(visible(setting.findViewById(R.id.ll_vip_info_is_vip)));
        assertFalse(visible(setting.findViewById(R.id.ll_vip_info_not_vip)));
        assertTrue(prefs().getIsVip());
    }
}

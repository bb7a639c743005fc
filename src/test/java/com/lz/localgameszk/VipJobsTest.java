/*
 * Tests the VIP purchase screen: how its wares are shown and selected, the order of WeChat login
 * and pay requests, the unpaid outcome, and the optional pay confirmation step. CzVipActivity is
 * opened from settings or the home through HomeJobsBase helpers, login goes through its float with
 * WeChatStandIn, and order creation is seen by comparing the server's last order id before and
 * after a step. The confirmation test turns show_pay_confirm on and sets it back to 0 in finally.
 */
package com.lz.localgameszk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.widget.TextView;

import com.lz.localgameszk.activity.CzVipActivity;
import com.lz.localgameszk.activity.IndexActivity;
import com.lz.localgameszk.activity.SettingActivity;
import com.lz.localgameszk.activity.WebViewActivity;
import com.lz.localgameszk.host.WeChatStandIn;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VipJobsTest extends HomeJobsBase {

    @Test
    public void settingsVipButtonShowsWaresWithFirstBuyableSelected() throws Exception {
        SettingActivity setting = openSettings(startHome());
        click(setting, R.id.tv_vip_btn);
        // Settings starts the VIP screen for a result; the test opens it from that request's
        // intent.
        CzVipActivity vip = openVip(vipForResult(setting).intent);

        assertTrue(visible(vip.findViewById(R.id.fl_cz3)));
        assertEquals("年度会员", text(vip, R.id.tv_name_cz2));
        assertEquals("98", text(vip, R.id.tv_price_cz2));
        TextView oldPrice = (TextView) vip.findViewById(R.id.tv_old_price_cz2);
        assertEquals("¥360", oldPrice.getText().toString());
        assertTrue((oldPrice.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("0.27元/天", text(vip, R.id.tv_day_price_cz2));
        // The first buyable ware, cz1, is selected by default even though cz3 is also shown.
        assertTrue(visible(vip.findViewById(R.id.view_select_bg1_cz1)));
        assertFalse(visible(vip.findViewById(R.id.view_select_bg1_cz2)));

        click(vip, R.id.fl_cz2);
        assertTrue(visible(vip.findViewById(R.id.view_select_bg1_cz2)));
        assertFalse(visible(vip.findViewById(R.id.view_select_bg1_cz1)));
    }

    @Test
    public void payingAsksWeChatLoginThenPayAndUnpaidLeavesUserNonVip() throws Exception {
        WeChatStandIn weChat = WeChatStandIn.install(app, "openid_vip1");
        IndexActivity home = startHome();
        click(home, R.id.iv_go_vip);
        CzVipActivity vip = openVip(vipForResult(home).intent);
        String lastOrder = server.getLastOrderId();

        loginThroughFloat(vip, weChat);
        // Logging in must not create an order.
        assertEquals(lastOrder, server.getLastOrderId());

        tap(vip, R.id.tv_lijikaitong);
        waitForPayRequest(weChat, 2);
        // Tapping buy creates a new order and sends the second WeChat request, after the login
        // one.
        assertNotEquals(lastOrder, server.getLastOrderId());
        assertTrue(weChat.answerNext());

        // An unpaid answer leaves the user non-VIP both at the server and in prefs, and the screen
        // stays open.
        assertFalse(server.isVip(prefs().getUserid()));
        assertFalse(prefs().getIsVip());
        assertFalse(vip.isFinishing());
        tap(vip, R.id.iv_back);
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        // Back returns RESULT_OK with paysuccess false; the default of true means a missing extra
        // also fails this check.
        assertFalse(shadowOf(vip).getResultIntent().getBooleanExtra("paysuccess", true));
    }

    @Test
    public void payConfirmNeedsAgreementAndShowsPriceAndNameAndUnbuyableWareShowsItsMessage() throws Exception {
        server.setConfig("show_pay_confirm", "1");
        try {
            WeChatStandIn weChat = WeChatStandIn.install(app, "openid_vip2");
            IndexActivity home = startHome();
            click(home, R.id.iv_go_vip);
            CzVipActivity vip = openVip(nextStarted());
            // show_pay_confirm 1 swaps in the area that needs the agreement ticked.
            assertTrue(visible(vip.findViewById(R.id.ll_need_confirm_area)));
            assertFalse(visible(vip.findViewById(R.id.ll_not_confirm_area)));
            // the agreement link of the confirm area opens the VIP agreement page
            click(vip, R.id.tv_huiyuanxieyi_confirm);
            Intent page = nextStarted();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").contains("vip_fwxy.aspx"));
            loginThroughFloat(vip, weChat);
            String lastOrder = server.getLastOrderId();

            click(vip, R.id.fl_cz3);
            tap(vip, R.id.tv_lijikaitong);
            // cz3 cannot be bought, so buying it only shows its message and creates no order.
            assertEquals("永久会员暂未开放", latestToast());

            click(vip, R.id.fl_cz2);
            tap(vip, R.id.tv_lijikaitong);
            assertEquals("请先同意会员服务协议", latestToast());
            assertFalse(visible(vip.findViewById(R.id.fl_float)));

            click(vip, R.id.cb_xieyi);
            tap(vip, R.id.tv_lijikaitong);
            assertTrue(visible(vip.findViewById(R.id.fl_float)));
            assertEquals("98", text(vip, R.id.tv_money));
            assertEquals("年度会员", text(vip, R.id.tv_des));
            // The confirm float shows price and name, but still no order exists and only the login
            // request reached WeChat.
            assertEquals(lastOrder, server.getLastOrderId());
            assertEquals(1, weChat.getReceived().size());

            // Only the confirm tap creates the order and sends the pay request.
            click(vip, R.id.tv_confirm);
            waitForPayRequest(weChat, 2);
            assertNotEquals(lastOrder, server.getLastOrderId());
        } finally {
            server.setConfig("show_pay_confirm", "0");
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

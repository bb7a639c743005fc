/*
 * Shared helpers for Robolectric tests of the home list, the VIP screen, and the WeChat login and
 * payment flows. Most helpers poll through waitFor from AppTestBase until a view, preference,
 * toast or server counter reaches the expected state, so tests do not rest on fixed delays. The
 * tap and startup helpers use AppHost.pass to get past the 500 ms double-click guard. A typical
 * payment runs in this order: loginThroughFloat signs in, waitForPayRequest checks that
 * WeChatStandIn received a pay message, and answerPaid marks the order paid on the server and then
 * hands the pay response to WXPayEntryActivity.
 */
package com.lz.localgameszk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lz.localgameszk.activity.CzVipActivity;
import com.lz.localgameszk.activity.IndexActivity;
import com.lz.localgameszk.host.AppHost;
import com.lz.localgameszk.host.WeChatStandIn;
import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameszk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers shared by the home, unit lock and VIP job tests.
 */
public abstract class HomeJobsBase extends AppTestBase {

    /** Like startHome(), but keeps the controller to drive the home's lifecycle and new intents. */
    @SuppressWarnings("unchecked")
    protected ActivityController<IndexActivity> startHomeController() throws Exception {
        // The cast goes through the wildcard type so the compiler accepts it. It is unchecked, so
        // a controller for another activity would only fail with a ClassCastException once
        // controller.get() is used as an IndexActivity.
        ActivityController<IndexActivity> controller = (ActivityController<IndexActivity>) (ActivityController<?>) AppHost.launch();
        // A dialog may or may not be showing at launch; when it is, its positive button closes it
        // before the list is awaited.
        AlertDialog dialog = shownDialog();
        if (dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Both adapter items and laid-out children must exist before card() can find view holders
        // for positions.
        waitForUnits(controller.get());
        // This is longer than the 500 ms double-click guard, so a test's first click on the home
        // is not swallowed.
        AppHost.pass(controller.get(), 1000);
        return controller;
    }

    /**
     * Polls until the adapter has at least one item and the list has at least one child; an empty
     * unit list keeps the wait polling.
     */
    protected static void waitForUnits(IndexActivity home) throws Exception {
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
            }
        });
    }

    /** The card of the unit at this position of the home's list, laid out. */
    protected static View card(IndexActivity home, int position) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerview);
        // Scrolling alone does not lay out the row. The pass below lets layout run; without it,
        // findViewHolderForAdapterPosition returns null for an off-screen position and reading
        // itemView throws.
        list.scrollToPosition(position);
        AppHost.pass(home, 0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static boolean locked(View card) {
        // All three conditions must hold: the lock icon is visible, the fl_alpha overlay is dimmed
        // below full opacity, and tv_ceshi is hidden. For example, alpha 0.5 with the icon shown
        // but tv_ceshi visible does not count as locked.
        return visible(card.findViewById(R.id.iv_lock_icon)) && card.findViewById(R.id.fl_alpha).getAlpha() < 1f
                && !visible(card.findViewById(R.id.tv_ceshi));
    }

    protected SharedPreferencesUtil prefs() {
        // Tests read stored flags such as getIsWxLogin from this after login or payment.
        return SharedPreferencesUtil.getInstance(app);
    }

    /** Opens the started VIP screen and waits for the server's wares in its cards. */
    protected static CzVipActivity openVip(Intent intent) throws Exception {
        // Checking the target first means a wrong start fails here rather than inside open.
        assertEquals(CzVipActivity.class.getName(), intent.getComponent().getClassName());
        final CzVipActivity vip = open(CzVipActivity.class, intent);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-empty name in the first ware card is taken as the sign that the server's
                // wares have arrived.
                return ((TextView) vip.findViewById(R.id.tv_name_cz1)).getText().length() > 0;
            }
        });
        return vip;
    }

    /** The VIP screen the home started for result 1 (e.g. from the unlock float). */
    protected ShadowActivity.IntentForResult vipForResult(Activity activity) {
        // The next for-result start is consumed here. nextStarted must then yield the very same
        // intent, which keeps the queue it reads in step with this one.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, forResult.requestCode);
        assertEquals(forResult.intent, nextStarted());
        return forResult;
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so a matching toast replaced by a newer one
                // between polls is not seen.
                return text.equals(latestToast());
            }
        });
    }

    protected static void waitForPayRequest(final WeChatStandIn weChat, final int received) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly this many messages and then checks that the last one, at index
                // received - 1, is a pay request. After loginThroughFloat the list already holds
                // one send-auth message, so the next payment is awaited with received 2.
                return weChat.getReceived().size() == received;
            }
        });
        assertEquals(WeChatStandIn.KIND_PAY, weChat.getReceived().get(received - 1));
    }

    protected void waitForAdActions(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Uses >= rather than ==, so ad actions recorded beyond the expected count do not
                // stall the wait.
                return server.getAdActionCount() >= count;
            }
        });
    }

    /** Taps a view again after the 500 ms double-click guard. */
    protected static void tap(Activity activity, int id) {
        // 600 ms clears the 500 ms guard with 100 ms to spare.
        AppHost.pass(activity, 600);
        click(activity, id);
    }

    /** Pays on the VIP screen while not WeChat-logged-in: the login float comes first; signs in through it. */
    protected void loginThroughFloat(CzVipActivity vip, WeChatStandIn weChat) throws Exception {
        // Uses tap rather than click, so a tap on the VIP screen less than 500 ms earlier does not
        // make this one ignored.
        tap(vip, R.id.tv_lijikaitong);
        final View loginFloat = vip.findViewById(R.id.fl_float);
        assertTrue(visible(loginFloat));
        // The agreement box must be ticked before tv_login. As LoginJobsTest shows, tv_login
        // otherwise only toasts and sends nothing to WeChat.
        loginFloat.findViewById(R.id.cb_xieyi).performClick();
        loginFloat.findViewById(R.id.tv_login).performClick();
        // Exactly one auth request has gone out so far; answerNext replies to it.
        assertEquals("[" + WeChatStandIn.KIND_SEND_AUTH + "]", weChat.getReceived().toString());
        assertTrue(weChat.answerNext());
        // The stored login flag and the hidden float are awaited together, since they need not
        // change in the same step.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs().getIsWxLogin() && !visible(loginFloat);
            }
        });
    }

    /** WeChat answers the last order as paid (built as the SDK does); the server records the payment. */
    protected void answerPaid() throws Exception {
        // The server records the payment before the response reaches WXPayEntryActivity, so server
        // state read after that finds the order paid.
        payLastOrderOnServer();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // extData names the server's last order, tying the response to the order just placed.
        resp.extData = server.getLastOrderId();
        Bundle bundle = new Bundle();
        // Writes the response fields as bundle extras, which then become the intent's extras
        // below.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        Intent intent = new Intent();
        intent.setClassName(app.getPackageName(), WXPayEntryActivity.class.getName());
        intent.putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_sdkVersion", 638058496);
        intent.putExtra("_mmessage_appPackage", WeChatStandIn.WX_PACKAGE);
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_checksum", a.a(content, 638058496, WeChatStandIn.WX_PACKAGE));
        open(WXPayEntryActivity.class, intent);
    }
}

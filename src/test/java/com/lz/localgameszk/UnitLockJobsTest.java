/*
 * Checks how unit cards on the home screen lock and unlock: an ad unit opens after a rewarded ad
 * and stays open on later launches, while a VIP unit opens only after a paid VIP purchase. The VIP
 * path goes through HomeJobsBase helpers: the home starts CzVipActivity for a result, the test
 * logs in through WeChatStandIn and answers pay requests, and returnResult hands the VIP screen's
 * result back to the home. Unlocking is judged by the card views, the float overlay and the next
 * started intent.
 */
package com.lz.localgameszk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgameszk.activity.CzVipActivity;
import com.lz.localgameszk.activity.IndexActivity;
import com.lz.localgameszk.activity.SzkActivity;
import com.lz.localgameszk.host.WeChatStandIn;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnitLockJobsTest extends HomeJobsBase {

    @Test
    public void adUnitUnlocksAfterRewardedAdIsRememberedAndOpensCards() throws Exception {
        IndexActivity home = startHome();
        assertFalse(locked(card(home, 0)));
        assertTrue(locked(card(home, 1)));
        assertTrue(locked(card(home, 2)));
        int ads = server.getAdActionCount();

        // Tapping the locked ad card plays a rewarded ad and then starts SzkActivity with dyid 102
        // directly, without showing the unlock float.
        card(home, 1).findViewById(R.id.fl_go_szk).performClick();
        Intent cards = waitStarted(SzkActivity.class);
        assertEquals(102, cards.getIntExtra("dyid", 0));
        assertFalse(locked(card(home, 1)));
        assertFalse(visible(home.findViewById(R.id.fl_float)));
        waitForAdActions(ads + 1);
        assertFalse(open(SzkActivity.class, cards).isFinishing());

        home.finish();
        // After a relaunch card 1 is still open, so the unlock was stored, while card 2 stays
        // locked.
        IndexActivity later = launch();
        waitForUnits(later);
        assertFalse(locked(card(later, 1)));
        assertTrue(locked(card(later, 2)));
    }

    @Test
    public void vipUnitShowsUnlockFloatStaysLockedUnpaidAndOpensOnceAfterPaidAnswer() throws Exception {
        WeChatStandIn weChat = WeChatStandIn.install(app, "openid_lock1");
        ActivityController<IndexActivity> controller = startHomeController();
        IndexActivity home = controller.get();
        LinearLayout tabs = (LinearLayout) home.findViewById(R.id.ll_indicator_container);
        // Switches to the second tab, whose second card is unit 202.
        tabs.getChildAt(1).findViewById(R.id.fl_select).performClick();
        // unit 202 is an ad unit (type 4) that the server's locked_points makes a VIP unit (5)
        assertTrue(locked(card(home, 1)));
        card(home, 1).findViewById(R.id.fl_go_szk).performClick();
        View unlockFloat = home.findViewById(R.id.fl_float);
        assertTrue(visible(unlockFloat));

        unlockFloat.findViewById(R.id.ll_czvip).performClick();
        ShadowActivity.IntentForResult forResult = vipForResult(home);
        CzVipActivity vip = openVip(forResult.intent);
        loginThroughFloat(vip, weChat);
        tap(vip, R.id.tv_lijikaitong);
        waitForPayRequest(weChat, 2);
        // answerNext answers the pay request without paying, so after the result comes back the
        // card stays locked and the float stays visible.
        assertTrue(weChat.answerNext());
        tap(vip, R.id.iv_back);
        returnResult(home, forResult.intent, vip);
        assertTrue(locked(card(home, 1)));
        assertTrue(visible(unlockFloat));
        // An unpaid return must start no card screen.
        assertNull(nextStarted());

        unlockFloat.findViewById(R.id.ll_czvip).performClick();
        forResult = vipForResult(home);
        vip = openVip(forResult.intent);
        tap(vip, R.id.tv_lijikaitong);
        waitForPayRequest(weChat, 3);
        // The answer after this request reports a payment, so the VIP screen shows the success
        // toast and finishes.
        answerPaid();
        assertEquals("VIP升级成功，已开启无限畅玩", latestToast());
        assertTrue(vip.isFinishing());
        // The same result is delivered twice, yet the card screen must start only once, as the
        // single intent followed by null shows.
        returnResult(home, forResult.intent, vip);
        returnResult(home, forResult.intent, vip);

        Intent cards = nextStarted();
        assertEquals(SzkActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals(202, cards.getIntExtra("dyid", 0));
        assertNull(nextStarted());
        assertFalse(visible(unlockFloat));
        assertFalse(locked(card(home, 1)));

        // pause and resume make the home reload the user state, after which the head icon must be
        // the VIP image.
        controller.pause().resume();
        final ImageView vipIcon = (ImageView) home.findViewById(R.id.iv_head_vip_icon);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(vipIcon.getDrawable()).getCreatedFromResId() == R.mipmap.vip_img_vip;
            }
        });
        // a VIP opens the VIP units (103, type 2) but not the ad units (102)
        tabs.getChildAt(0).findViewById(R.id.fl_select).performClick();
        assertFalse(locked(card(home, 2)));
        assertTrue(locked(card(home, 1)));
    }

    /**
     * Hands the VIP screen's result code and intent to the home as the answer to request, then
     * idles the main looper so the home's result handling runs before the caller checks.
     */
    private static void returnResult(IndexActivity home, Intent request, Activity vip) {
        shadowOf(home).receiveResult(request, shadowOf(vip).getResultCode(), shadowOf(vip).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

}

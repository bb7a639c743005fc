/*
 * Robolectric tests of the home screen. They cover the default icons and grade tabs, unit cards
 * that reflect the card bank and the last studied unit, the press-back-twice exit, and how failing
 * VIP requests are shown. Tests start the home through AppTestBase or HomeJobsBase, act on views,
 * and poll with waitFor wherever the result arrives asynchronously. Server failures are armed with
 * setFailNext before the tap that sends the request.
 */
package com.lz.localgameszk;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameszk.activity.CzVipActivity;
import com.lz.localgameszk.activity.IndexActivity;
import com.lz.localgameszk.adapter.IndexDanYuanListAdapter;
import com.lz.localgameszk.bean.DanYuanBean;
import com.lz.localgameszk.host.LocalServer;
import com.lz.localgameszk.utils.db.DbService;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobsTest extends HomeJobsBase {

    @Test
    public void homeShowsDefaultIconsAndAnotherGradeTabShowsItsUnits() throws Exception {
        // No WeChat client is installed here, so the home stays logged out.
        IndexActivity home = startHome();
        // not logged in through WeChat: default head and VIP icons
        assertEquals(R.mipmap.index_mrtx, shadowOf(((ImageView) home.findViewById(R.id.iv_head_pic)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.vip_img_vip1, shadowOf(((ImageView) home.findViewById(R.id.iv_head_vip_icon)).getDrawable()).getCreatedFromResId());
        LinearLayout tabs = (LinearLayout) home.findViewById(R.id.ll_indicator_container);
        // Tab 0 starts selected, so only its view_bg is visible.
        assertTrue(visible(tabs.getChildAt(0).findViewById(R.id.view_bg)));
        assertFalse(visible(tabs.getChildAt(1).findViewById(R.id.view_bg)));

        // Clicking tab 1's fl_select moves the highlight from tab 0 to tab 1.
        tabs.getChildAt(1).findViewById(R.id.fl_select).performClick();
        assertFalse(visible(tabs.getChildAt(0).findViewById(R.id.view_bg)));
        assertTrue(visible(tabs.getChildAt(1).findViewById(R.id.view_bg)));
        // the unselected tab's colour keeps the tab's rounded corners
        GradientDrawable tabBg = (GradientDrawable) tabs.getChildAt(0).findViewById(R.id.tv_name).getBackground();
        assertEquals(Color.parseColor("#5d3e26"), tabBg.getColor().getDefaultColor());
        assertTrue(tabBg.getCornerRadii()[0] > 0);
        // The second tab's grade holds two units in the server's data; their first words are 土 and
        // 中.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("土", word(card(home, 0), R.id.tv_word1));
        assertEquals("中", word(card(home, 1), R.id.tv_word1));
        DanYuanBean unit = ((IndexDanYuanListAdapter) ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter()).getDatas().get(0);
        // The expected URL is the server URL plus /icon/, the unit's dyid and .png.
        waitImage((ImageView) card(home, 0).findViewById(R.id.iv_icon), server.getUrl() + "/icon/" + unit.getDyid() + ".png");
    }

    @Test
    public void unitCardMarksWordsInCardBankAndLastStudiedUnit() throws Exception {
        // The controller is kept so that pause/resume can make the home reread the bank and
        // preferences.
        ActivityController<IndexActivity> controller = startHomeController();
        IndexActivity home = controller.get();
        // The first unit has a fifth word, 口; the second has fewer than five words, so its slot 5
        // is hidden.
        assertEquals("口", word(card(home, 0), R.id.tv_word5));
        assertFalse(visible(card(home, 1).findViewById(R.id.tv_word5)));
        assertFalse(visible(card(home, 0).findViewById(R.id.iv_zzx)));

        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerview);
        DanYuanBean unit = ((IndexDanYuanListAdapter) list.getAdapter()).getDatas().get(0);
        // Banks the unit's second word (index 1) for uid "1" and marks the unit as the last
        // studied one.
        DbService.getInstance(app).insertSzk("1", unit.getDyid(), unit.getWord_items().get(1));
        prefs().setZzx("1", unit.getDyid());
        controller.pause().resume();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The banked word tv_word2 turns #414141, while the unbanked tv_word1 keeps
                // #ce9d62.
                return color(card(home, 0), R.id.tv_word2) == Color.parseColor("#414141");
            }
        });
        assertEquals(Color.parseColor("#ce9d62"), color(card(home, 0), R.id.tv_word1));
        // Only the card of the marked unit shows iv_zzx.
        assertTrue(visible(card(home, 0).findViewById(R.id.iv_zzx)));
        assertFalse(visible(card(home, 1).findViewById(R.id.iv_zzx)));
    }

    @Test
    public void backOnceShowsToastAndTwiceWithinTwoSecondsCloses() throws Exception {
        IndexActivity home = startHome();
        // The same event object is reused for every press.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        // The first press only toasts and does not finish the activity.
        assertEquals("再按一次退出程序", latestToast());
        assertFalse(home.isFinishing());
        // the app reads the wall clock
        Thread.sleep(2100);
        home.dispatchKeyEvent(back);
        assertFalse(home.isFinishing());
        // A second press within two seconds finishes the home.
        home.dispatchKeyEvent(back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void serverErrorShowsItsMessageAndLoginNeededOpensHomeWeChatLoginPage() throws Exception {
        ActivityController<IndexActivity> controller = startHomeController();
        IndexActivity home = controller.get();

        // With status 1, the message only appears as a toast and no activity is started.
        server.setFailNext(LocalServer.PATH_VIP, 1, "会员服务维护中");
        click(home, R.id.iv_go_vip);
        open(CzVipActivity.class, nextStarted());
        waitForToast("会员服务维护中");
        assertNull(nextStarted());

        // With status 2, the VIP screen toasts and starts IndexActivity. Delivering that intent as
        // a new intent shows the WeChat login page.
        server.setFailNext(LocalServer.PATH_VIP, 2, "请先登录");
        // Uses tap because the earlier click on iv_go_vip may still be inside the double-click
        // guard.
        tap(home, R.id.iv_go_vip);
        open(CzVipActivity.class, nextStarted());
        waitForToast("请先登录");
        Intent login = nextStarted();
        assertEquals(IndexActivity.class.getName(), login.getComponent().getClassName());
        controller.newIntent(login);
        assertTrue(visible(home.findViewById(R.id.fl_wx_login_page)));
    }

    private static String word(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static int color(View card, int id) {
        return ((TextView) card.findViewById(id)).getCurrentTextColor();
    }
}

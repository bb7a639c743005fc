/*
 * Covers app start on the home screen: the privacy dialog, registration and later automatic login,
 * the splash ad, the activation overlay, and the splash shown when the app comes back from the
 * background. Tests start the home through HomeJobsBase helpers and check results in prefs and in
 * the test server's counters, above all its ad action count. Config keys changed on the server are
 * put back in finally blocks, so a failing assertion does not leave them changed. Time-based cases
 * combine real sleeps, because the app reads the wall clock, with Robolectric main-looper idling
 * so that posted work actually runs.
 */
package com.lz.localgameszk;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameszk.activity.IndexActivity;
import com.lz.localgameszk.activity.SplashActivity;
import com.lz.localgameszk.host.AppHost;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartJobsTest extends HomeJobsBase {

    @Test
    public void refusingThePrivacyDialogThreeTimesStartsNothing() throws Exception {
        // Each refusal must bring up a new dialog object; after the third the home finishes
        // without registering, so both the Android id and the user id in prefs stay empty.
        IndexActivity home = launch();
        AlertDialog first = shownDialog();
        refuse(first);
        AlertDialog second = shownDialog();
        assertNotNull(second);
        assertNotSame(first, second);
        refuse(second);
        AlertDialog third = shownDialog();
        assertNotNull(third);
        assertNotSame(second, third);
        refuse(third);

        // A real sleep plus 500 ms of simulated time give any delayed work the chance to run
        // before the test checks that no fourth dialog appeared.
        Thread.sleep(500);
        AppHost.pass(home, 500);
        assertNull(shownDialog());
        assertTrue(home.isFinishing());
        assertEquals("", prefs().getAnZhuoid());
        assertEquals("", prefs().getUserid());
        assertTrue(visible(home.findViewById(R.id.ll_splashad)));
    }

    /** Launcher intent, privacy agreed, units from the server stand-in; a later start auto-logs in. */
    @Test
    public void agreeingRegistersAndLaterStartAutoLogsInWithoutDialog() throws Exception {
        // Fixes ANDROID_ID so the test can check that registration stores exactly this value in
        // prefs.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        int ads = server.getAdActionCount();
        IndexActivity first = startHome();
        // the home is filled from the server's word list
        LinearLayout tabs = (LinearLayout) first.findViewById(R.id.ll_indicator_container);
        assertEquals(2, tabs.getChildCount());
        assertEquals("一年级", ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        RecyclerView list = (RecyclerView) first.findViewById(R.id.recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("人", ((TextView) list.getChildAt(0).findViewById(R.id.tv_word4)).getText().toString());
        assertEquals("android-id-1", prefs().getAnZhuoid());
        assertFalse(visible(first.findViewById(R.id.ll_splashad)));
        // Waits until the server has seen one more ad action than the count taken before start.
        waitForAdActions(ads + 1);
        String userid = prefs().getUserid();
        String token = prefs().getToken();
        assertTrue(server.hasUser(userid));
        first.finish();

        // The second launch must keep the stored user id and token; a new registration would have
        // replaced them.
        IndexActivity later = launch();
        assertNull(shownDialog());
        waitForUnits(later);
        assertEquals(userid, prefs().getUserid());
        assertEquals(token, prefs().getToken());
    }

    @Test
    public void vipUserGetsNoSplashAd() throws Exception {
        // Privacy already agreed and WeChat login plus VIP set in prefs before start, so no dialog
        // blocks the start and the VIP path is taken.
        prefs().setHasShowysxy(true);
        prefs().setIsWxLogin(true);
        prefs().setIsVip(true);
        int ads = server.getAdActionCount();
        IndexActivity home = startHome();
        Thread.sleep(300);
        AppHost.pass(home, 100);
        assertFalse(visible(home.findViewById(R.id.ll_splashad)));
        // An unchanged ad count shows that no ad request was made at all, not just that the splash
        // view is hidden.
        assertEquals(ads, server.getAdActionCount());
    }

    @Test
    public void activationOverlayShowsOnceAndPlaysRewardedAd() throws Exception {
        // force_active 1 makes the activation overlay appear; the finally block sets it back to 0.
        server.setConfig("force_active", "1");
        try {
            IndexActivity home = startHome();
            View overlay = home.findViewById(R.id.fl_jihuo);
            assertTrue(visible(overlay));
            int ads = server.getAdActionCount();
            click(home, R.id.iv_jihuo);
            assertFalse(visible(overlay));
            waitForAdActions(ads + 1);

            home.finish();
            IndexActivity later = launch();
            waitForUnits(later);
            // force_active is still 1 here, so the hidden overlay proves it is shown only once,
            // not that the server stopped asking for it.
            assertFalse(visible(later.findViewById(R.id.fl_jihuo)));
        } finally {
            server.setConfig("force_active", "0");
        }
    }

    @Test
    public void returnFromBackgroundShowsSplashAdOnlyAfterCooldownForNonVip() throws Exception {
        // the app reads the wall clock in whole seconds
        server.setConfig("kp_cd_sec", "3");
        try {
            ActivityController<IndexActivity> home = startHomeController();
            // Coming back at once is under the 3 s cooldown, so no splash is started.
            awayFor(home, 0);
            assertNull(nextStarted());
            // a closed home leaves nothing behind that opens the splash when the app returns
            home.get().finish();
            home.pause().stop().destroy();
            // One second of looper time plus 3.1 s of real time pass the cooldown before a new
            // home starts; the null below shows that a fresh start is not taken for a return from
            // the background.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(3100);
            home = startHomeController();
            assertNull(nextStarted());
            prefs().setIsWxLogin(true);
            prefs().setIsVip(true);
            // A VIP user gets no splash even after 3.1 s away.
            awayFor(home, 3100);
            assertNull(nextStarted());
            prefs().setIsVip(false);
            int ads = server.getAdActionCount();
            // Non-VIP and 3.1 s away: with a whole-second clock the gap reads as 3 or 4 s, both at
            // least the 3 s cooldown, so SplashActivity must start.
            awayFor(home, 3100);

            Intent intent = nextStarted();
            assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
            SplashActivity splash = open(SplashActivity.class, intent);
            // Within 1000 ms the splash must finish, and its ad must add one ad action at the
            // server.
            AppHost.pass(splash, 1000);
            assertTrue(splash.isFinishing());
            waitForAdActions(ads + 1);
        } finally {
            // Puts kp_cd_sec back to 30 even when an assertion above fails.
            server.setConfig("kp_cd_sec", "30");
        }
    }

    /**
     * Taps the negative button, then idles the main looper so work posted by the click handler,
     * such as showing the next dialog, runs before the caller looks for it.
     */
    private static void refuse(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app goes to the background (its only screen stops) and comes back after the given time. */
    private static void awayFor(ActivityController<IndexActivity> home, long millis) throws Exception {
        // Pause and stop, then one second of looper time for work posted on stop, then real sleep
        // for the wall clock, then restart and resume; the last idle lets work posted on resume
        // start the splash before nextStarted is read.
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(millis);
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

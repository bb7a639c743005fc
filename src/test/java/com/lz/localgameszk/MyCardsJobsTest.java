/*
 * Tests of the my-cards screen ListSzkActivity: pages of fifteen slots with the newest card first,
 * page arrows that stop at either end, a tapped word opening its card float, and counting only the
 * current user's cards. bank writes rows straight into table_szk through SqlLiteHelper with
 * increasing itime, so the test controls their order. slots turns a page into a string with one
 * character per slot, using "_" for an empty slot, and checks each slot's background. openMyCards
 * and waitPage poll until the count and the page have loaded.
 */
package com.lz.localgameszk;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgameszk.activity.IndexActivity;
import com.lz.localgameszk.activity.ListSzkActivity;
import com.lz.localgameszk.activity.SettingActivity;
import com.lz.localgameszk.host.AppHost;
import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameszk.utils.db.SqlLiteHelper;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My cards (ListSzkActivity) and the card bank's rules as these screens show them.
 */
public class MyCardsJobsTest extends WordJobsBase {
    /**
     * Banked words are taken from here in order; bank(uid, 17) uses the first seventeen.
     */
    private static final String WORDS = "一二三人口大小山水日月火木土天上下中手目";
    /**
     * The fifteen slot views in page order.
     */
    private static final int[] SLOTS = {R.id.tv_word1, R.id.tv_word2, R.id.tv_word3, R.id.tv_word4, R.id.tv_word5,
            R.id.tv_word6, R.id.tv_word7, R.id.tv_word8, R.id.tv_word9, R.id.tv_word10, R.id.tv_word11,
            R.id.tv_word12, R.id.tv_word13, R.id.tv_word14, R.id.tv_word15};

    /** Banks the first count words for the user, one second apart (the first is the oldest), as insertSzk stores them. */
    private void bank(String uid, int count) throws Exception {
        SQLiteDatabase db = new SqlLiteHelper(app).getWritableDatabase();
        for (int i = 0; i < count; i++) {
            // Each word is stored URL-encoded as UTF-8. Its ciyu is a JSON array with one phrase,
            // the word followed by 子, so "二" gives "二子".
            String word = URLEncoder.encode(WORDS.substring(i, i + 1), "UTF-8");
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("njid", "1");
            // Every row goes under njid "1" and dyid 101.
            values.put("dyid", 101);
            values.put("word", word);
            values.put("ciyu", "[\"" + word + URLEncoder.encode("子", "UTF-8") + "\"]");
            // itime grows by one per word, so later words are newer. With seventeen words the
            // newest is 下 at index 16.
            values.put("itime", 1700000000 + i);
            db.insert("table_szk", null, values);
        }
        // Closes only the helper opened above.
        db.close();
    }

    private String userid() {
        return SharedPreferencesUtil.getInstance(app).getUserid();
    }

    private static String slots(ListSzkActivity list) {
        StringBuilder shown = new StringBuilder();
        for (int id : SLOTS) {
            TextView slot = (TextView) list.findViewById(id);
            int bg = shadowOf(slot.getBackground()).getCreatedFromResId();
            // Filled slots must use the szk_yz background and empty ones szk_wz.
            shown.append(slot.getText().length() > 0 ? slot.getText() : "_");
            assertEquals(slot.getText().length() > 0 ? R.mipmap.szk_yz : R.mipmap.szk_wz, bg);
        }
        return shown.toString();
    }

    /** Opens the started my-cards screen and waits for its count and first page. */
    private ListSzkActivity openMyCards(final String total, String first) throws Exception {
        final ListSzkActivity list = open(ListSzkActivity.class, nextStarted());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return total.equals(text(list, R.id.tv_total_cnt));
            }
        });
        waitPage(list, first);
        return list;
    }

    /** Waits until the page is loaded (taps are taken again) and shows first in the first slot. */
    private static void waitPage(final ListSzkActivity list, final String first) throws Exception {
        // Reads the private field mBooleanCanClick by reflection, so renaming that field breaks
        // these tests.
        final Field loaded = ListSzkActivity.class.getDeclaredField("mBooleanCanClick");
        loaded.setAccessible(true);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The flag rules out reading an old page, and the word check rules out reading
                // before the slot text is set.
                return loaded.getBoolean(list) && first.equals(text(list, R.id.tv_word1));
            }
        });
    }

    /** Taps a page arrow (after the double-tap guard) and waits for the page to load. */
    private static String turn(ListSzkActivity list, int arrow, String first) throws Exception {
        // Clears the double-click guard before tapping the arrow.
        AppHost.pass(list, 600);
        click(list, arrow);
        waitPage(list, first);
        return slots(list);
    }

    @Test
    public void myCardsFromHomePageFifteenNewestFirstWithClampedArrows() throws Exception {
        IndexActivity home = startHome();
        // Seventeen words give page one with fifteen words (下 down to 三) and page two with two (二,
        // 一).
        bank(userid(), 17);
        click(home, R.id.iv_go_szk);
        ListSzkActivity list = openMyCards("17", "下");
        View last = list.findViewById(R.id.iv_last_card);
        View next = list.findViewById(R.id.iv_next_card);

        assertEquals("下上天土木火月日水山小大口人三", slots(list));
        assertFalse(visible(last));
        assertTrue(visible(next));
        // Turning forward from the last page and back from the first both leave the same page
        // showing.
        assertEquals("二一_____________", turn(list, R.id.iv_next_card, "二"));
        assertTrue(visible(last));
        assertFalse(visible(next));
        assertEquals("二一_____________", turn(list, R.id.iv_next_card, "二"));
        assertEquals("下上天土木火月日水山小大口人三", turn(list, R.id.iv_last_card, "下"));
        assertFalse(visible(last));
        assertEquals("下上天土木火月日水山小大口人三", turn(list, R.id.iv_last_card, "下"));
    }

    @Test
    public void tappedWordOpensItsCardFloatWithSoundAndArrows() throws Exception {
        startHome();
        bank(userid(), 3);
        // Registers the clip for 二 so the card's sound button has audio to play.
        register(clip("full", "1", "二"), 1000);
        // Opened directly by intent rather than from the home.
        ListSzkActivity list = open(ListSzkActivity.class, new Intent(app, ListSzkActivity.class));
        // With three banked words the page reads 三, 二, 一, so slot 2 holds 二.
        waitPage(list, "三");
        click(list, R.id.tv_word2);
        AppHost.pass(list, 300);
        ViewGroup flt = (ViewGroup) list.findViewById(R.id.fl_float);
        RecyclerView cards = (RecyclerView) ((ViewGroup) flt.findViewById(R.id.card_view)).getChildAt(0);
        LinearLayoutManager layout = (LinearLayoutManager) cards.getLayoutManager();
        // The float's card list opens at the tapped word, position 1.
        assertEquals(1, layout.findFirstCompletelyVisibleItemPosition());
        View card = layout.findViewByPosition(1);
        assertEquals("二", text(card.findViewById(R.id.tv_word)));
        assertEquals("二子", text(card.findViewById(R.id.ll_cy_container)));
        assertTrue(visible(flt.findViewById(R.id.iv_last_card)));
        assertTrue(visible(flt.findViewById(R.id.iv_next_card)));

        card.findViewById(R.id.iv_play_sound).performClick();
        AppHost.pass(list, 100);
        assertTrue(playing(clip("full", "1", "二")));

        flt.findViewById(R.id.iv_next_card).performClick();
        // Lets the scroll finish before the position is read.
        AppHost.pass(list, 1000);
        assertEquals(2, layout.findFirstCompletelyVisibleItemPosition());
        // At the last card (position 2) the next arrow hides; two back taps reach position 0 and
        // hide the last arrow.
        assertFalse(visible(flt.findViewById(R.id.iv_next_card)));
        flt.findViewById(R.id.iv_last_card).performClick();
        AppHost.pass(list, 1000);
        flt.findViewById(R.id.iv_last_card).performClick();
        AppHost.pass(list, 1000);
        assertEquals(0, layout.findFirstCompletelyVisibleItemPosition());
        assertFalse(visible(flt.findViewById(R.id.iv_last_card)));
        assertTrue(visible(flt.findViewById(R.id.iv_next_card)));
    }

    @Test
    public void emptyBankFromSettingsShowsNoArrowsAndBlankSlots() throws Exception {
        SettingActivity setting = openSettings(startHome());
        click(setting, R.id.fl_szk);
        // An empty bank shows a total of "0" and an empty first slot.
        ListSzkActivity list = openMyCards("0", "");
        assertEquals("_______________", slots(list));
        assertFalse(visible(list.findViewById(R.id.iv_last_card)));
        assertFalse(visible(list.findViewById(R.id.iv_next_card)));
        click(list, R.id.tv_word1);
        // Tapping an empty slot adds nothing to the float.
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.fl_float)).getChildCount());
    }

    @Test
    public void onlyTheCurrentUsersCardsAreCountedAndListed() throws Exception {
        IndexActivity home = startHome();
        // Rows of the "other" user are ignored; only the current user's two are counted.
        bank("other", 4);
        bank(userid(), 2);
        click(home, R.id.iv_go_szk);
        ListSzkActivity list = openMyCards("2", "二");
        assertEquals("二一_____________", slots(list));
        assertFalse(visible(list.findViewById(R.id.iv_next_card)));
    }
}

/*
 * Tests of the practise screen LxActivity, reached from a card's practice button on SzkActivity.
 * practise opens unit 101's cards through WordJobsBase.openCards, banks the chosen words through
 * DbService, taps a card's practice button, and opens LxActivity from the started intent. It keeps
 * both screens so a test can hand a result back. Rounds are counted in tv_cnt and add one level
 * indicator each, and playToFloat answers rounds right until the end float appears. The tests
 * cover the new-card float, the already-banked float and the all-cards float.
 */
package com.lz.localgameszk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lz.localgameszk.activity.CsActivity;
import com.lz.localgameszk.activity.ListSzkActivity;
import com.lz.localgameszk.activity.LxActivity;
import com.lz.localgameszk.activity.SzkActivity;
import com.lz.localgameszk.bean.DanYuanBean;
import com.lz.localgameszk.host.AppHost;
import com.lz.localgameszk.utils.db.DbService;
import com.lz.localgameszk.view.cardview.CardView;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Practise (LxActivity) opened from a card's practice button.
 */
public class PracticeJobsTest extends WordJobsBase {
    /**
     * One indicator is visible per round reached, up to five.
     */
    private static final int[] INDICATORS = {R.id.view_level_indicator1, R.id.view_level_indicator2,
            R.id.view_level_indicator3, R.id.view_level_indicator4, R.id.view_level_indicator5};

    /**
     * Both fields are kept so LxActivity's result can be delivered back to the cards screen.
     */
    private SzkActivity mSzk;
    private Intent mIntentLx;

    /** Opens unit 101's cards, banks the words at banked, and taps the practice button of the card at position. */
    private LxActivity practise(int position, int... banked) throws Exception {
        mSzk = openCards(0);
        // The words are in card order: index 0 is 一 and index 3 is 人.
        List<DanYuanBean.WordItemsBean> words = (List<DanYuanBean.WordItemsBean>) mIntentCards.getSerializableExtra("word_items");
        for (int index : banked) {
            // insertSzk must return 1 for each banked index, so every index in banked must be new
            // to the bank.
            assertEquals(1, DbService.getInstance(app).insertSzk("1", 101, words.get(index)));
        }
        // position selects the word's frame; for example, 3 selects fl_word4.
        click(mSzk, new int[]{R.id.fl_word1, R.id.fl_word2, R.id.fl_word3, R.id.fl_word4, R.id.fl_word5}[position]);
        // Lets the card view show the selected card before its tv_lx is found.
        AppHost.pass(mSzk, 300);
        ((CardView) mSzk.findViewById(R.id.card_view)).getItemViewByPosition(position).findViewById(R.id.tv_lx).performClick();
        mIntentLx = nextStarted();
        final LxActivity lx = open(LxActivity.class, mIntentLx);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A count of "1" means the first round is ready.
                return "1".equals(text(lx, R.id.tv_cnt));
            }
        });
        return lx;
    }

    /** The game view LxActivity shows now. */
    private static View game(LxActivity lx) {
        // Returns the first visible of the three game views, checked in this order.
        for (int id : new int[]{R.id.view_lx, R.id.view_ty, R.id.view_zz}) {
            if (visible(lx.findViewById(id))) {
                return lx.findViewById(id);
            }
        }
        throw new AssertionError("no game shown");
    }

    /** Plays the remaining rounds right until the float shows; returns the float's view. */
    private static View playToFloat(LxActivity lx) throws Exception {
        ViewGroup flt = (ViewGroup) lx.findViewById(R.id.fl_float);
        // Runs at most 60 steps of a 200 ms pass plus a 10 ms sleep. It answers only when a round
        // is shown and no tick is visible, so a round already answered is not answered again while
        // it advances.
        for (int i = 0; i < 60 && flt.getChildCount() == 0; i++) {
            if (text(lx, R.id.tv_cnt).length() > 0 && !visibleRight(game(lx))) {
                answer(game(lx), true);
            }
            AppHost.pass(lx, 200);
            Thread.sleep(10);
        }
        assertTrue(visible(flt));
        // The float's content is its first child.
        return flt.getChildAt(0);
    }

    private static boolean visibleRight(View game) {
        // Any visible tick means the current round is already answered right; the null check
        // covers game views without all four ticks.
        for (int id : new int[]{R.id.iv_right_word1, R.id.iv_right_word2, R.id.iv_right_word3, R.id.iv_right_word4}) {
            View tick = game.findViewById(id);
            if (tick != null && visible(tick)) {
                return true;
            }
        }
        return false;
    }

    private static int indicatorsShown(Activity lx) {
        int shown = 0;
        for (int id : INDICATORS) {
            shown += visible(lx.findViewById(id)) ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void fiveRightRoundsCollectTheCardAndBackReturnsTheWord() throws Exception {
        LxActivity lx = practise(3);
        View lxView = lx.findViewById(R.id.view_lx);
        assertTrue(visible(lxView));
        assertEquals("人", asked(lxView));
        assertEquals(1, indicatorsShown(lx));

        // A wrong answer shakes the tapped view and plays only the error sound.
        View wrong = answer(lxView, false);
        assertTrue(shakes(wrong));
        assertTrue(sounded(R.raw.error));
        assertFalse(sounded(R.raw.right));

        answer(lxView, true);
        assertTrue(sounded(R.raw.right));
        // After a right answer the count is still 1 at 1000 ms and 2 after a further 600 ms, so
        // the next round starts between 1000 and 1600 ms.
        AppHost.pass(lx, 1000);
        assertEquals("1", text(lx, R.id.tv_cnt));
        AppHost.pass(lx, 600);
        assertEquals("2", text(lx, R.id.tv_cnt));
        assertEquals(2, indicatorsShown(lx));
        assertFalse(visibleRight(lxView));
        assertEquals("人", asked(lxView));
        // The card is not banked until the practice ends.
        assertEquals(0, DbService.getInstance(app).queryTotalZskCnt());

        View flt = playToFloat(lx);
        assertEquals(5, indicatorsShown(lx));
        assertEquals("人", text(flt.findViewById(R.id.tv_word)));
        assertNotNull(flt.findViewById(R.id.tv_again));
        // Finishing the rounds banks exactly one row.
        assertEquals(1, DbService.getInstance(app).queryTotalZskCnt());

        // Next moves on to the following word, 口, with the count and indicators back at one.
        flt.findViewById(R.id.tv_next).performClick();
        assertEquals(0, ((ViewGroup) lx.findViewById(R.id.fl_float)).getChildCount());
        assertEquals("口", asked(lxView));
        assertEquals("1", text(lx, R.id.tv_cnt));
        assertEquals(1, indicatorsShown(lx));

        click(lx, R.id.iv_back);
        assertTrue(lx.isFinishing());
        // The result carries the current word 口. Delivering it to the cards screen selects the
        // fifth word, the one at index 4.
        assertEquals("口", shadowOf(lx).getResultIntent().getStringExtra("current_word"));
        shadowOf(mSzk).receiveResult(mIntentLx, shadowOf(lx).getResultCode(), shadowOf(lx).getResultIntent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visible(mSzk.findViewById(R.id.iv_select_word5));
            }
        });
    }

    @Test
    public void cardAlreadyInBankShowsAgainFloatAndAgainSwitchesTheGame() throws Exception {
        // The practised word 一 is already banked, so the float offers tv_again and no tv_word, and
        // the bank still holds one row.
        LxActivity lx = practise(0, 0);
        View flt = playToFloat(lx);
        assertNotNull(flt.findViewById(R.id.tv_again));
        assertEquals(null, flt.findViewById(R.id.tv_word));
        assertEquals(1, DbService.getInstance(app).queryTotalZskCnt());

        // Again switches to a different game view with the same word and the count back at 1; that
        // view then stays for the next round.
        flt.findViewById(R.id.tv_again).performClick();
        View game = game(lx);
        assertFalse(visible(lx.findViewById(R.id.view_lx)));
        assertEquals("一", asked(game));
        assertEquals("1", text(lx, R.id.tv_cnt));
        sounded(R.raw.right);
        answer(game, true);
        assertTrue(sounded(R.raw.right));
        AppHost.pass(lx, 1600);
        assertEquals("2", text(lx, R.id.tv_cnt));
        assertEquals(game, game(lx));
    }

    @Test
    public void lastMissingCardShowsAllCardsFloatWithRestTestAndMyCards() throws Exception {
        // Every word except 一 is banked, so completing 一 shows the all-cards float with 一 and the
        // other four words.
        LxActivity lx = practise(0, 1, 2, 3, 4);
        View flt = playToFloat(lx);
        assertEquals("一", text(flt.findViewById(R.id.tv_word)));
        assertEquals("二三人口", text(flt.findViewById(R.id.tv_word1)) + text(flt.findViewById(R.id.tv_word2))
                + text(flt.findViewById(R.id.tv_word3)) + text(flt.findViewById(R.id.tv_word4)));
        assertEquals(5, DbService.getInstance(app).queryTotalZskCnt());

        // The test button starts CsActivity with all five word_items. The my-cards button starts
        // ListSzkActivity without finishing practise, and the rest button finishes it.
        flt.findViewById(R.id.tv_go_ceshi).performClick();
        Intent cs = nextStarted();
        assertEquals(CsActivity.class.getName(), cs.getComponent().getClassName());
        assertEquals(5, ((List<?>) cs.getSerializableExtra("word_items")).size());
        flt.findViewById(R.id.iv_go_rzk).performClick();
        assertEquals(ListSzkActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(lx.isFinishing());
        flt.findViewById(R.id.tv_xiuxi).performClick();
        assertTrue(lx.isFinishing());
    }
}

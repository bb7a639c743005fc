/*
 * Tests the learn-card screen opened from the first unit on the home screen. It covers the
 * five-word header, one card per word with highlighted phrases, the guide marker that follows the
 * current card, and the previous and next arrows. It also covers the practice button, sound
 * playback tied to the speaker icon, the remembered voice switch, and closing when no words
 * arrive. Small helpers read the card at a position, find the one selected guide slot, and wait
 * until a given slot is selected.
 */
package com.lz.localgameszk;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameszk.activity.LxActivity;
import com.lz.localgameszk.activity.SzkActivity;
import com.lz.localgameszk.host.AppHost;
import com.lz.localgameszk.view.cardview.CardView;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Learn cards (SzkActivity) opened from the home's unit card.
 */
public class CardJobsTest extends WordJobsBase {

    /**
     * Returns the item view the card view holds for the given position.
     */
    private static View card(SzkActivity szk, int position) {
        return ((CardView) szk.findViewById(R.id.card_view)).getItemViewByPosition(position);
    }

    /**
     * Returns the index of the only visible select marker among the five slots, or -1 when none is
     * visible; two visible markers fail the assertion.
     */
    private static int guideSelected(SzkActivity szk) {
        int[] ids = {R.id.iv_select_word1, R.id.iv_select_word2, R.id.iv_select_word3, R.id.iv_select_word4, R.id.iv_select_word5};
        int selected = -1;
        for (int i = 0; i < ids.length; i++) {
            if (visible(szk.findViewById(ids[i]))) {
                assertEquals("one guide slot selected", -1, selected);
                selected = i;
            }
        }
        return selected;
    }

    /** Waits for the guide to select the slot (it reads the bank off the main thread first). */
    private static void guideAt(final SzkActivity szk, final int slot) throws Exception {
        // The guide reads the word bank off the main thread, so a single check could run before
        // the marker moves.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return guideSelected(szk) == slot;
            }
        });
    }

    /**
     * Returns the resource the speaker drawable was made from, which tells sz_yellow_lb1 (shown
     * while playing) from sz_yellow_lb2 (shown at rest).
     */
    private static int icon(View card) {
        return shadowOf(((ImageView) card.findViewById(R.id.iv_play_sound)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void unitCardShowsOneCardPerWordWithGuideArrowsAndPractice() throws Exception {
        SzkActivity szk = openCards(0);

        // The header lists the unit's five words in order.
        assertEquals("一二三人口", text(szk, R.id.tv_word1) + text(szk, R.id.tv_word2) + text(szk, R.id.tv_word3)
                + text(szk, R.id.tv_word4) + text(szk, R.id.tv_word5));
        View first = card(szk, 0);
        assertEquals("一", text(first.findViewById(R.id.tv_word)));
        LinearLayout phrases = (LinearLayout) first.findViewById(R.id.ll_cy_container);
        // The first card shows three phrase rows. The second row, "十一", colours only its character
        // at 1..2, which is the card's word "一".
        assertEquals(3, phrases.getChildCount());
        Spanned phrase = (Spanned) ((TextView) phrases.getChildAt(1)).getText();
        assertEquals("十一", phrase.toString());
        ForegroundColorSpan[] spans = phrase.getSpans(0, phrase.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, phrase.getSpanStart(spans[0]));
        assertEquals(2, phrase.getSpanEnd(spans[0]));
        assertEquals(0xFFF2752A, spans[0].getForegroundColor());
        guideAt(szk, 0);
        // On the first card only the next arrow is shown.
        assertFalse(visible(szk.findViewById(R.id.iv_last_card)));
        assertTrue(visible(szk.findViewById(R.id.iv_next_card)));

        click(szk, R.id.iv_next_card);
        AppHost.pass(szk, 1000);
        guideAt(szk, 1);
        assertEquals("二", text(card(szk, 1).findViewById(R.id.tv_word)));
        assertTrue(visible(szk.findViewById(R.id.iv_last_card)));
        // Three more moves from slot 1 reach slot 4, the last card, where the next arrow is
        // hidden.
        for (int i = 0; i < 3; i++) {
            click(szk, R.id.iv_next_card);
            AppHost.pass(szk, 1000);
        }
        guideAt(szk, 4);
        assertFalse(visible(szk.findViewById(R.id.iv_next_card)));
        click(szk, R.id.iv_last_card);
        AppHost.pass(szk, 1000);
        guideAt(szk, 3);
        assertTrue(visible(szk.findViewById(R.id.iv_next_card)));

        // The practice button on card 3 starts LxActivity with position 3, all five words, dyid
        // 101 and njid "1".
        card(szk, 3).findViewById(R.id.tv_lx).performClick();
        Intent lx = nextStarted();
        assertEquals(LxActivity.class.getName(), lx.getComponent().getClassName());
        assertEquals(3, lx.getIntExtra("lx_position", -1));
        assertEquals(5, ((List<?>) lx.getSerializableExtra("word_items")).size());
        assertEquals(101, lx.getIntExtra("dyid", 0));
        assertEquals("1", lx.getStringExtra("njid"));
    }

    @Test
    public void cardSoundPlaysWithVoiceOnAndIconResetsWhenItEnds() throws Exception {
        // Registers 1000 ms clips for the first two words, so passing 1000 ms lets a clip end and
        // the icon go back to rest.
        register(clip("full", "1", "一"), 1000);
        register(clip("full", "1", "二"), 1000);
        SzkActivity szk = openCards(0);
        assertTrue(playing(clip("full", "1", "一")));
        AppHost.pass(szk, 1000);
        assertFalse(playing(clip("full", "1", "一")));
        assertEquals(R.mipmap.sz_yellow_lb2, icon(card(szk, 0)));

        // a tap on the card plays it again and the speaker blinks while it plays
        card(szk, 0).findViewById(R.id.fl_card_content).performClick();
        AppHost.pass(szk, 150);
        assertTrue(playing(clip("full", "1", "一")));
        assertEquals(R.mipmap.sz_yellow_lb1, icon(card(szk, 0)));
        AppHost.pass(szk, 1000);
        assertEquals(R.mipmap.sz_yellow_lb2, icon(card(szk, 0)));

        // with the voice on, moving to a card plays it
        click(szk, R.id.iv_next_card);
        AppHost.pass(szk, 300);
        assertTrue(playing(clip("full", "1", "二")));
    }

    @Test
    public void voiceSwitchTogglesIsRememberedAndSilencesCards() throws Exception {
        register(clip("full", "1", "一"), 1000);
        SzkActivity szk = openCards(0);
        click(szk, R.id.ll_voice_switch);
        assertTrue(visible(szk.findViewById(R.id.view_voice_close)));
        assertFalse(visible(szk.findViewById(R.id.view_voice_open)));
        click(szk, R.id.iv_back);
        AppHost.pass(szk, 1000);
        // Forgets the players of the first screen, so the reopened screen's silence is judged on
        // its own.
        mListPlayers.clear();

        // The same intent reopens the cards; the switch must still be off and no clip may start.
        SzkActivity again = open(SzkActivity.class, mIntentCards);
        AppHost.pass(again, 500);
        assertTrue(visible(again.findViewById(R.id.view_voice_close)));
        assertFalse(playing(clip("full", "1", "一")));
        click(again, R.id.ll_voice_switch);
        assertTrue(visible(again.findViewById(R.id.view_voice_open)));
        assertFalse(visible(again.findViewById(R.id.view_voice_close)));
    }

    @Test
    public void cardsScreenWithoutWordsCloses() {
        // An intent without word extras makes the screen finish at once.
        SzkActivity szk = open(SzkActivity.class, new Intent(app, SzkActivity.class));
        assertTrue(szk.isFinishing());
    }
}

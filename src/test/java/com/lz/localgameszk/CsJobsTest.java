/*
 * Tests the unit test screen started by the test button of the first unit on the home screen. The
 * first unit's five words each get two levels, ten in all. A wrong answer keeps the current level,
 * and every right answer advances after 1600 ms. Each word must be asked through two different
 * game views, and the asked order must differ from the grouped order. At the end a floating panel
 * offers a restart or a rest. A second test checks how many words are passed to the screen when a
 * neighbouring unit has no words.
 */
package com.lz.localgameszk;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lz.localgameszk.activity.CsActivity;
import com.lz.localgameszk.activity.IndexActivity;
import com.lz.localgameszk.adapter.IndexDanYuanListAdapter;
import com.lz.localgameszk.bean.DanYuanBean;
import com.lz.localgameszk.host.AppHost;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Test (CsActivity) opened from the unit's test button on the home.
 */
public class CsJobsTest extends WordJobsBase {

    /**
     * Returns the single visible game view among the four kinds; two visible views fail the
     * assertion.
     */
    private static View game(CsActivity cs) {
        View shown = null;
        for (int id : new int[]{R.id.view_kz, R.id.view_ty, R.id.view_zz, R.id.view_zc}) {
            if (visible(cs.findViewById(id))) {
                assertEquals("one game shown", null, shown);
                shown = cs.findViewById(id);
            }
        }
        return shown;
    }

    /** Answers all levels right; returns the words in the order asked, and checks each word's two games differ. */
    private static String playAll(CsActivity cs, int levels) throws Exception {
        // For each level it checks the counter, records the asked word, and requires a game id not
        // yet used for that word. It then answers right and passes 1600 ms so the next level is
        // shown.
        StringBuilder order = new StringBuilder();
        Map<String, Set<Integer>> games = new HashMap<>();
        for (int level = 1; level <= levels; level++) {
            assertEquals("" + level, text(cs, R.id.tv_current_positon));
            View game = game(cs);
            String word = asked(game);
            order.append(word);
            if (!games.containsKey(word)) {
                games.put(word, new HashSet<Integer>());
            }
            assertTrue("a different game for the word's second level", games.get(word).add(game.getId()));
            answer(game, true);
            AppHost.pass(cs, 1600);
        }
        // Every word must have been played in exactly two different games.
        for (Set<Integer> played : games.values()) {
            assertEquals(2, played.size());
        }
        return order.toString();
    }

    @Test
    public void unitTestButtonRunsTwoGamesPerWordShuffledThenOffersRestOrAgain() throws Exception {
        IndexActivity home = startHome();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerview);
        list.getChildAt(0).findViewById(R.id.tv_ceshi).performClick();
        CsActivity cs = open(CsActivity.class, nextStarted());
        // Five words with two games each make ten levels.
        assertEquals("/10", text(cs, R.id.tv_total_cnt));

        // A wrong answer leaves the counter at level 1.
        answer(game(cs), false);
        AppHost.pass(cs, 1600);
        assertEquals("1", text(cs, R.id.tv_current_positon));

        String order = playAll(cs, 10);
        // The grouped order "一一二二三三人人口口" would mean the levels were not shuffled.
        assertNotEquals("一一二二三三人人口口", order);
        ViewGroup flt = (ViewGroup) cs.findViewById(R.id.fl_float);
        assertTrue(visible(flt));
        // Restarting empties the floating panel and resets the total to ten levels.
        flt.getChildAt(0).findViewById(R.id.tv_ceshi_again).performClick();
        assertEquals(0, flt.getChildCount());
        assertEquals("/10", text(cs, R.id.tv_total_cnt));

        playAll(cs, 10);
        assertFalse(cs.isFinishing());
        // The rest button finishes the screen.
        flt.getChildAt(0).findViewById(R.id.tv_xiuxi).performClick();
        assertTrue(cs.isFinishing());
    }

    @Test
    public void neighbourUnitWithoutWordsAddsNoneToTheTest() throws Exception {
        IndexActivity home = startHome();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerview);
        // Sets the second unit's word list to null by reflection before the first unit's test is
        // started.
        DanYuanBean neighbour = ((IndexDanYuanListAdapter) list.getAdapter()).getDatas().get(1);
        Field words = DanYuanBean.class.getDeclaredField("word_items");
        words.setAccessible(true);
        words.set(neighbour, null);
        list.getChildAt(0).findViewById(R.id.tv_ceshi).performClick();
        // With that unit adding no words, the test screen receives 9 entries in all_grx.
        assertEquals(9, nextStarted().getStringArrayListExtra("all_grx").size());
    }
}

package com.lz.localgameszk;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgameszk.activity.IndexActivity;
import com.lz.localgameszk.activity.SzkActivity;
import com.lz.localgameszk.bean.DanYuanBean;
import com.lz.localgameszk.host.AppHost;
import com.lz.localgameszk.utils.LitteGameUtils.SoundPoolUtil;

import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the word-card jobs: open a unit's cards from the home, watch the players and
 * the right/wrong sounds, and answer a game view by what it asks.
 */
public abstract class WordJobsBase extends AppTestBase {
    protected static final String RAW = "https://app.wordgame.example/raw/";
    protected final List<ShadowMediaPlayer> mListPlayers = new ArrayList<>();
    /** The intent the home's unit card started the cards screen with. */
    protected Intent mIntentCards;

    @Before
    public void watchSounds() throws Exception {
        SoundPoolUtil.getInstance().release();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                mListPlayers.add(shadow);
            }
        });
    }

    /** Starts the app and taps the unit card at index (grade 1: 0 is unit 101). */
    protected SzkActivity openCards(int unit) throws Exception {
        IndexActivity home = startHome();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerview);
        list.getChildAt(unit).findViewById(R.id.fl_go_szk).performClick();
        mIntentCards = nextStarted();
        SzkActivity szk = open(SzkActivity.class, mIntentCards);
        AppHost.pass(szk, 300);
        return szk;
    }

    /** The sound URL the app builds: raw dir, grade, URL-encoded word. */
    protected static String clip(String dir, String njid, String word) throws Exception {
        return RAW + dir + "/" + njid + "/" + URLEncoder.encode(word, "UTF-8") + ".MP3";
    }

    protected static void register(String url, int millis) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    protected boolean playing(String url) {
        for (ShadowMediaPlayer player : mListPlayers) {
            if (player.getState() == ShadowMediaPlayer.State.STARTED
                    && DataSource.toDataSource(url).equals(player.getDataSource())) {
                return true;
            }
        }
        return false;
    }

    /** Whether SoundPoolUtil played the raw sound since the last call (its load is completed first). */
    protected static boolean sounded(int raw) throws Exception {
        Field field = SoundPoolUtil.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(SoundPoolUtil.getInstance());
        if (pool == null) {
            return false;
        }
        ShadowSoundPool shadow = shadowOf(pool);
        shadow.notifyResourceLoaded(raw, true);
        boolean played = shadow.wasResourcePlayed(raw);
        shadow.clearPlayed();
        return played;
    }

    /** The word a game view asks for now (its current word item). */
    protected static String asked(View game) throws Exception {
        Field field = game.getClass().getDeclaredField("mCurrentWordItemsBean");
        field.setAccessible(true);
        return URLDecoder.decode(((DanYuanBean.WordItemsBean) field.get(game)).getWord(), "UTF-8");
    }

    /**
     * Taps every option showing the asked word (right), or the first one that does not (wrong);
     * returns the last tapped option.
     */
    protected static View answer(View game, boolean right) throws Exception {
        String word = asked(game);
        List<View> options = new ArrayList<>();
        collectOptions(game, options);
        View tapped = null;
        for (View option : options) {
            if (word.equals(text(option)) == right) {
                option.performClick();
                tapped = option;
                if (!right) {
                    break;
                }
            }
        }
        return tapped;
    }

    private static void collectOptions(View view, List<View> options) {
        if (view.hasOnClickListeners() && text(view).length() > 0) {
            options.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectOptions(((ViewGroup) view).getChildAt(i), options);
            }
        }
    }

    /** The text of a TextView, or of the first TextView inside a group. */
    protected static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = text(((ViewGroup) view).getChildAt(i));
                if (text.length() > 0) {
                    return text;
                }
            }
        }
        return "";
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** Whether a shake (sideways animation) was just started on the view. */
    protected static boolean shakes(View view) throws Exception {
        Object handler = Class.forName("android.animation.AnimationHandler").getMethod("getInstance").invoke(null);
        Field field = handler.getClass().getDeclaredField("mAnimationCallbacks");
        field.setAccessible(true);
        for (Object running : (List<?>) field.get(handler)) {
            if (running instanceof AnimatorSet) {
                for (Animator animator : ((AnimatorSet) running).getChildAnimations()) {
                    if (animator instanceof ObjectAnimator && ((ObjectAnimator) animator).getTarget() == view
                            && "translationX".equals(((ObjectAnimator) animator).getPropertyName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}

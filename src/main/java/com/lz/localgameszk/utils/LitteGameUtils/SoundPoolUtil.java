/*
 * Plays two short answer sounds through one lazily built SoundPool held by a process-wide
 * singleton. Each play call first runs init, which builds the pool and starts loading both raw
 * resources asynchronously; a play request that arrives before its sample has loaded is queued and
 * played from the load-complete listener. release frees the pool, clears both sets and drops the
 * singleton, so the next getInstance starts fresh.
 */
package com.lz.localgameszk.utils.LitteGameUtils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.lz.localgameszk.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 答对/答错音效
 * res/raw/right.wav 和 res/raw/error.wav 是占位音效(0.1 秒的纯音), 正式音效替换这两个文件即可
 */
public class SoundPoolUtil {
    private static SoundPoolUtil instance;

    /**
     * Null until the first play and again after release; init and play both key off it.
     */
    private SoundPool mSoundPool;
    private int mIntRightId;
    private int mIntErrorId;
    // 已加载完成的音效
    private Set<Integer> mSetLoaded = new HashSet<>();
    // 加载完成后要播放的音效
    private Set<Integer> mSetWaitPlay = new HashSet<>();

    private SoundPoolUtil() {
    }

    public static synchronized SoundPoolUtil getInstance() {
        if (instance == null) {
            instance = new SoundPoolUtil();
        }
        return instance;
    }

    public void playRight(Context context) {
        init(context);
        play(mIntRightId);
    }

    public void playError(Context context) {
        init(context);
        play(mIntErrorId);
    }

    /**
     * 释放后再次 getInstance() 会重新创建
     */
    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        mSetLoaded.clear();
        mSetWaitPlay.clear();
        // The singleton is cleared only if it still points to this object, so an instance created
        // after this one is kept.
        synchronized (SoundPoolUtil.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void init(Context context) {
        // Once a pool exists, later calls return here, so each pool loads its samples only once;
        // with a null context nothing is built and the following play returns early.
        if (mSoundPool != null || context == null) {
            return;
        }
        // At most two streams, so the right and error sounds can overlap.
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Status 0 means the load succeeded; a failed sample never enters mSetLoaded, so
                // later requests for it keep being queued and are never played.
                if (status != 0) {
                    return;
                }
                mSetLoaded.add(sampleId);
                // remove returns true only for a queued id, so several taps before loading
                // finishes collapse into one play.
                if (mSetWaitPlay.remove(sampleId)) {
                    soundPool.play(sampleId, 1, 1, 1, 0, 1);
                }
            }
        });
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // load returns the sample id at once, while loading finishes later in the listener above.
        mIntRightId = mSoundPool.load(appContext, R.raw.right, 1);
        mIntErrorId = mSoundPool.load(appContext, R.raw.error, 1);
    }

    private void play(int soundId) {
        if (mSoundPool == null) {
            return;
        }
        if (mSetLoaded.contains(soundId)) {
            // Full volume on both channels, priority 1, no loop, normal speed.
            mSoundPool.play(soundId, 1, 1, 1, 0, 1);
        } else {
            // 第一次播放时还没加载完, 加载完成后再播
            mSetWaitPlay.add(soundId);
        }
    }
}

/*
 * Plays one audio source at a time through a single reused MediaPlayer held by a singleton.
 * Setters choose the source, either an asset descriptor or a network path, each clearing the
 * other. start resets the player, wires the listeners, sets the data source and prepares it
 * asynchronously, then starts playback once it is prepared. Every start and destory bumps a play
 * id that the callbacks of that start capture, so callbacks from superseded playback are dropped.
 * Failures before preparing are posted to the main thread and reported through the listener's
 * stop, the same way as playback errors.
 */
package com.lz.localgameszk.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * 单个音频播放(网络地址或 assets 文件), 同一时间只播一个
 * 用法: getInstance().setMediaPlayFunctionListener(l).setNetPath(url).start()
 * 播放完成或出错时回调当时设置的监听的 stop()
 */
public class MediaPlayerUtils {
    private static MediaPlayerUtils instance;

    private MediaPlayer mMediaPlayer;
    /**
     * Read when each callback fires rather than captured at start, so replacing it redirects the
     * events of the playback already running.
     */
    private MediaPlayFunctionListene mMediaPlayFunctionListene;
    private String mStringNetPath;
    /**
     * Owned here until start hands it to the player and closes it, or until a setter or destory
     * closes it.
     */
    private AssetFileDescriptor mAssetFileDescriptor;
    // 每次 start 加一, 旧播放的回调据此丢弃
    private int mIntPlayId;

    private MediaPlayerUtils() {
    }

    public static synchronized MediaPlayerUtils getInstance() {
        if (instance == null) {
            instance = new MediaPlayerUtils();
        }
        return instance;
    }

    public MediaPlayerUtils setMediaPlayFunctionListener(MediaPlayFunctionListene listener) {
        mMediaPlayFunctionListene = listener;
        return this;
    }

    public MediaPlayerUtils setNetPath(String url) {
        // The pending asset is closed because start checks the asset before the network path and
        // would otherwise play it.
        closeAsset();
        mStringNetPath = url;
        return this;
    }

    public MediaPlayerUtils setAssetsName(Context context, String assetsName) {
        closeAsset();
        // The network path is cleared first, so a failed openFd leaves no source at all and start
        // then reports stop.
        mStringNetPath = null;
        try {
            // openFd works only for assets stored uncompressed in the APK; a failure is printed
            // and leaves the descriptor null.
            mAssetFileDescriptor = context.getAssets().openFd(assetsName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public void start() {
        mIntPlayId++;
        // For example, the first start captures id 1; a second start before preparing finishes
        // raises the counter to 2, so the first run's onPrepared sees 1 != 2 and returns without
        // playing.
        final int playId = mIntPlayId;
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            } else {
                // 停掉上一个, 不通知现在的监听
                mMediaPlayer.reset();
            }
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (playId != mIntPlayId) {
                        return;
                    }
                    if (mMediaPlayFunctionListene != null) {
                        mMediaPlayFunctionListene.prepared();
                    }
                    // The listener's prepared runs before playback starts, and its start runs
                    // after.
                    mp.start();
                    if (mMediaPlayFunctionListene != null) {
                        mMediaPlayFunctionListene.start();
                    }
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    notifyStop(playId);
                }
            });
            // Errors and completion both end in notifyStop for this play id, so a stale playback
            // cannot stop the listener's current one.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    notifyStop(playId);
                    // 已处理, 不再回调 onCompletion
                    return true;
                }
            });

            // The asset is used up by one start; calling start again without setAssetsName finds
            // no asset and, because the net path was cleared, reports stop.
            if (mAssetFileDescriptor != null) {
                // API 24 added setDataSource(AssetFileDescriptor); older versions pass the
                // descriptor, offset and length, so only this asset's byte range inside the APK is
                // read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mMediaPlayer.setDataSource(mAssetFileDescriptor);
                } else {
                    mMediaPlayer.setDataSource(mAssetFileDescriptor.getFileDescriptor(),
                            mAssetFileDescriptor.getStartOffset(), mAssetFileDescriptor.getLength());
                }
                // 播放器已持有文件, 这里可以关掉
                closeAsset();
            } else if (!TextUtils.isEmpty(mStringNetPath)) {
                mMediaPlayer.setDataSource(mStringNetPath);
            } else {
                // With neither source set, nothing is prepared and only stop is reported.
                postStop(playId);
                return;
            }
            // prepareAsync returns at once; onPrepared or onError fires later for this play id.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // 地址无效等: 和播放出错一样处理
            e.printStackTrace();
            if (mMediaPlayer != null) {
                try {
                    // reset returns the player to its idle state, so the next start can set a new
                    // data source on it.
                    mMediaPlayer.reset();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            postStop(playId);
        }
    }

    public void destory() {
        // Raising the id invalidates callbacks already queued, and clearing the listener makes any
        // that slip through report nothing.
        mIntPlayId++;
        mMediaPlayFunctionListene = null;
        closeAsset();
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaPlayer = null;
        }
        // The singleton is cleared only if it still points to this object, so the next getInstance
        // creates a fresh player.
        synchronized (MediaPlayerUtils.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * 同步出错时也放到下一轮主线程回调, 调用者在 start() 之后设置的状态不会被打乱
     */
    private void postStop(final int playId) {
        // The id check runs when the Runnable executes, so a start or destory made in between
        // drops this stop.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyStop(playId);
            }
        });
    }

    private void notifyStop(int playId) {
        if (playId != mIntPlayId) {
            return;
        }
        if (mMediaPlayFunctionListene != null) {
            mMediaPlayFunctionListene.stop();
        }
    }

    private void closeAsset() {
        if (mAssetFileDescriptor != null) {
            try {
                mAssetFileDescriptor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAssetFileDescriptor = null;
        }
    }

    /**
     * This class calls only prepared, start and stop; pause and reset are never invoked here.
     */
    public interface MediaPlayFunctionListene {
        void prepared();

        void start();

        void pause();

        void stop();

        void reset();
    }
}

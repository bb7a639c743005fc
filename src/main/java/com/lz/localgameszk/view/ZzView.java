/*
 * A word-picking exercise view. It inflates a grid of ten cells, a play button and two labels. For
 * one word item it fills the cells so the target word appears a random number of times, from
 * RandomUtils.getRandom(2, 5), among distractors, and plays the word's audio. loadLevel sets up a
 * round and unlocks input; each tap goes through onPageViewClick, which maps the cell id to an
 * index for clickText. The flags mBooleanCanClick and mBooleanIsPlayingSound act as locks shared
 * by these paths, and each ZiBean records whether its cell holds the answer and whether it was
 * picked. When every answer cell is picked, onLxRight receives the current item; release drops
 * delayed resets.
 */
package com.lz.localgameszk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgameszk.R;
import com.lz.localgameszk.bean.DanYuanBean;
import com.lz.localgameszk.interfac.CustClickListener;
import com.lz.localgameszk.interfac.IOnLxComplete;
import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameszk.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgameszk.utils.MediaPlayerUtils;
import com.lz.localgameszk.utils.RandomUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZzView extends FrameLayout {

    //是否正在播放声音
    private boolean mBooleanIsPlayingSound;
    /**
     * One listener for the play button and all ten cells; every tap is forwarded to
     * onPageViewClick, which tells them apart by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    /**
     * One entry per cell, added in initView in the order fl_word1 to fl_word10, so index i is the
     * cell for fl_word(i+1), matching the index onPageViewClick passes to clickText.
     */
    private List<ZiBean> mListZiBean = new ArrayList<>();
    private ImageView mImagePlaySound;
    /**
     * Shows how many cells in this round carry the answer.
     */
    private TextView mTextAnswerCnt;
    /**
     * Shows the decoded target word.
     */
    private TextView mTextAnswer;
    /**
     * Path segment placed between the raw_zi root and the word file name in every audio path.
     */
    private String mStringNjid;
    /**
     * Item of the round in progress; it is null until loadLevel runs, which the play button checks
     * before building a path.
     */
    private DanYuanBean.WordItemsBean mCurrentWordItemsBean;
    /**
     * Receives onLxRight once all answer cells of a round are picked; may be null, which is
     * checked before the call.
     */
    private IOnLxComplete mIOnLxComplete;
    /**
     * Bound to the main looper so the delayed restore of a wrong cell runs on the UI thread.
     */
    private Handler mHandler;
    //是否可点击
    private boolean mBooleanCanClick;

    public ZzView(Context context) {
        this(context, null);
    }

    public ZzView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so every instance gets the main-thread handler and the inflated
     * grid however it is created.
     */
    public ZzView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        mHandler = new Handler(Looper.getMainLooper());
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and added as a match-parent child at the end of
        // initView, so every lookup runs on rootView rather than on this.
        View rootView = View.inflate(getContext(), R.layout.view_zz, null);
        mImagePlaySound = rootView.findViewById(R.id.iv_play_sound);
        mImagePlaySound.setOnClickListener(mClickListener);
        mTextAnswerCnt = rootView.findViewById(R.id.tv_answer_cnt);
        mTextAnswer = rootView.findViewById(R.id.tv_answer);
        FrameLayout flWord1 = rootView.findViewById(R.id.fl_word1);
        FrameLayout flWord2 = rootView.findViewById(R.id.fl_word2);
        FrameLayout flWord3 = rootView.findViewById(R.id.fl_word3);
        FrameLayout flWord4 = rootView.findViewById(R.id.fl_word4);
        FrameLayout flWord5 = rootView.findViewById(R.id.fl_word5);
        FrameLayout flWord6 = rootView.findViewById(R.id.fl_word6);
        FrameLayout flWord7 = rootView.findViewById(R.id.fl_word7);
        FrameLayout flWord8 = rootView.findViewById(R.id.fl_word8);
        FrameLayout flWord9 = rootView.findViewById(R.id.fl_word9);
        FrameLayout flWord10 = rootView.findViewById(R.id.fl_word10);

        TextView tvWord1 = rootView.findViewById(R.id.tv_word1);
        TextView tvWord2 = rootView.findViewById(R.id.tv_word2);
        TextView tvWord3 = rootView.findViewById(R.id.tv_word3);
        TextView tvWord4 = rootView.findViewById(R.id.tv_word4);
        TextView tvWord5 = rootView.findViewById(R.id.tv_word5);
        TextView tvWord6 = rootView.findViewById(R.id.tv_word6);
        TextView tvWord7 = rootView.findViewById(R.id.tv_word7);
        TextView tvWord8 = rootView.findViewById(R.id.tv_word8);
        TextView tvWord9 = rootView.findViewById(R.id.tv_word9);
        TextView tvWord10 = rootView.findViewById(R.id.tv_word10);

        ImageView ivRightWord1 = rootView.findViewById(R.id.iv_right_word1);
        ImageView ivRightWord2 = rootView.findViewById(R.id.iv_right_word2);
        ImageView ivRightWord3 = rootView.findViewById(R.id.iv_right_word3);
        ImageView ivRightWord4 = rootView.findViewById(R.id.iv_right_word4);
        ImageView ivRightWord5 = rootView.findViewById(R.id.iv_right_word5);
        ImageView ivRightWord6 = rootView.findViewById(R.id.iv_right_word6);
        ImageView ivRightWord7 = rootView.findViewById(R.id.iv_right_word7);
        ImageView ivRightWord8 = rootView.findViewById(R.id.iv_right_word8);
        ImageView ivRightWord9 = rootView.findViewById(R.id.iv_right_word9);
        ImageView ivRightWord10 = rootView.findViewById(R.id.iv_right_word10);
        // The three lists hold each cell's container, text and check mark in the same order, so
        // index i across them describes one cell.
        List<FrameLayout> listFrameLayout = new ArrayList<>();
        listFrameLayout.add(flWord1);
        listFrameLayout.add(flWord2);
        listFrameLayout.add(flWord3);
        listFrameLayout.add(flWord4);
        listFrameLayout.add(flWord5);
        listFrameLayout.add(flWord6);
        listFrameLayout.add(flWord7);
        listFrameLayout.add(flWord8);
        listFrameLayout.add(flWord9);
        listFrameLayout.add(flWord10);
        List<TextView> listTextView = new ArrayList<>();
        listTextView.add(tvWord1);
        listTextView.add(tvWord2);
        listTextView.add(tvWord3);
        listTextView.add(tvWord4);
        listTextView.add(tvWord5);
        listTextView.add(tvWord6);
        listTextView.add(tvWord7);
        listTextView.add(tvWord8);
        listTextView.add(tvWord9);
        listTextView.add(tvWord10);
        List<ImageView> listImageView = new ArrayList<>();
        listImageView.add(ivRightWord1);
        listImageView.add(ivRightWord2);
        listImageView.add(ivRightWord3);
        listImageView.add(ivRightWord4);
        listImageView.add(ivRightWord5);
        listImageView.add(ivRightWord6);
        listImageView.add(ivRightWord7);
        listImageView.add(ivRightWord8);
        listImageView.add(ivRightWord9);
        listImageView.add(ivRightWord10);
        // Each cell starts as neither answer nor selected; loadLevel overwrites both flags every
        // round. Only the containers get the click listener.
        for (int i = 0; i < 10; i++) {
            ZiBean ziBean = new ZiBean();
            ziBean.setFrameLayout(listFrameLayout.get(i));
            ziBean.setTextView(listTextView.get(i));
            ziBean.setIvRightIcon(listImageView.get(i));
            ziBean.setHasSelect(false);
            ziBean.setAnswer(false);
            mListZiBean.add(ziBean);
            listFrameLayout.get(i).setOnClickListener(mClickListener);
        }
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Starts a round. listBackupSound must hold at least one entry that differs from the decoded
     * word, or the filling loop cannot finish. mImagePlaySound must have an AnimationDrawable
     * background for the cast below.
     */
    public void loadLevel(final DanYuanBean.WordItemsBean wordItemsBean, List<String> listBackupSound, boolean assets, String njid, IOnLxComplete onLxComplete) {
        this.mCurrentWordItemsBean = wordItemsBean;
        this.mStringNjid = njid;
        this.mIOnLxComplete = onLxComplete;
        String trueAnswer;
        // A null or empty word becomes the empty string; otherwise it is URL-decoded, then shown
        // and compared with the candidate strings.
        if (TextUtils.isEmpty(wordItemsBean.getWord())) {
            trueAnswer = "";
        } else {
            trueAnswer = URLDecoder.decode(wordItemsBean.getWord());
        }
        // Number of cells that will carry the answer; it is also displayed so the learner knows
        // how many to find.
        int randomCnt = RandomUtils.getRandom(2, 5);
        mTextAnswerCnt.setText("" + randomCnt);
        mTextAnswer.setText(trueAnswer);
        List<String> listAnswerRandom = new ArrayList<>();
        // Example: randomCnt 3 gives three copies of the answer, then the while loop draws seven
        // distractors. Draws equal to the answer are discarded and drawn again, while repeated
        // distractors are kept.
        for (int i = 0; i < randomCnt; i++) {
            listAnswerRandom.add(trueAnswer);
        }
        while (listAnswerRandom.size() < 10) {
            String ziRandom = listBackupSound.get(RandomUtils.getRandom(0, listBackupSound.size() - 1));
            if (!trueAnswer.equals(ziRandom)) {
                listAnswerRandom.add(ziRandom);
            }
        }
        // Shuffling scatters the answer copies over the ten cells; the loop below then flags each
        // cell whose text equals the answer.
        Collections.shuffle(listAnswerRandom);
        // Resets every cell for the new round: check mark hidden, default colour and background,
        // selected flag cleared, so no state carries over from the previous word.
        for (int i = 0; i < 10; i++) {
            ZiBean ziBean = mListZiBean.get(i);
            String ziRandom = listAnswerRandom.get(i);
            ziBean.getIvRightIcon().setVisibility(GONE);
            ziBean.getTextView().setText(ziRandom);
            ziBean.getTextView().setTextColor(Color.parseColor("#414141"));
            ziBean.getFrameLayout().setBackgroundResource(R.mipmap.test_zhz_bg1);
            ziBean.setAnswer(ziRandom.equals(trueAnswer));
            ziBean.setHasSelect(false);
        }
        // Locks the play button until the stop callback of the word audio clears the flag.
        mBooleanIsPlayingSound = true;
        mImagePlaySound.clearAnimation();
        final AnimationDrawable animationDrawable = (AnimationDrawable) mImagePlaySound.getBackground();
        animationDrawable.start();
        // With assets set, the find_all_zi.MP3 prompt plays first and its stop callback starts the
        // word audio; otherwise the word audio plays at once. In both branches only the word
        // audio's stop unlocks replay and resets the animation to its first frame.
        if (assets) {
            MediaPlayerUtils.getInstance()
                    .setMediaPlayFunctionListener(new MediaPlayerUtils.MediaPlayFunctionListene() {
                        @Override
                        public void prepared() {
                            Log.e("fergfreg", "prepared: 准备完成");
                        }

                        @Override
                        public void start() {
                            Log.e("fergfreg", "start: 开始播放");

                        }

                        @Override
                        public void pause() {
                            Log.e("fergfreg", "pause: 暂停");
                        }

                        @Override
                        public void stop() {
                            Log.e("fergfreg", "stop: 结束");
                            // The path uses the word as stored, not the decoded form: raw_zi root,
                            // then mStringNjid, then the word with an .MP3 suffix.
                            String netPath = SharedPreferencesUtil.getInstance(getContext()).getRawPath("raw_zi") + "/" + mStringNjid + "/" + wordItemsBean.getWord() + ".MP3";
                            // The word audio is started from inside the prompt's stop callback, so
                            // it follows the prompt instead of running with it.
                            MediaPlayerUtils.getInstance()
                                    .setMediaPlayFunctionListener(new MediaPlayerUtils.MediaPlayFunctionListene() {
                                        @Override
                                        public void prepared() {

                                        }

                                        @Override
                                        public void start() {

                                        }

                                        @Override
                                        public void pause() {

                                        }

                                        @Override
                                        public void stop() {
                                            mBooleanIsPlayingSound = false;
                                            if (animationDrawable != null) {
                                                animationDrawable.stop();
                                                animationDrawable.selectDrawable(0);
                                            }
                                        }

                                        @Override
                                        public void reset() {

                                        }
                                    })
                                    .setNetPath(netPath)
                                    .start();
                        }

                        @Override
                        public void reset() {
                            Log.e("fergfreg", "reset: 重置");
                        }
                    }).setAssetsName(getContext(), "find_all_zi.MP3")
                    .start();
        } else {
            String netPath = SharedPreferencesUtil.getInstance(getContext()).getRawPath("raw_zi") + "/" + mStringNjid + "/" + wordItemsBean.getWord() + ".MP3";
            MediaPlayerUtils.getInstance()
                    .setMediaPlayFunctionListener(new MediaPlayerUtils.MediaPlayFunctionListene() {
                        @Override
                        public void prepared() {
                        }

                        @Override
                        public void start() {
                        }

                        @Override
                        public void pause() {
                        }

                        @Override
                        public void stop() {
                            mBooleanIsPlayingSound = false;
                            if (animationDrawable != null) {
                                animationDrawable.stop();
                                animationDrawable.selectDrawable(0);
                            }
                        }

                        @Override
                        public void reset() {
                        }
                    })
                    .setNetPath(netPath)
                    .start();
        }
        // Cells unlock as soon as playback has been started, not when it ends, so the learner can
        // pick while the word is still playing.
        mBooleanCanClick = true;
    }

    /**
     * The ten cell ids map to indices 0 to 9 in mListZiBean order. The play button replays the
     * word only when no audio is running, input is unlocked and a round has been loaded.
     */
    private void onPageViewClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_word1) {
            clickText(0);
        } else if (id == R.id.fl_word2) {
            clickText(1);
        } else if (id == R.id.fl_word3) {
            clickText(2);
        } else if (id == R.id.fl_word4) {
            clickText(3);
        } else if (id == R.id.fl_word5) {
            clickText(4);
        } else if (id == R.id.fl_word6) {
            clickText(5);
        } else if (id == R.id.fl_word7) {
            clickText(6);
        } else if (id == R.id.fl_word8) {
            clickText(7);
        } else if (id == R.id.fl_word9) {
            clickText(8);
        } else if (id == R.id.fl_word10) {
            clickText(9);
        } else if (id == R.id.iv_play_sound) {
            if (mBooleanIsPlayingSound) {
                return;
            }
            if (!mBooleanCanClick) {
                return;
            }
            if (mCurrentWordItemsBean == null) {
                return;
            }
            // Same lock-and-animate sequence as loadLevel, but without the assets prompt; the stop
            // callback releases the lock and rewinds the animation.
            mBooleanIsPlayingSound = true;
            mImagePlaySound.clearAnimation();
            final AnimationDrawable animationDrawable = (AnimationDrawable) mImagePlaySound.getBackground();
            animationDrawable.start();
            String netPath = SharedPreferencesUtil.getInstance(getContext()).getRawPath("raw_zi") + "/" + mStringNjid + "/" + mCurrentWordItemsBean.getWord() + ".MP3";
            MediaPlayerUtils.getInstance().setMediaPlayFunctionListener(new MediaPlayerUtils.MediaPlayFunctionListene() {
                @Override
                public void prepared() {

                }

                @Override
                public void start() {

                }

                @Override
                public void pause() {

                }

                @Override
                public void stop() {
                    mBooleanIsPlayingSound = false;
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                }

                @Override
                public void reset() {

                }
            })
                    .setNetPath(netPath)
                    .start();
        }
    }

    /**
     * Handles a tap on one cell. mBooleanCanClick is cleared first so a second tap cannot run
     * during feedback. Every path restores it, except completing the round, which leaves it
     * cleared until the next loadLevel.
     */
    private void clickText(int index) {
        if (index < mListZiBean.size()) {
            if (!mBooleanCanClick) {
                return;
            }
            mBooleanCanClick = false;
            final ZiBean ziBean = mListZiBean.get(index);
            // Tapping an answer cell that was already picked changes nothing and unlocks input
            // again.
            if (ziBean.isAnswer() && ziBean.isHasSelect()) {
                mBooleanCanClick = true;
                return;
            }
            // A wrong cell turns orange with the error background, plays the error sound and
            // shakes. After 1000 ms the handler restores its look and unlocks input, so all taps
            // are ignored for that second.
            if (!ziBean.isAnswer()) {
                ziBean.getTextView().setTextColor(Color.parseColor("#f2752a"));
                ziBean.getFrameLayout().setBackgroundResource(R.mipmap.test_zhz_bg2);
                SoundPoolUtil.getInstance().playError(getContext());
                YoYo.with(Techniques.Shake).duration(100).playOn(ziBean.getFrameLayout());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ziBean.getTextView().setTextColor(Color.parseColor("#414141"));
                        ziBean.getFrameLayout().setBackgroundResource(R.mipmap.test_zhz_bg1);
                        mBooleanCanClick = true;
                    }
                }, 1000);
                return;
            }
            // A correct pick keeps the highlighted background for the rest of the round and counts
            // toward completion.
            SoundPoolUtil.getInstance().playRight(getContext());
            ziBean.getFrameLayout().setBackgroundResource(R.mipmap.test_zhz_bg3);
            ziBean.setHasSelect(true);

            // The scan stops at the first answer cell not yet picked, so listZiBeanTrue is
            // complete only when trueAllHasSelect stays true. Example: with three answer cells and
            // two picked, the scan reaches the third, marks the round unfinished and input
            // unlocks.
            List<ZiBean> listZiBeanTrue = new ArrayList<>();
            boolean trueAllHasSelect = true;
            for (ZiBean ziBean1 : mListZiBean) {
                if (ziBean1.isAnswer()) {
                    listZiBeanTrue.add(ziBean1);
                    if (!ziBean1.isHasSelect()) {
                        trueAllHasSelect = false;
                        break;
                    }
                }
            }
            // On completion every answer cell shows its check mark and the listener receives the
            // current item. mBooleanCanClick stays false, so the grid ignores taps until loadLevel
            // runs again.
            if (trueAllHasSelect) {
                for (ZiBean ziBean1 : listZiBeanTrue) {
                    ziBean1.getIvRightIcon().setVisibility(VISIBLE);
                }
                if (mIOnLxComplete != null) {
                    mIOnLxComplete.onLxRight(mCurrentWordItemsBean);
                }
            } else {
                mBooleanCanClick = true;
            }
        }
    }

    /**
     * Drops pending delayed work on the handler, so a wrong cell's restore runnable does not fire
     * after release.
     */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * State of one grid cell: its three views plus the two flags clickText relies on. isAnswer is
     * set by loadLevel each round, and hasSelect becomes true only when an answer cell is tapped.
     */
    class ZiBean {
        //整体布局
        private FrameLayout frameLayout;
        //单字view
        private TextView textView;
        //单字右侧对钩view
        private ImageView ivRightIcon;
        //是否正确答案
        private boolean isAnswer;
        //是否被选择
        private boolean hasSelect;

        public FrameLayout getFrameLayout() {
            return frameLayout;
        }

        public void setFrameLayout(FrameLayout frameLayout) {
            this.frameLayout = frameLayout;
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        public ImageView getIvRightIcon() {
            return ivRightIcon;
        }

        public void setIvRightIcon(ImageView ivRightIcon) {
            this.ivRightIcon = ivRightIcon;
        }

        public boolean isAnswer() {
            return isAnswer;
        }

        public void setAnswer(boolean answer) {
            isAnswer = answer;
        }

        public boolean isHasSelect() {
            return hasSelect;
        }

        public void setHasSelect(boolean hasSelect) {
            this.hasSelect = hasSelect;
        }
    }
}

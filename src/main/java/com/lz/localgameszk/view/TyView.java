/*
 * Shows one listen-and-pick round. loadLevel fills four TextViews with the target character and up
 * to three shuffled distractors, plays the target's recording, then accepts taps. All taps go
 * through one CustClickListener into onPageViewClick, which sends the four options to clickText
 * and the sound frame to a replay. Two shared flags control this: mBooleanCanClick lets only one
 * answer be judged at a time and stays false after a right answer until the next loadLevel, and
 * mBooleanIsPlayingSound blocks a replay while a recording runs. A right answer shows the tick on
 * the chosen option and reports the word to the IOnLxComplete listener.
 */
package com.lz.localgameszk.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TyView extends FrameLayout {
    /**
     * Word of the current round; null until the first loadLevel, which is why the sound frame
     * ignores taps before then.
     */
    private DanYuanBean.WordItemsBean mCurrentWordItemsBean;
    private TextView mTextWord1;
    private TextView mTextWord2;
    private TextView mTextWord3;
    private TextView mTextWord4;
    /**
     * Long and short decoration images for each option; loadLevel shows exactly one of each pair,
     * depending on its longWord flag.
     */
    private ImageView mImageLongWord1;
    private ImageView mImageLongWord2;
    private ImageView mImageLongWord3;
    private ImageView mImageLongWord4;
    private ImageView mImageShortWord1;
    private ImageView mImageShortWord2;
    private ImageView mImageShortWord3;
    private ImageView mImageShortWord4;
    /**
     * Tick images, hidden by loadLevel and shown by clickText only on an option whose text matches
     * the target.
     */
    private ImageView mImageRightWord1;
    private ImageView mImageRightWord2;
    private ImageView mImageRightWord3;
    private ImageView mImageRightWord4;
    private FrameLayout mFramePlaySound;
    private ImageView mImageSound;


    public TyView(Context context) {
        this(context, null);
    }

    public TyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and then added below at full size, so every
        // lookup goes through the inflated root.
        View inflate = View.inflate(getContext(), R.layout.view_ty, null);

        mTextWord1 = inflate.findViewById(R.id.tv_word1);
        mTextWord2 = inflate.findViewById(R.id.tv_word2);
        mTextWord3 = inflate.findViewById(R.id.tv_word3);
        mTextWord4 = inflate.findViewById(R.id.tv_word4);

        mImageLongWord1 = inflate.findViewById(R.id.iv_long_word1);
        mImageLongWord2 = inflate.findViewById(R.id.iv_long_word2);
        mImageLongWord3 = inflate.findViewById(R.id.iv_long_word3);
        mImageLongWord4 = inflate.findViewById(R.id.iv_long_word4);

        mImageShortWord1 = inflate.findViewById(R.id.iv_short_word1);
        mImageShortWord2 = inflate.findViewById(R.id.iv_short_word2);
        mImageShortWord3 = inflate.findViewById(R.id.iv_short_word3);
        mImageShortWord4 = inflate.findViewById(R.id.iv_short_word4);

        mImageRightWord1 = inflate.findViewById(R.id.iv_right_word1);
        mImageRightWord2 = inflate.findViewById(R.id.iv_right_word2);
        mImageRightWord3 = inflate.findViewById(R.id.iv_right_word3);
        mImageRightWord4 = inflate.findViewById(R.id.iv_right_word4);

        mFramePlaySound = inflate.findViewById(R.id.fl_play_sound);
        mImageSound = inflate.findViewById(R.id.iv_sound);

        // Only the four options and the sound frame get the listener; the image views only ever
        // change visibility.
        mTextWord1.setOnClickListener(mClickListener);
        mTextWord2.setOnClickListener(mClickListener);
        mTextWord3.setOnClickListener(mClickListener);
        mTextWord4.setOnClickListener(mClickListener);
        mFramePlaySound.setOnClickListener(mClickListener);

        addView(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Runs once, at construction, so the sound button keeps bouncing until the view leaves its
        // window.
        mYoYoStringBounce = YoYo.with(Techniques.Bounce).duration(1500L).repeat(YoYo.INFINITE).playOn(mFramePlaySound);
    }

    /**
     * One listener serves every clickable child; onPageViewClick tells the children apart by view
     * id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Maps the ids of options 1 to 4 to positions 0 to 3 for clickText; the sound frame replays
     * the current word's recording.
     */
    private void onPageViewClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_word1) {
            clickText(0);
        } else if (viewId == R.id.tv_word2) {
            clickText(1);
        } else if (viewId == R.id.tv_word3) {
            clickText(2);
        } else if (viewId == R.id.tv_word4) {
            clickText(3);
        } else if (viewId == R.id.fl_play_sound) {
            // A tap is ignored if a recording is already running, if the round is not accepting
            // taps (before the first loadLevel or after a right answer), or if no word is loaded.
            if (mBooleanIsPlayingSound) return;
            if (!mBooleanCanClick) return;
            if (mCurrentWordItemsBean == null) return;

            //播放声音
            mBooleanIsPlayingSound = true;
            mImageSound.clearAnimation();
            // The sound icon's background has to be an AnimationDrawable for this cast; its frames
            // run until the stop callback below rewinds them to frame 0.
            final AnimationDrawable animationDrawable = (AnimationDrawable) mImageSound.getBackground();
            animationDrawable.start();
            // The file name is the word exactly as stored in the bean, not decoded, plus ".MP3",
            // inside the raw_zi directory and the mStringNjid folder. For example, path /p, njid 3
            // and word w give /p/3/w.MP3.
            String localWord = mCurrentWordItemsBean.getWord() + ".MP3";
            String path = SharedPreferencesUtil.getInstance(getContext()).getRawPath("raw_zi");
            String soundPath = path + "/" + mStringNjid + "/" + localWord;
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
                public void reset() {

                }

                @Override
                public void stop() {
                    // Clearing the flag here is what lets the sound frame accept its next tap.
                    mBooleanIsPlayingSound = false;
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                }
            }).setNetPath(soundPath).start();
        }
    }

    /**
     * Answer gate: loadLevel sets it true at its end, and clickText clears it while an answer is
     * judged.
     */
    private boolean mBooleanCanClick;

    /**
     * Positions 0 to 3 pick an option and its tick; any other value leaves both null, and the tap
     * is dropped.
     */
    private void clickText(int position) {
        TextView textView = null;
        ImageView imageShow = null;
        switch (position) {
            case 0:
                textView = mTextWord1;
                imageShow = mImageRightWord1;
                break;
            case 1:
                textView = mTextWord2;
                imageShow = mImageRightWord2;
                break;
            case 2:
                textView = mTextWord3;
                imageShow = mImageRightWord3;
                break;
            case 3:
                textView = mTextWord4;
                imageShow = mImageRightWord4;
                break;
        }
        if (textView == null) return;
        if (imageShow == null) return;
        // Cleared before judging so a second tap cannot be judged for the same round. A wrong
        // answer sets it back at once; a right answer leaves it false.
        if (!mBooleanCanClick) return;
        mBooleanCanClick = false;

        // The visible text is compared with the decoded target that loadLevel stored, so only an
        // identical string counts as right.
        String choseWord = textView.getText().toString();
        if (!mStingTarget.equals(choseWord)) {//答错
            //答错音效
            SoundPoolUtil.getInstance().playError(getContext());
            //摇摆动画
            YoYo.with(Techniques.Shake).duration(100L).playOn(textView);
            // Re-enabled immediately so the player can try another option after a wrong one.
            mBooleanCanClick = true;
            return;
        }
        //答对
        imageShow.setVisibility(View.VISIBLE);
        SoundPoolUtil.getInstance().playRight(getContext());
        if (mIOnLxComplete != null) {
            mIOnLxComplete.onLxRight(mCurrentWordItemsBean);
        }
    }

    /**
     * Decoded target word; empty when the bean's word is empty or null.
     */
    private String mStingTarget;

    private IOnLxComplete mIOnLxComplete;
    /**
     * Folder segment of the recording path. Each loadLevel sets it, and the replay tap reads it.
     */
    private String mStringNjid;
    private boolean mBooleanIsPlayingSound;
    private YoYo.YoYoString mYoYoStringBounce;

    /**
     * Resets the view for a new round and plays its prompt. listWordsEncode is shuffled in place,
     * so the caller's list order changes. Option taps are enabled at the end even while the
     * recording may still be playing; only replay taps wait for it.
     */
    public void loadLevel(DanYuanBean.WordItemsBean wordItemsBean, List<String> listWordsEncode, boolean longWord, boolean isTest, String njid, IOnLxComplete listener) {
        mCurrentWordItemsBean = wordItemsBean;
        mStringNjid = njid;
        mIOnLxComplete = listener;
        String randomWord = wordItemsBean.getWord();

        // An empty or null word gives an empty target; otherwise the word is URL-decoded for
        // display and comparison.
        String target = TextUtils.isEmpty(randomWord) ? "" : URLDecoder.decode(randomWord);
        mStingTarget = target;
        List<String> fourTarget = new ArrayList<>();
        fourTarget.add(target);
        Collections.shuffle(listWordsEncode);
        // Collects distractors that are not already in the list. Example: target A and shuffled
        // list [A, B, B, C, D] yield [A, B, C, D], and the loop stops once four are held. With
        // fewer than three distinct other entries the list stays short, and get(3) below throws
        // IndexOutOfBoundsException.
        for (int index = 0; index < listWordsEncode.size(); index++) {
            String s = listWordsEncode.get(index);
            if (!fourTarget.contains(s)) {
                fourTarget.add(s);
            }
            if (fourTarget.size() >= 4) {
                break;
            }
        }

        // The second shuffle moves the target, which was added first, to a random option slot.
        Collections.shuffle(fourTarget);
        mTextWord1.setText(fourTarget.get(0));
        mTextWord2.setText(fourTarget.get(1));
        mTextWord3.setText(fourTarget.get(2));
        mTextWord4.setText(fourTarget.get(3));
        // Ticks from the previous round are hidden before taps are enabled again.
        mImageRightWord1.setVisibility(GONE);
        mImageRightWord2.setVisibility(GONE);
        mImageRightWord3.setVisibility(GONE);
        mImageRightWord4.setVisibility(GONE);
        // With longWord, options 2 and 4 show the long image and options 1 and 3 the short one;
        // otherwise the two are swapped.
        if (longWord) {
            mImageLongWord1.setVisibility(GONE);
            mImageLongWord2.setVisibility(VISIBLE);
            mImageLongWord3.setVisibility(GONE);
            mImageLongWord4.setVisibility(VISIBLE);
            mImageShortWord1.setVisibility(VISIBLE);
            mImageShortWord2.setVisibility(GONE);
            mImageShortWord3.setVisibility(VISIBLE);
            mImageShortWord4.setVisibility(GONE);
        } else {
            mImageLongWord1.setVisibility(VISIBLE);
            mImageLongWord2.setVisibility(GONE);
            mImageLongWord3.setVisibility(VISIBLE);
            mImageLongWord4.setVisibility(GONE);
            mImageShortWord1.setVisibility(GONE);
            mImageShortWord2.setVisibility(VISIBLE);
            mImageShortWord3.setVisibility(GONE);
            mImageShortWord4.setVisibility(VISIBLE);
        }

        //播放声音
        mBooleanIsPlayingSound = true;
        mImageSound.clearAnimation();
        final AnimationDrawable animationDrawable = (AnimationDrawable) mImageSound.getBackground();
        animationDrawable.start();

        // In test mode the fixed asset prompt plays first, and only its stop callback starts the
        // word recording. The flag and the icon animation therefore stay active across both clips.
        if (isTest) {
            MediaPlayerUtils.getInstance().setMediaPlayFunctionListener(new MediaPlayerUtils.MediaPlayFunctionListene() {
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
                public void reset() {
                    Log.e("fergfreg", "reset: 重置");
                }

                @Override
                public void stop() {
                    Log.e("fergfreg", "stop: 结束");
                    // The path is built when the prompt ends, from the captured wordItemsBean and
                    // the value mStringNjid has at that moment.
                    String localWord = wordItemsBean.getWord() + ".MP3";
                    String path = SharedPreferencesUtil.getInstance(getContext()).getRawPath("raw_zi");
                    String soundPath = path + "/" + mStringNjid + "/" + localWord;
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
                        public void reset() {

                        }

                        @Override
                        public void stop() {
                            mBooleanIsPlayingSound = false;
                            if (animationDrawable != null) {
                                animationDrawable.stop();
                                animationDrawable.selectDrawable(0);
                            }
                        }
                    }).setNetPath(soundPath).start();
                }
            }).setAssetsName(getContext(), "find_listen_zi.MP3").start();


        } else {
            // Outside test mode the word recording starts right away, using the same path rule as
            // the replay tap.
            String localWord = wordItemsBean.getWord() + ".MP3";
            String path = SharedPreferencesUtil.getInstance(getContext()).getRawPath("raw_zi");
            String soundPath = path + "/" + mStringNjid + "/" + localWord;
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
                public void reset() {

                }

                @Override
                public void stop() {
                    mBooleanIsPlayingSound = false;
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                        animationDrawable.selectDrawable(0);
                    }
                }
            }).setNetPath(soundPath).start();
        }

        mBooleanCanClick = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // super runs first, then the bounce handle is stopped; initView always assigns that handle
        // in the constructor, so it is not null here.
        super.onDetachedFromWindow();
        mYoYoStringBounce.stop();
    }
}

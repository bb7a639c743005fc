/*
 * Runs one word quiz round: a bouncing target word, four choice words, and right-mark images that
 * show which choice was correct. initView inflates the layout once, wires the four choice texts to
 * one click listener and starts the endless bounce. loadLevel must be called before each round; it
 * fills the target and choices, sets the long and short decoration images, plays the word's audio
 * and opens clicks. clickText then compares the tapped text with the target and either marks it
 * and reports the item to the IOnLxComplete listener, or shakes it and allows another try.
 * onDetachedFromWindow stops the bounce.
 */
package com.lz.localgameszk.view;

import android.content.Context;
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

public class KzView extends FrameLayout {
    private IOnLxComplete mIOnLxComplete;
    private TextView mTextTarget;
    private TextView mTextWord1;
    private TextView mTextWord2;
    private TextView mTextWord3;
    private TextView mTextWord4;
    private ImageView mImageLongWord1;
    private ImageView mImageLongWord2;
    private ImageView mImageLongWord3;
    private ImageView mImageLongWord4;
    private ImageView mImageShortWord1;
    private ImageView mImageShortWord2;
    private ImageView mImageShortWord3;
    private ImageView mImageShortWord4;
    private ImageView mImageRightWord1;
    private ImageView mImageRightWord2;
    private ImageView mImageRightWord3;
    private ImageView mImageRightWord4;
    /**
     * Click gate: true after loadLevel, false while a click is handled, and kept false after a
     * right answer until the next loadLevel.
     */
    private boolean mBooleanCanClick;
    /**
     * Folder segment of the word audio path, read later inside the playback stop callback.
     */
    private String mStringNjid;
    /**
     * Item handed back to the listener on a right answer.
     */
    private DanYuanBean.WordItemsBean mCurrentWordItemsBean;
    private YoYo.YoYoString mYoYoStringBounce;

    public KzView(Context context) {
        this(context, null);
    }

    public KzView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KzView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with no parent and then added as the single child filling this FrameLayout.
        View layoutView = View.inflate(getContext(), R.layout.view_kz, null);
        mTextTarget = layoutView.findViewById(R.id.tv_target);
        mTextWord1 = layoutView.findViewById(R.id.tv_word1);
        mTextWord2 = layoutView.findViewById(R.id.tv_word2);
        mTextWord3 = layoutView.findViewById(R.id.tv_word3);
        mTextWord4 = layoutView.findViewById(R.id.tv_word4);
        mImageLongWord1 = layoutView.findViewById(R.id.iv_long_word1);
        mImageLongWord2 = layoutView.findViewById(R.id.iv_long_word2);
        mImageLongWord3 = layoutView.findViewById(R.id.iv_long_word3);
        mImageLongWord4 = layoutView.findViewById(R.id.iv_long_word4);
        mImageShortWord1 = layoutView.findViewById(R.id.iv_short_word1);
        mImageShortWord2 = layoutView.findViewById(R.id.iv_short_word2);
        mImageShortWord3 = layoutView.findViewById(R.id.iv_short_word3);
        mImageShortWord4 = layoutView.findViewById(R.id.iv_short_word4);
        mImageRightWord1 = layoutView.findViewById(R.id.iv_right_word1);
        mImageRightWord2 = layoutView.findViewById(R.id.iv_right_word2);
        mImageRightWord3 = layoutView.findViewById(R.id.iv_right_word3);
        mImageRightWord4 = layoutView.findViewById(R.id.iv_right_word4);
        // mClickListener is already set here, because field initializers run right after super()
        // returns and before initView.
        mTextWord1.setOnClickListener(mClickListener);
        mTextWord2.setOnClickListener(mClickListener);
        mTextWord3.setOnClickListener(mClickListener);
        mTextWord4.setOnClickListener(mClickListener);
        addView(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Started once per view and repeats until the view leaves its window. It keeps running
        // across levels, because loadLevel only changes the text.
        mYoYoStringBounce = YoYo.with(Techniques.Bounce).duration(1500).repeat(YoYo.INFINITE).playOn(mTextTarget);
    }

    /**
     * wordList must hold at least three distinct words other than the answer, or selects.get(3)
     * below throws; the list is also shuffled in place, so the caller's order changes.
     */
    public void loadLevel(DanYuanBean.WordItemsBean itemsBean, List<String> wordList, boolean bIsLong, boolean bJushu, String mNjid, IOnLxComplete listener) {
        mCurrentWordItemsBean = itemsBean;
        this.mStringNjid = mNjid;
        this.mIOnLxComplete = listener;
        String rightTextS = itemsBean.getWord();
        // A null or empty word becomes "", otherwise the stored word is URL-decoded before display
        // and comparison.
        if (TextUtils.isEmpty(rightTextS)) {
            rightTextS = "";
        } else {
            rightTextS = URLDecoder.decode(rightTextS);
        }
        mTextTarget.setText(rightTextS);
        // The right answer plus up to three distinct distractors
        List<String> selects = new ArrayList<>();
        selects.add(rightTextS);
        Collections.shuffle(wordList);
        // contains() drops duplicates and the answer itself, so the four choices have no repeated
        // text and at most one can match the target.
        for (String word : wordList) {
            if (!selects.contains(word)) {
                selects.add(word);
            }
            if (selects.size() >= 4) {
                break;
            }
        }
        // Shuffled again so the right answer does not always sit in the first slot.
        Collections.shuffle(selects);
        mTextWord1.setText(selects.get(0));
        mTextWord2.setText(selects.get(1));
        mTextWord3.setText(selects.get(2));
        mTextWord4.setText(selects.get(3));
        mImageRightWord1.setVisibility(View.GONE);
        mImageRightWord2.setVisibility(View.GONE);
        mImageRightWord3.setVisibility(View.GONE);
        mImageRightWord4.setVisibility(View.GONE);
        // The decorations alternate: with bIsLong, long images show on slots 1 and 3 and short
        // ones on 2 and 4; otherwise the pattern is swapped.
        if (bIsLong) {
            mImageLongWord1.setVisibility(View.VISIBLE);
            mImageLongWord2.setVisibility(View.GONE);
            mImageLongWord3.setVisibility(View.VISIBLE);
            mImageLongWord4.setVisibility(View.GONE);
            mImageShortWord1.setVisibility(View.GONE);
            mImageShortWord2.setVisibility(View.VISIBLE);
            mImageShortWord3.setVisibility(View.GONE);
            mImageShortWord4.setVisibility(View.VISIBLE);
        } else {
            mImageLongWord1.setVisibility(View.GONE);
            mImageLongWord2.setVisibility(View.VISIBLE);
            mImageLongWord3.setVisibility(View.GONE);
            mImageLongWord4.setVisibility(View.VISIBLE);
            mImageShortWord1.setVisibility(View.VISIBLE);
            mImageShortWord2.setVisibility(View.GONE);
            mImageShortWord3.setVisibility(View.VISIBLE);
            mImageShortWord4.setVisibility(View.GONE);
        }
        if (bJushu) {
            // Play the prompt first, then the word's audio once it ends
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
                public void stop() {
                    Log.e("fergfreg", "stop: 结束");
                    // The path uses the raw, undecoded word, unlike the displayed text, and is
                    // built only once the prompt audio reports stop.
                    String url = SharedPreferencesUtil.getInstance(KzView.this.getContext()).getRawPath("raw_zi") + "/" + KzView.this.mStringNjid + "/" + itemsBean.getWord() + ".MP3";
                    // Clearing the listener first keeps this stop handler from being reused for
                    // the word's own playback.
                    MediaPlayerUtils.getInstance().setMediaPlayFunctionListener(null).setNetPath(url).start();
                }

                @Override
                public void reset() {
                    Log.e("fergfreg", "reset: 重置");
                }
            }).setAssetsName(getContext(), "find_card_zi.MP3").start();
        } else {
            // Without the prompt the word audio starts at once, from the same path pattern as
            // above.
            String url = SharedPreferencesUtil.getInstance(getContext()).getRawPath("raw_zi") + "/" + mStringNjid + "/" + itemsBean.getWord() + ".MP3";
            MediaPlayerUtils.getInstance().setMediaPlayFunctionListener(null).setNetPath(url).start();
        }
        // Clicks open only after every view and the audio for the round are set.
        mBooleanCanClick = true;
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            // All four choice texts share this listener, which forwards to onPageViewClick to map
            // the id to a slot index.
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_word1) {
            clickText(0);
        } else if (id == R.id.tv_word2) {
            clickText(1);
        } else if (id == R.id.tv_word3) {
            clickText(2);
        } else if (id == R.id.tv_word4) {
            clickText(3);
        }
    }

    /**
     * Maps slot 0 to 3 to its text and right-mark image; any other index hits default and returns
     * without change.
     */
    private void clickText(int index) {
        TextView targetTextView;
        ImageView targetImageView;
        switch (index) {
            default:
                targetTextView = null;
                targetImageView = null;
                break;
            case 0:
                targetTextView = mTextWord1;
                targetImageView = mImageRightWord1;
                break;
            case 1:
                targetTextView = mTextWord2;
                targetImageView = mImageRightWord2;
                break;
            case 2:
                targetTextView = mTextWord3;
                targetImageView = mImageRightWord3;
                break;
            case 3:
                targetTextView = mTextWord4;
                targetImageView = mImageRightWord4;
                break;
        }
        if (targetTextView == null || targetImageView == null) {
            return;
        }
        // Checked after the index lookup, so an invalid index never closes the gate.
        if (!mBooleanCanClick) {
            return;
        }
        mBooleanCanClick = false;
        // The result depends only on displayed text, so a choice is right exactly when its text
        // equals the target's decoded word.
        if (mTextTarget.getText().toString().equals(targetTextView.getText().toString())) {
            targetImageView.setVisibility(View.VISIBLE);
            SoundPoolUtil.getInstance().playRight(getContext());
            if (mIOnLxComplete != null) {
                // The gate stays closed here; only the next loadLevel opens clicks again.
                mIOnLxComplete.onLxRight(mCurrentWordItemsBean);
            }
        } else {
            SoundPoolUtil.getInstance().playError(getContext());
            YoYo.with(Techniques.Shake).duration(100).playOn(targetTextView);
            // A wrong choice reopens clicks right away, so the player can keep trying in the same
            // round.
            mBooleanCanClick = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only initView starts the bounce, so it does not run again if the view is later
        // reattached.
        mYoYoStringBounce.stop();
    }
}

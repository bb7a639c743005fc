/*
 * Runs a pick-the-matching-word quiz: loadLevel shows a bouncing target word, fills four option
 * TextViews with the target plus up to three other distinct words in random order, sets one of two
 * image patterns and starts audio. Taps go from mClickListener to onPageViewClick to clickText,
 * which compares the tapped option's text with the target text. mBooleanCanClick is shared state
 * that gates input: it is false until loadLevel finishes, and a correct answer leaves it false
 * until the next loadLevel. A correct answer reports the current word item through the
 * IOnLxComplete passed to loadLevel.
 */
package com.lz.localgameszk.view;

import android.content.Context;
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

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LxView extends FrameLayout {
    private TextView mTextTarget;
    private TextView mTextWord1, mTextWord2, mTextWord3, mTextWord4;
    private ImageView mImageLongWord1, mImageLongWord2, mImageLongWord3, mImageLongWord4;
    private ImageView mImageShortWord1, mImageShortWord2, mImageShortWord3, mImageShortWord4;
    private ImageView mImageRightWord1, mImageRightWord2, mImageRightWord3, mImageRightWord4;
    private DanYuanBean.WordItemsBean mCurrentWordItemsBean;
    private YoYo.YoYoString mYoYoStringBounce;
    /**
     * Set false on each accepted tap and back to true only by a wrong answer or by the next
     * loadLevel, so a correct answer locks the options.
     */
    private boolean mBooleanCanClick;
    private IOnLxComplete mIOnLxComplete;
    private String mStringNjid;

    public LxView(Context context) {
        this(context, null);
    }

    public LxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and then added with MATCH_PARENT in both
        // directions, so it fills this FrameLayout.
        View inflate = View.inflate(getContext(), R.layout.view_lx, null);
        mTextTarget = inflate.findViewById(R.id.tv_target);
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
        mTextWord1.setOnClickListener(mClickListener);
        mTextWord2.setOnClickListener(mClickListener);
        mTextWord3.setOnClickListener(mClickListener);
        mTextWord4.setOnClickListener(mClickListener);
        addView(inflate, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The bounce repeats until the view leaves its window and is started once here, not once
        // per level.
        mYoYoStringBounce = YoYo.with(Techniques.Bounce).duration(1500).repeat(YoYo.INFINITE).playOn(mTextTarget);
    }

    /**
     * 加载关卡信息
     */
    public void loadLevel(DanYuanBean.WordItemsBean wordItemsBean, List<String> testList, boolean isLong, boolean isWord, String njid, IOnLxComplete iOnLxComplete) {
        // The word item, callback and njid are kept in fields because the click handler and the
        // audio callback read them after this method returns.
        mCurrentWordItemsBean = wordItemsBean;
        mIOnLxComplete = iOnLxComplete;
        mStringNjid = njid;
        String s = wordItemsBean.getWord();
        // An empty or null word becomes "". Any other word is URL-decoded, so for example "a+b" is
        // shown as "a b".
        if (TextUtils.isEmpty(s)) {
            s = "";
        } else {
            s = URLDecoder.decode(s);
        }
        mTextTarget.setText(s);

        // The target goes first so that contains() keeps it from appearing twice. Example: target
        // "cat" and shuffled testList [dog, cat, sun, pen] give [cat, dog, sun, pen]. testList
        // needs at least three distinct words besides the target, or one of the get(0..3) calls
        // below has no element to return.
        List<String> lists = new ArrayList<>();
        lists.add(s);
        // This shuffles the caller's list in place, so the caller sees its order change.
        Collections.shuffle(testList);
        for (String word : testList) {
            if (!lists.contains(word)) {
                lists.add(word);
            }
            if (lists.size() >= 4) {
                break;
            }
        }
        // A second shuffle moves the target away from slot 0, so the right answer lands on a
        // random option.
        Collections.shuffle(lists);
        mTextWord1.setText(lists.get(0));
        mTextWord2.setText(lists.get(1));
        mTextWord3.setText(lists.get(2));
        mTextWord4.setText(lists.get(3));

        // The right-answer marks from the previous level are hidden before the new round starts.
        mImageRightWord1.setVisibility(GONE);
        mImageRightWord2.setVisibility(GONE);
        mImageRightWord3.setVisibility(GONE);
        mImageRightWord4.setVisibility(GONE);

        // isLong picks one of two image patterns. True shows long images on options 1 and 3 and
        // short ones on 2 and 4; false does the reverse.
        if (isLong) {
            mImageLongWord1.setVisibility(VISIBLE);
            mImageLongWord2.setVisibility(GONE);
            mImageLongWord3.setVisibility(VISIBLE);
            mImageLongWord4.setVisibility(GONE);
            mImageShortWord1.setVisibility(GONE);
            mImageShortWord2.setVisibility(VISIBLE);
            mImageShortWord3.setVisibility(GONE);
            mImageShortWord4.setVisibility(VISIBLE);
        } else {
            mImageLongWord1.setVisibility(GONE);
            mImageLongWord2.setVisibility(VISIBLE);
            mImageLongWord3.setVisibility(GONE);
            mImageLongWord4.setVisibility(VISIBLE);
            mImageShortWord1.setVisibility(VISIBLE);
            mImageShortWord2.setVisibility(GONE);
            mImageShortWord3.setVisibility(VISIBLE);
            mImageShortWord4.setVisibility(GONE);
        }

        // With isWord set, the asset prompt plays first, and its stop callback then plays the
        // word's own clip.
        if (isWord) {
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
                    // The path is root + "/" + njid + "/" + raw word + ".MP3", for example
                    // "<root>/3/cat.MP3". It uses the undecoded word and reads mStringNjid at the
                    // moment playback stops.
                    String path = SharedPreferencesUtil.getInstance(getContext()).getRawPath("raw_zi")
                            + "/" + mStringNjid + "/" + wordItemsBean.getWord() + ".MP3";
                    // The listener is cleared before the word clip starts, so when that clip stops
                    // it does not start the chain again.
                    MediaPlayerUtils.getInstance().setMediaPlayFunctionListener(null).setNetPath(path).start();
                }

                @Override
                public void reset() {
                    Log.e("fergfreg", "reset: 重置");
                }
            }).setAssetsName(getContext(), "find_card_zi.MP3").start();
        } else {
            String path = SharedPreferencesUtil.getInstance(getContext()).getRawPath("raw_zi")
                    + "/" + mStringNjid + "/" + wordItemsBean.getWord() + ".MP3";
            MediaPlayerUtils.getInstance().setMediaPlayFunctionListener(null).setNetPath(path).start();
        }

        // Taps are enabled only after the texts and audio are set up. Taps made before the first
        // loadLevel are ignored.
        mBooleanCanClick = true;
    }

    /**
     * All four options share this single listener. The clicked view's id picks the index passed to
     * clickText.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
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
     * The index 0–3 selects an option TextView and its right-answer mark. Any other index finds no
     * views and returns.
     */
    private void clickText(int index) {
        TextView textView = null;
        ImageView imageView = null;
        switch (index) {
            case 0:
                textView = mTextWord1;
                imageView = mImageRightWord1;
                break;
            case 1:
                textView = mTextWord2;
                imageView = mImageRightWord2;
                break;
            case 2:
                textView = mTextWord3;
                imageView = mImageRightWord3;
                break;
            case 3:
                textView = mTextWord4;
                imageView = mImageRightWord4;
                break;
        }

        if (textView == null || imageView == null) {
            return;
        }

        if (!mBooleanCanClick) {
            return;
        }
        // The gate is cleared before judging, so repeated taps during the feedback are dropped.
        mBooleanCanClick = false;

        // The on-screen strings are compared, so the decoded target must exactly equal a word from
        // testList for that option to count as right.
        if (mTextTarget.getText().toString().equals(textView.getText().toString())) {
            //回答正确
            imageView.setVisibility(VISIBLE);
            SoundPoolUtil.getInstance().playRight(getContext());
            if (mIOnLxComplete != null) {
                mIOnLxComplete.onLxRight(mCurrentWordItemsBean);
            }
        } else {
            SoundPoolUtil.getInstance().playError(getContext());
            YoYo.with(Techniques.Shake).duration(100).playOn(textView);
            // After a wrong answer the option shakes for 100 ms and taps are enabled again, so the
            // player can retry.
            mBooleanCanClick = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This ends the endless bounce started in initView.
        mYoYoStringBounce.stop();
    }
}

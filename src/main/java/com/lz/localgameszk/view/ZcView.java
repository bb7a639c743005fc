/*
 * Shows one fill-in-the-blank round for a two-character phrase. loadLevel blanks the slot holding
 * the target character, fills four option buttons and plays the phrase recording. Option taps go
 * through onPageViewClick to clickText, which writes the choice into the blank slot and judges it;
 * the sound frame replays the recording. mBooleanCanClick is cleared while an answer is judged,
 * restored one second after a wrong answer by a posted Runnable, and left cleared after a right
 * one until the next loadLevel. mBooleanIsPlayingSound blocks replays while a recording runs, and
 * release cancels any pending reset.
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZcView extends FrameLayout {
    /**
     * Current round's word; null before the first loadLevel, and both click paths check for that.
     */
    private DanYuanBean.WordItemsBean mCurrentWordItemsBean;
    /**
     * Status picture, switched by clickText and loadLevel among its normal, wrong and right
     * images.
     */
    private ImageView mImageStatus;
    private ImageView mImageRightIcon;
    private ImageView mImagePlaySound;

    public ZcView(Context context) {
        this(context, null);
    }

    public ZcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View inflate = View.inflate(getContext(), R.layout.view_zc, null);

        // The two phrase slots are kept in order, so index 0 and index 1 match the phrase's first
        // and second characters.
        TextView tvCiyu1 = inflate.findViewById(R.id.tv_ciyu1);
        TextView tvCiyu2 = inflate.findViewById(R.id.tv_ciyu2);
        mListCiYu.add(tvCiyu1);
        mListCiYu.add(tvCiyu2);

        // Buttons are kept in order, so a button's list index equals the position onPageViewClick
        // passes to clickText.
        TextView tvBtn1 = inflate.findViewById(R.id.tv_btn1);
        TextView tvBtn2 = inflate.findViewById(R.id.tv_btn2);
        TextView tvBtn3 = inflate.findViewById(R.id.tv_btn3);
        TextView tvBtn4 = inflate.findViewById(R.id.tv_btn4);
        mListBtns.add(tvBtn1);
        mListBtns.add(tvBtn2);
        mListBtns.add(tvBtn3);
        mListBtns.add(tvBtn4);
        for (TextView textView : mListBtns) {
            textView.setOnClickListener(mClickListener);
        }

        mImageStatus = inflate.findViewById(R.id.iv_status_icon);
        mImageRightIcon = inflate.findViewById(R.id.iv_right_icon);
        mImagePlaySound = inflate.findViewById(R.id.iv_play_sound);

        FrameLayout flPlaySound = inflate.findViewById(R.id.fl_play_sound);
        flPlaySound.setOnClickListener(mClickListener);

        addView(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Field initializers run before the rest of the constructor body, so these lists already exist
     * when initView, called from the constructor, adds to them.
     */
    private List<TextView> mListBtns = new ArrayList<>();
    private List<TextView> mListCiYu = new ArrayList<>();
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_btn1) {
            clickText(0);
        } else if (viewId == R.id.tv_btn2) {
            clickText(1);
        } else if (viewId == R.id.tv_btn3) {
            clickText(2);
        } else if (viewId == R.id.tv_btn4) {
            clickText(3);
        } else if (viewId == R.id.fl_play_sound) {
            if (mBooleanIsPlayingSound) return;
            if (!mBooleanCanClick) return;
            if (mCurrentWordItemsBean == null) return;
            // A replay also needs the phrase file name, which is empty when the stored phrase was
            // empty.
            if (TextUtils.isEmpty(mStringCiYuEncode)) return;
            //播放声音
            mBooleanIsPlayingSound = true;
            mImagePlaySound.clearAnimation();
            final AnimationDrawable animationDrawable = (AnimationDrawable) mImagePlaySound.getBackground();
            animationDrawable.start();
            // Phrase recordings are inside raw_ci and are named after the re-encoded phrase, not
            // the single character.
            String localWord = mStringCiYuEncode + ".MP3";
            String path = SharedPreferencesUtil.getInstance(getContext()).getRawPath("raw_ci");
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
                    // Clearing the flag here lets the sound frame accept its next tap.
                    mBooleanIsPlayingSound = false;
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                }
            }).setNetPath(soundPath).start();
        }
    }

    private boolean mBooleanCanClick;

    /**
     * Positions past the button list, taps while an answer is being judged, and taps before any
     * word is loaded are all ignored.
     */
    private void clickText(int position) {
        if (position >= mListBtns.size()) return;
        if (!mBooleanCanClick) return;
        if (mCurrentWordItemsBean != null) {
            mBooleanCanClick = false;
            // The target is decoded again from the bean here rather than read from a field.
            String target = URLDecoder.decode(mCurrentWordItemsBean.getWord());
            TextView textView = mListBtns.get(position);
            String choseWord = textView.getText().toString();
            // mIntFillCiYuPosition, set by loadLevel, names the blank slot. The choice is written
            // there before it is judged, so a wrong pick is visible for a moment.
            final TextView textViewCiYu = mListCiYu.get(mIntFillCiYuPosition);
            textViewCiYu.setText(choseWord);
            if (!target.equals(choseWord)) {//答错
                mImageStatus.setImageResource(R.mipmap.test_cytk_pxwrong);
                textViewCiYu.setTextColor(Color.parseColor("#f2752a"));
                textViewCiYu.setBackgroundResource(R.mipmap.test_cytk_bgwrong);
                //答错音效
                SoundPoolUtil.getInstance().playError(getContext());
                //摇摆动画
                YoYo.with(Techniques.Shake).duration(100L).playOn(textViewCiYu);
                // After one second the slot is blanked, its colors and the status picture are
                // reset, and taps are re-enabled. release removes this Runnable if it is called
                // first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textViewCiYu.setTextColor(Color.parseColor("#414141"));
                        textViewCiYu.setBackgroundResource(R.mipmap.test_cytk_bgdsr);
                        textViewCiYu.setText("");
                        mImageStatus.setImageResource(R.mipmap.test_cytk_pxnormal);
                        mBooleanCanClick = true;
                    }
                }, 1000L);
                return;
            }
            //答对
            SoundPoolUtil.getInstance().playRight(getContext());
            // On a right answer both slots get the right-answer background and the tick appears.
            // mBooleanCanClick stays false, so no further taps are judged.
            mImageStatus.setImageResource(R.mipmap.test_cytk_pxright);
            mImageRightIcon.setVisibility(VISIBLE);
            mListCiYu.get(0).setBackgroundResource(R.mipmap.test_cytk_bgright);
            mListCiYu.get(1).setBackgroundResource(R.mipmap.test_cytk_bgright);
            if (mIOnLxComplete != null) {
                mIOnLxComplete.onLxRight(mCurrentWordItemsBean);
            }
        }
    }

    /**
     * Phrase file name: the first phrase is decoded and then re-encoded with URLEncoder, and the
     * result is used in recording paths.
     */
    private String mStringCiYuEncode;

    private IOnLxComplete mIOnLxComplete;
    private String mStringNjid;
    private boolean mBooleanIsPlayingSound;
    /**
     * Index of the blank phrase slot, 0 or 1.
     */
    private int mIntFillCiYuPosition;
    /**
     * Bound to the main looper so the delayed reset runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Prepares a round and shuffles listWordsEncode in place. getCiyu() needs at least one entry,
     * because its first element is read without a check.
     */
    public void loadLevel(DanYuanBean.WordItemsBean wordItemsBean, List<String> listWordsEncode, boolean isTest, String njid, IOnLxComplete listener) {
        mCurrentWordItemsBean = wordItemsBean;
        mStringNjid = njid;
        mIOnLxComplete = listener;
        mImageStatus.setImageResource(R.mipmap.test_cytk_pxnormal);
        mImageRightIcon.setVisibility(GONE);
        String randomWord = wordItemsBean.getWord();
        //随机取的字
        String target = TextUtils.isEmpty(randomWord) ? "" : URLDecoder.decode(randomWord);
        //词语
        List<String> ciyu = wordItemsBean.getCiyu();
        mStringCiYuEncode = ciyu.get(0);
        String ciYuDecode = TextUtils.isEmpty(mStringCiYuEncode) ? "" : URLDecoder.decode(mStringCiYuEncode);
        mStringCiYuEncode = URLEncoder.encode(ciYuDecode);
        // Phrases that are not two characters long end the method here, after the status reset but
        // before the slots, options, sound and click flag are touched. Those keep the previous
        // round's state.
        if (ciYuDecode.length() != 2) return;  //只处理两个字的词语
        mListCiYu.get(0).setTextColor(Color.parseColor("#414141"));
        mListCiYu.get(1).setTextColor(Color.parseColor("#414141"));
        // Example: phrase AB with target A gives index 0, so slot 0 is blank and slot 1 shows B.
        // Target B gives 1, and the else branch blanks slot 1. A target missing from the phrase
        // gives -1 and also takes the else branch.
        int indexOfWord = ciYuDecode.indexOf(target);
        if (indexOfWord == 0) {//词语第一个字
            mListCiYu.get(0).setBackgroundResource(R.mipmap.test_cytk_bgdsr);
            mListCiYu.get(1).setBackgroundResource(R.mipmap.test_cytk_bgnormal);
            mListCiYu.get(0).setText("");
            mListCiYu.get(1).setText(ciYuDecode.charAt(1) + "");
            mIntFillCiYuPosition = 0;
        } else {//词语第二个字
            mListCiYu.get(0).setBackgroundResource(R.mipmap.test_cytk_bgnormal);
            mListCiYu.get(1).setBackgroundResource(R.mipmap.test_cytk_bgdsr);
            mListCiYu.get(0).setText(ciYuDecode.charAt(0) + "");
            mListCiYu.get(1).setText("");
            mIntFillCiYuPosition = 1;
        }

        //生成四个选项
        List<String> fourTarget = new ArrayList<>();
        // Only the target itself is filtered out, so a distractor repeated in the list can appear
        // on two buttons. At most four options are kept.
        fourTarget.add(target);
        Collections.shuffle(listWordsEncode);
        for (int index = 0; index < listWordsEncode.size(); index++) {
            String s = listWordsEncode.get(index);
            if (!target.equals(s)) {
                fourTarget.add(s);
            }
            if (fourTarget.size() >= 4) {
                break;
            }
        }
        Collections.shuffle(fourTarget);
        // As many buttons are written as there are options; with fewer than four, the remaining
        // buttons keep their earlier text.
        for (int index = 0; index < fourTarget.size(); index++) {
            mListBtns.get(index).setText(fourTarget.get(index));
        }

        //播放声音
        mBooleanIsPlayingSound = true;
        mImagePlaySound.clearAnimation();
        final AnimationDrawable animationDrawable = (AnimationDrawable) mImagePlaySound.getBackground();
        animationDrawable.start();

        // In test mode the asset prompt plays first, and its stop callback starts the phrase
        // recording.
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
                    // Fields are read when the prompt ends, so the values used are the ones
                    // current at that moment.
                    String localWord = mStringCiYuEncode + ".MP3";
                    String path = SharedPreferencesUtil.getInstance(getContext()).getRawPath("raw_ci");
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
            }).setAssetsName(getContext(), "find_ciyu.MP3").start();
        } else {
            // Outside test mode the phrase recording starts right away, using the same path rule
            // as the replay tap.
            String localWord = mStringCiYuEncode + ".MP3";
            String path = SharedPreferencesUtil.getInstance(getContext()).getRawPath("raw_ci");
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

        // Option taps are enabled at once, even while the recording is still playing.
        mBooleanCanClick = true;
    }

    /**
     * Removes every pending callback and message on mHandler, including a delayed wrong-answer
     * reset. Nothing in this class calls it.
     */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }
}

/*
 * Shows up to five flash cards for the words passed in the "word_items" extra, with five indicator
 * tabs above them that mirror the cards. setCardData builds one CardBean per word and fills the
 * tabs, and the CardView callbacks render each card, move the arrows and tabs, and start audio.
 * playSound keeps exactly one word flagged as playing and blinks that card's speaker icon through
 * mHandler until the player's stop callback resets it. mListData, mImageIsPlayingSound and the
 * handler counter are shared between these paths and the main thread. Tapping a card's tv_lx view
 * opens LxActivity with request code 2, and the "current_word" it returns scrolls back to the
 * matching card.
 */
package com.lz.localgameszk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameszk.R;
import com.lz.localgameszk.bean.DanYuanBean;
import com.lz.localgameszk.interfac.CustClickListener;
import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameszk.utils.MediaPlayerUtils;
import com.lz.localgameszk.utils.ScreenUtils;
import com.lz.localgameszk.utils.ThreadPoolUtils;
import com.lz.localgameszk.utils.db.DbService;
import com.lz.localgameszk.view.FitSizeFrameLayout;
import com.lz.localgameszk.view.FitSizeView;
import com.lz.localgameszk.view.TextMidBlodCiYuTextView;
import com.lz.localgameszk.view.cardview.CardBean;
import com.lz.localgameszk.view.cardview.CardView;
import com.lz.localgameszk.view.cardview.OnItemStatusChange;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 生字卡片页面
 */
public class SzkActivity extends BaseActivity {
    /**
     * Message code used only by mHandler; each handled message reposts itself after 150 ms, so the
     * icon keeps blinking until canclePlaySound removes it.
     */
    private static final int SOUND_ANIMATION = 100;

    /**
     * Only the first five entries become cards, but selectWord checks learned status for every
     * entry, in list order.
     */
    private List<DanYuanBean.WordItemsBean> mListWords;     //所有生字词
    private ArrayList<String> mListAllGrx;                  //所有归类项
    private int mIntDyid;                                   //当前课文id
    private String mStringNjid;                             //当前年级id
    private CardView mCardView;                             //卡片布局
    private ImageView mImageLastCard;                       //上一页的箭头
    private ImageView mImageNextCard;                       //下一页的箭头
    /**
     * Filled after being handed to setAdapter, then notifyDataSetChanged is called. Entry i wraps
     * mListWords.get(i) and carries cardxh equal to i + 1 as a string.
     */
    private List<CardBean> mListData;                       //卡片的所有数据
    private FrameLayout mFrameWord1;                        //字母1
    private ImageView mImageSelectWord1;                    //字母图标1，选中状态
    private View mViewNormalWord1;                          //正常状态点点1
    private TextView mTextWord1;                            //显示内容1
    private FrameLayout mFrameWord2;                        //字母2
    private ImageView mImageSelectWord2;                    //字母图标2，选中状态
    private View mViewNormalWord2;                          //正常状态点点2
    private TextView mTextWord2;                            //显示内容2
    private FrameLayout mFrameWord3;                        //字母3
    private ImageView mImageSelectWord3;                    //字母图标3，选中状态
    private View mViewNormalWord3;                          //正常状态点点3
    private TextView mTextWord3;                            //显示内容3
    private FrameLayout mFrameWord4;                        //字母4
    private ImageView mImageSelectWord4;                    //字母图标4，选中状态
    private View mViewNormalWord4;                          //正常状态点点4
    private TextView mTextWord4;                            //显示内容4
    private FrameLayout mFrameWord5;                        //字母5
    private ImageView mImageSelectWord5;                    //字母图标5，选中状态
    private View mViewNormalWord5;                          //正常状态点点5
    private TextView mTextWord5;                            //显示内容5
    /**
     * The four mListShow* lists run in parallel: entry i of each belongs to indicator tab i and
     * card i. setCardData clears and rebuilds them together, and selectWord reads them by the same
     * index.
     */
    private List<FrameLayout> mListShowWordFrameLayout;     //显示的字母的容器布局
    private List<ImageView> mListShowWordSelectImageView;   //显示的字母图标，选中状态
    private List<View> mListShowWordNormalView;             //显示的字母图标，正常状态
    private List<TextView> mListShowWordTextView;           //显示的字母内容
    private LinearLayout mLinearVoiceSwitch;                //语音开关
    private FitSizeFrameLayout mFrameVoiceSwitchBg;         //开关布局
    private FitSizeView mViewVoiceOpen;                     //开启
    private FitSizeView mViewVoiceClose;                    //关闭
    /**
     * Speaker icon of the card whose sound is animating, or null when nothing is. Every stop path
     * sets it back to sz_yellow_lb2 before clearing it, so no card is left showing the lb1 frame.
     */
    private ImageView mImageIsPlayingSound;                 //当前播放语音的图标

    /**
     * One listener shared by the back button, both arrows, the five tabs and the voice switch;
     * onPageViewClick tells them apart by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flags are set before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_szk);

        initView();
    }

    /**
     * 页面初始化
     */
    private void initView() {
        //返回
        ImageView imageBack = (ImageView) findViewById(R.id.iv_back);
        imageBack.setOnClickListener(mClickListener);

        //所有单词数据
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra is cast to a word list without a type check; a missing extra leaves
            // mListWords null, which the guard below turns into finish().
            Serializable serializable = bundle.getSerializable("word_items");
            if (null != serializable) {
                mListWords = (List<DanYuanBean.WordItemsBean>) serializable;
            }
        }

        //所有归类项
        mListAllGrx = getIntent().getStringArrayListExtra("all_grx");

        //获取课文id
        mIntDyid = getIntent().getIntExtra("dyid", 0);

        //年级id
        mStringNjid = getIntent().getStringExtra("njid");

        //关闭页面的条件
        if (mListWords == null || mListWords.size() <= 0 || mListAllGrx == null || mListAllGrx.size() <= 0) {
            // Returning here skips all view lookups and listeners, so no code below runs with
            // empty data; the overridden finish() still tears down the player and handler.
            finish();
            return;
        }

        //记录
        SharedPreferencesUtil.getInstance(SzkActivity.this).setZzx(mStringNjid, mIntDyid);

        //初始化字母指引组件
        mFrameWord1 = (FrameLayout) findViewById(R.id.fl_word1);
        mFrameWord2 = (FrameLayout) findViewById(R.id.fl_word2);
        mFrameWord3 = (FrameLayout) findViewById(R.id.fl_word3);
        mFrameWord4 = (FrameLayout) findViewById(R.id.fl_word4);
        mFrameWord5 = (FrameLayout) findViewById(R.id.fl_word5);

        mImageSelectWord1 = (ImageView) findViewById(R.id.iv_select_word1);
        mImageSelectWord2 = (ImageView) findViewById(R.id.iv_select_word2);
        mImageSelectWord3 = (ImageView) findViewById(R.id.iv_select_word3);
        mImageSelectWord4 = (ImageView) findViewById(R.id.iv_select_word4);
        mImageSelectWord5 = (ImageView) findViewById(R.id.iv_select_word5);

        mViewNormalWord1 = findViewById(R.id.view_normal_word1);
        mViewNormalWord2 = findViewById(R.id.view_normal_word2);
        mViewNormalWord3 = findViewById(R.id.view_normal_word3);
        mViewNormalWord4 = findViewById(R.id.view_normal_word4);
        mViewNormalWord5 = findViewById(R.id.view_normal_word5);

        mTextWord1 = (TextView) findViewById(R.id.tv_word1);
        mTextWord2 = (TextView) findViewById(R.id.tv_word2);
        mTextWord3 = (TextView) findViewById(R.id.tv_word3);
        mTextWord4 = (TextView) findViewById(R.id.tv_word4);
        mTextWord5 = (TextView) findViewById(R.id.tv_word5);

        // All five tabs start hidden; setCardData makes visible only as many as there are cards.
        mFrameWord1.setVisibility(View.GONE);
        mFrameWord2.setVisibility(View.GONE);
        mFrameWord3.setVisibility(View.GONE);
        mFrameWord4.setVisibility(View.GONE);
        mFrameWord5.setVisibility(View.GONE);

        mListShowWordFrameLayout = new ArrayList<>();
        mListShowWordSelectImageView = new ArrayList<>();
        mListShowWordNormalView = new ArrayList<>();
        mListShowWordTextView = new ArrayList<>();

        // Listeners go on all five tabs, but hidden tabs cannot be tapped, so only tabs with a
        // card behind them trigger a scroll.
        mFrameWord1.setOnClickListener(mClickListener);
        mFrameWord2.setOnClickListener(mClickListener);
        mFrameWord3.setOnClickListener(mClickListener);
        mFrameWord4.setOnClickListener(mClickListener);
        mFrameWord5.setOnClickListener(mClickListener);

        //初始化语音开关组件
        mLinearVoiceSwitch = (LinearLayout) findViewById(R.id.ll_voice_switch);
        mFrameVoiceSwitchBg = (FitSizeFrameLayout) findViewById(R.id.fl_voice_switch_bg);
        mViewVoiceOpen = (FitSizeView) findViewById(R.id.view_voice_open);
        mViewVoiceClose = (FitSizeView) findViewById(R.id.view_voice_close);

        // Syncs the switch visuals with the stored preference before the listener is attached, so
        // the first tap toggles from the shown state.
        checkVoiceStatus();

        mLinearVoiceSwitch.setOnClickListener(mClickListener);

        //初始化卡片数据
        mImageLastCard = (ImageView) findViewById(R.id.iv_last_card);
        mImageNextCard = (ImageView) findViewById(R.id.iv_next_card);
        mCardView = (CardView) findViewById(R.id.card_view);

        //布局样式
        mListData = new ArrayList<>();
        // A single layout type; onCardItemConvert checks for it before binding anything.
        int[] layouts = new int[]{R.layout.item_szk_card};
        mCardView.setAdapter(layouts, mListData, new OnItemStatusChange() {
            //初始化布局
            @Override
            protected void onCardItemConvert(final ViewHolder holder, CardBean cardBean, int position) {
                // Called for each card the adapter binds; the holder may be recycled from another
                // card, so every view is reset here.
                if (cardBean.getResLayout() == R.layout.item_szk_card) {
                    final DanYuanBean.WordItemsBean wordItemsBean = cardBean.getWordItemsBean();
                    if (wordItemsBean == null) {
                        return;
                    }
                    //显示的生字（需要高亮的内容）
                    String wordDecoder;
                    TextView textWord = holder.getView(R.id.tv_word);
                    String word = wordItemsBean.getWord();
                    if (TextUtils.isEmpty(word)) {
                        wordDecoder = "";
                    } else {
                        // The one-argument URLDecoder.decode turns %xx escapes and '+' back into
                        // text; the decoded word is shown and later used as the highlight pattern.
                        wordDecoder = URLDecoder.decode(word);
                    }
                    textWord.setText(wordDecoder);

                    //词语
                    LinearLayout linearCiyuContainer = holder.getView(R.id.ll_cy_container);
                    // Hides every existing phrase view first, so phrases left over from the card
                    // this holder showed before do not stay visible.
                    int childCount = linearCiyuContainer.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        linearCiyuContainer.getChildAt(index).setVisibility(View.GONE);
                    }
                    List<String> listCiyu = wordItemsBean.getCiyu();
                    if (listCiyu != null && listCiyu.size() > 0) {
                        for (int index = 0; index < listCiyu.size(); index++) {
                            TextMidBlodCiYuTextView textTemp;
                            // Existing children are reused by index and new ones appended only
                            // when needed. For example, a container with 2 children and a card
                            // with 3 phrases reuses children 0 and 1 and adds a third; a later
                            // card with 1 phrase shows only child 0.
                            if (index < childCount) {
                                // The cast assumes every child of ll_cy_container is a
                                // TextMidBlodCiYuTextView, which holds for the views this method
                                // adds.
                                textTemp = (TextMidBlodCiYuTextView) linearCiyuContainer.getChildAt(index);
                            } else {
                                textTemp = new TextMidBlodCiYuTextView(SzkActivity.this);
                                textTemp.setTextColor(Color.parseColor("#414141"));
                                textTemp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                                textTemp.setGravity(Gravity.CENTER);
                                textTemp.setIncludeFontPadding(false);
                                textTemp.setLetterSpacing(0.1f);
                                linearCiyuContainer.addView(textTemp);
                            }
                            String ciyuDecoder;
                            String ciyu = listCiyu.get(index);
                            if (TextUtils.isEmpty(ciyu)) {
                                ciyuDecoder = "";
                            } else {
                                ciyuDecoder = URLDecoder.decode(ciyu);
                            }
                            //将词语里面的对应生字高亮显示
                            ciyuDecoder = ciyuDecoder.replace(wordDecoder, "<font color=" + "#f2752a" + ">" + wordDecoder + "</font>");
                            textTemp.setText(Html.fromHtml(ciyuDecoder));
                            textTemp.setVisibility(View.VISIBLE);
                            // The params are LinearLayout params because the container is a
                            // LinearLayout. The first phrase gets no top margin and each later one
                            // gets 17 dp converted to pixels.
                            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) textTemp.getLayoutParams();
                            if (index == 0) {
                                param.topMargin = 0;
                            } else {
                                param.topMargin = ScreenUtils.dp2px(SzkActivity.this, 17);
                            }
                            textTemp.setLayoutParams(param);
                        }
                    }

                    //播放语音
                    final ImageView imagePlaySound = holder.getView(R.id.iv_play_sound);
                    imagePlaySound.setOnClickListener(new CustClickListener() {
                        @Override
                        protected void onViewClick(View view) {
                            // The cardxh value is 1-based, so subtracting one gives the index in
                            // mListData; card "3" plays index 2.
                            playSound(Integer.parseInt(cardBean.getCardxh()) - 1);
                        }
                    });

                    //点击卡片主内容，播放语音
                    FrameLayout frameCardContent = holder.getView(R.id.fl_card_content);
                    frameCardContent.setOnClickListener(new CustClickListener() {
                        @Override
                        protected void onViewClick(View view) {
                            // Tapping the card body goes through the same handler as the speaker
                            // button, so both take one path into playSound.
                            imagePlaySound.performClick();
                        }
                    });

                    //跳转到LxActivity
                    TextView textLx = holder.getView(R.id.tv_lx);
                    textLx.setOnClickListener(new CustClickListener() {
                        @Override
                        protected void onViewClick(View view) {
                            // Before leaving, this clears the card's playing flag, resets the
                            // tracked icon and calls destory on the player, so the sound does not
                            // carry on under LxActivity.
                            mListData.get(Integer.parseInt(cardBean.getCardxh()) - 1).getWordItemsBean().setPlayingSound(false);
                            if (mImageIsPlayingSound != null) {
                                mImageIsPlayingSound.setImageResource(R.mipmap.sz_yellow_lb2);
                                mImageIsPlayingSound = null;
                            }
                            MediaPlayerUtils.getInstance().destory();

                            Intent intent = new Intent(SzkActivity.this, LxActivity.class);
                            Bundle bundle = new Bundle();
                            // Forwards the same extras this activity received, plus the tapped
                            // card's 0-based index as lx_position; request code 2 is matched in
                            // onActivityResult.
                            bundle.putSerializable("word_items", (Serializable) mListWords);
                            intent.putExtras(bundle);
                            intent.putStringArrayListExtra("all_grx", mListAllGrx);
                            intent.putExtra("dyid", mIntDyid);
                            intent.putExtra("njid", mStringNjid);
                            intent.putExtra("lx_position", Integer.parseInt(cardBean.getCardxh()) - 1);
                            startActivityForResult(intent, 2);
                        }
                    });
                }
            }

            @Override
            public void onItemPositionChanged(int position, boolean isSlideLeft) {
                super.onItemPositionChanged(position, isSlideLeft);
                if (position == 0) {
                    mImageLastCard.setVisibility(View.GONE);
                } else {
                    mImageLastCard.setVisibility(View.VISIBLE);
                }
                if (mListData != null && mListData.size() > 0 && position == mListData.size() - 1) {
                    mImageNextCard.setVisibility(View.GONE);
                } else {
                    mImageNextCard.setVisibility(View.VISIBLE);
                }

                //切换字母指引组件
                selectWord(position);
            }

            @Override
            public void canPlaySound(int index) {
                super.canPlaySound(index);
                //自动播放语音
                if (SharedPreferencesUtil.getInstance(SzkActivity.this).getVoiceSwitchStatus()) {
                    playSound(index);
                } else {
                    for (int adapterIndex = 0; adapterIndex < mListData.size(); adapterIndex++) {
                        mListData.get(adapterIndex).getWordItemsBean().setPlayingSound(false);
                    }
                    if (mImageIsPlayingSound != null) {
                        mImageIsPlayingSound.setImageResource(R.mipmap.sz_yellow_lb2);
                        mImageIsPlayingSound = null;
                    }
                    MediaPlayerUtils.getInstance().destory();
                }
            }
        });

        mImageLastCard.setOnClickListener(mClickListener);
        mImageNextCard.setOnClickListener(mClickListener);

        //填充卡片内容
        setCardData();
    }

    /**
     * 卡片数据
     */
    private void setCardData() {
        // Collects the five widget sets in tab order, so index i of each list is tab i and can be
        // picked up by card index below.
        List<FrameLayout> listAllWordFrameLayout = new ArrayList<>();
        listAllWordFrameLayout.add(mFrameWord1);
        listAllWordFrameLayout.add(mFrameWord2);
        listAllWordFrameLayout.add(mFrameWord3);
        listAllWordFrameLayout.add(mFrameWord4);
        listAllWordFrameLayout.add(mFrameWord5);

        List<ImageView> listAllWordSelectImageView = new ArrayList<>();
        listAllWordSelectImageView.add(mImageSelectWord1);
        listAllWordSelectImageView.add(mImageSelectWord2);
        listAllWordSelectImageView.add(mImageSelectWord3);
        listAllWordSelectImageView.add(mImageSelectWord4);
        listAllWordSelectImageView.add(mImageSelectWord5);

        List<View> listAllWordNormalView = new ArrayList<>();
        listAllWordNormalView.add(mViewNormalWord1);
        listAllWordNormalView.add(mViewNormalWord2);
        listAllWordNormalView.add(mViewNormalWord3);
        listAllWordNormalView.add(mViewNormalWord4);
        listAllWordNormalView.add(mViewNormalWord5);

        List<TextView> listAllWordTextView = new ArrayList<>();
        listAllWordTextView.add(mTextWord1);
        listAllWordTextView.add(mTextWord2);
        listAllWordTextView.add(mTextWord3);
        listAllWordTextView.add(mTextWord4);
        listAllWordTextView.add(mTextWord5);

        // Capped at five because there are only five tabs. For example, 8 words give 5 cards with
        // tabs 1–5 shown, and 3 words give 3 cards with tabs 4 and 5 still hidden.
        int count = Math.min(mListWords.size(), 5);
        // Cleared first, so running this again rebuilds the shown-tab lists instead of appending
        // duplicates.
        mListShowWordFrameLayout.clear();
        mListShowWordSelectImageView.clear();
        mListShowWordNormalView.clear();
        mListShowWordTextView.clear();
        for (int index = 0; index < count; index++) {
            CardBean cardBean = new CardBean();
            // The 1-based card number is stored as a string; the click handlers parse it and
            // subtract one to get back to the index.
            cardBean.setCardxh((index + 1) + "");
            cardBean.setResLayout(R.layout.item_szk_card);
            DanYuanBean.WordItemsBean wordItemsBean = mListWords.get(index);
            cardBean.setWordItemsBean(wordItemsBean);

            //显示的组件
            mListShowWordFrameLayout.add(listAllWordFrameLayout.get(index));
            listAllWordFrameLayout.get(index).setVisibility(View.VISIBLE);
            mListShowWordSelectImageView.add(listAllWordSelectImageView.get(index));
            mListShowWordNormalView.add(listAllWordNormalView.get(index));
            mListShowWordTextView.add(listAllWordTextView.get(index));
            String wordDecoder;
            String word = wordItemsBean.getWord();
            if (TextUtils.isEmpty(word)) {
                wordDecoder = "";
            } else {
                wordDecoder = URLDecoder.decode(word);
            }
            // Tab text uses the same empty-or-decode rule as the card face, so a tab and its card
            // show the same string.
            listAllWordTextView.get(index).setText(wordDecoder);

            mListData.add(cardBean);
        }
        // Tells the card view to bind only after all cards are in mListData.
        mCardView.notifyDataSetChanged();

        //自动播放语音
        if (SharedPreferencesUtil.getInstance(SzkActivity.this).getVoiceSwitchStatus()) {
            // The scroll to the first card happens only when the voice switch is on; with it off,
            // no scroll is requested here.
            mCardView.scrollToPosition(0);
        }
    }

    /**
     * 切换字母指引组件
     *
     * @param selectIndex
     */
    private void selectWord(final int selectIndex) {
        // Negative or out-of-range positions change nothing, so a position with no tab leaves the
        // tabs as they were.
        if (selectIndex < 0) {
            return;
        }
        if (mListShowWordFrameLayout == null || mListShowWordSelectImageView == null ||
                mListShowWordNormalView == null || mListShowWordTextView == null ||
                mListShowWordFrameLayout.size() <= selectIndex ||
                mListShowWordSelectImageView.size() <= selectIndex ||
                mListShowWordNormalView.size() <= selectIndex ||
                mListShowWordTextView.size() <= selectIndex) {
            return;
        }

        // The database lookups run on the thread pool, and the results are applied through
        // runOnUiThread because the tab views may only be changed on the main thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<Boolean> listHasLearn = new ArrayList<>();
                for (int wordIndex = 0; wordIndex < mListWords.size(); wordIndex++) {
                    DanYuanBean.WordItemsBean wordItemsBean = mListWords.get(wordIndex);
                    // The list gets one entry per word in mListWords, in order; tabs cover the
                    // first words, so tab i reads entry i.
                    boolean inSzk = DbService.getInstance(SzkActivity.this).isInSzk(mStringNjid, mIntDyid, wordItemsBean);
                    listHasLearn.add(inSzk);
                }
                SzkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int wordIndex = 0; wordIndex < mListShowWordFrameLayout.size(); wordIndex++) {
                            ImageView imageSelect = mListShowWordSelectImageView.get(wordIndex);
                            View viewNormal = mListShowWordNormalView.get(wordIndex);
                            TextView textWord = mListShowWordTextView.get(wordIndex);

                            boolean hasLearn = listHasLearn.get(wordIndex);
                            // The selected tab shows its select image instead of the dot at 30 dp,
                            // using the sz_green_zk_s icon when the word is learned and
                            // sz_green_zk_s_wx when it is not. Other tabs show the dot at 22 dp
                            // with a colour chosen by learned status.
                            if (wordIndex == selectIndex) {
                                imageSelect.setVisibility(View.VISIBLE);
                                viewNormal.setVisibility(View.GONE);
                                textWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                                if (hasLearn) {
                                    textWord.setTextColor(Color.parseColor("#414141"));
                                    imageSelect.setImageResource(R.mipmap.sz_green_zk_s);
                                } else {
                                    textWord.setTextColor(Color.parseColor("#9f6e34"));
                                    imageSelect.setImageResource(R.mipmap.sz_green_zk_s_wx);
                                }
                            } else {
                                imageSelect.setVisibility(View.GONE);
                                viewNormal.setVisibility(View.VISIBLE);
                                textWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                                textWord.setTextColor(Color.parseColor("#a8864d"));
                                if (hasLearn) {
                                    textWord.setTextColor(Color.parseColor("#8c6e33"));
                                } else {
                                    textWord.setTextColor(Color.parseColor("#c29856"));
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 播放语音
     *
     * @param index
     */
    private void playSound(final int index) {
        // Returns without doing anything when the index is negative, the list is empty, or that
        // card is already flagged as playing, so a second tap during playback does not restart it.
        if (index < 0) {
            return;
        }
        if (mListData == null || mListData.size() <= 0) {
            return;
        }
        if (mListData.get(index).getWordItemsBean().isPlayingSound()) {
            return;
        }

        // Sets the playing flag on exactly one bean, so only the chosen card counts as playing.
        for (int adapterIndex = 0; adapterIndex < mListData.size(); adapterIndex++) {
            DanYuanBean.WordItemsBean wordItemsBeanTemp = mListData.get(adapterIndex).getWordItemsBean();
            if (adapterIndex == index) {
                wordItemsBeanTemp.setPlayingSound(true);
            } else {
                wordItemsBeanTemp.setPlayingSound(false);
            }
        }

        // Stops the previous blink and resets the old icon before scheduling the first toggle, so
        // two icons never blink at once.
        canclePlaySound();
        if (mImageIsPlayingSound != null) {
            mImageIsPlayingSound.setImageResource(R.mipmap.sz_yellow_lb2);
        }
        startPlaySound();

        if (mCardView.getItemViewByPosition(index) != null) {
            // The icon comes from the card view at the time of the call, so the blink follows the
            // card that is playing.
            mImageIsPlayingSound = mCardView.getItemViewByPosition(index).findViewById(R.id.iv_play_sound);
        }
        DanYuanBean.WordItemsBean wordItemsBean = mListData.get(index).getWordItemsBean();
        // The path joins the stored raw_full path, the njid and the raw, undecoded word with
        // ".MP3". For example, njid "3" and word "abc" give <raw_full path>/3/abc.MP3.
        String netPath = SharedPreferencesUtil.getInstance(SzkActivity.this).getRawPath("raw_full") + "/" + mStringNjid + "/" + wordItemsBean.getWord() + ".MP3";
        // The listener is set before setNetPath and start in one chain. Only stop changes any
        // state; the other callbacks just log.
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
                // Playback end clears the flag, stops the blink, and resets both this card's icon
                // and the tracked icon, which can be the same view.
                mListData.get(index).getWordItemsBean().setPlayingSound(false);
                canclePlaySound();
                if (mCardView.getItemViewByPosition(index) != null) {
                    ImageView imagePlaySound = mCardView.getItemViewByPosition(index).findViewById(R.id.iv_play_sound);
                    imagePlaySound.setImageResource(R.mipmap.sz_yellow_lb2);
                }
                if (mImageIsPlayingSound != null) {
                    mImageIsPlayingSound.setImageResource(R.mipmap.sz_yellow_lb2);
                    mImageIsPlayingSound = null;
                }
            }

            @Override
            public void reset() {
                Log.e("fergfreg", "reset: 重置");
            }
        }).setNetPath(netPath).start();
    }

    /**
     * 设置语音开关的状态
     */
    private void checkVoiceStatus() {
        // Reads the stored switch each time, so the switch visuals always match the preference
        // after a toggle.
        if (!SharedPreferencesUtil.getInstance(SzkActivity.this).getVoiceSwitchStatus()) {
            //关闭
            mFrameVoiceSwitchBg.setBackgroundColor(Color.parseColor("#b3cda4"));
            mViewVoiceOpen.setVisibility(View.GONE);
            mViewVoiceClose.setVisibility(View.VISIBLE);
        } else {
            //打开
            mFrameVoiceSwitchBg.setBackgroundColor(Color.parseColor("#6fb761"));
            mViewVoiceOpen.setVisibility(View.VISIBLE);
            mViewVoiceClose.setVisibility(View.GONE);
        }
    }

    /**
     * 点击监听
     *
     * @param v
     */
    private void onPageViewClick(View v) {
        // Returns early when mAntiShake.check(v) reports true, which drops the click before any
        // branch runs.
        if (mAntiShake.check(v)) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.ll_voice_switch) {
            //打开关闭语音
            SharedPreferencesUtil.getInstance(SzkActivity.this).setVoiceSwitchStatus(!SharedPreferencesUtil.getInstance(SzkActivity.this).getVoiceSwitchStatus());
            checkVoiceStatus();
        } else if (viewId == R.id.iv_last_card) {
            //上一张卡片
            if (mCardView == null) {
                return;
            }
            mCardView.lastPage();
        } else if (viewId == R.id.iv_next_card) {
            //下一张卡片
            if (mCardView == null) {
                return;
            }
            mCardView.nextPage();
        }

        //点击指引选择
        if (viewId == R.id.fl_word1) {
            //第一张卡片
            if (mCardView == null) {
                return;
            }
            mCardView.scrollToPosition(0);
        }
        if (viewId == R.id.fl_word2) {
            //第二张卡片
            if (mCardView == null) {
                return;
            }
            mCardView.scrollToPosition(1);
        }
        if (viewId == R.id.fl_word3) {
            //第三张卡片
            if (mCardView == null) {
                return;
            }
            mCardView.scrollToPosition(2);
        }
        if (viewId == R.id.fl_word4) {
            //第四张卡片
            if (mCardView == null) {
                return;
            }
            mCardView.scrollToPosition(3);
        }
        if (viewId == R.id.fl_word5) {
            //第五张卡片
            if (mCardView == null) {
                return;
            }
            mCardView.scrollToPosition(4);
        }
    }

    /**
     * 开启语音动画
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SOUND_ANIMATION) {
                mLongHelpSoundAnimation++;
                if (mImageIsPlayingSound != null) {
                    if (mLongHelpSoundAnimation % 2 == 0) {
                        mImageIsPlayingSound.setImageResource(R.mipmap.sz_yellow_lb2);
                    } else {
                        mImageIsPlayingSound.setImageResource(R.mipmap.sz_yellow_lb1);
                    }
                }
                startPlaySound();
            }
        }
    };

    /**
     * The blink counter; canclePlaySound puts it back to 0 so each new sound starts on the lb1
     * frame.
     */
    private long mLongHelpSoundAnimation = 0;

    private void startPlaySound() {
        if (mHandler == null) {
            return;
        }
        // Removing before sending keeps at most one pending blink message.
        mHandler.removeMessages(SOUND_ANIMATION);
        mHandler.sendEmptyMessageDelayed(SOUND_ANIMATION, 150);
    }

    private void canclePlaySound() {
        if (mHandler == null) {
            return;
        }
        mLongHelpSoundAnimation = 0;
        // Resets the counter and drops the pending message, which ends the blink loop because only
        // a handled message reposts itself.
        mHandler.removeMessages(SOUND_ANIMATION);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every exit, including the early finish in initView, and releases the player and
        // all pending handler messages.
        MediaPlayerUtils.getInstance().destory();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 2 with RESULT_OK and a non-empty "current_word" moves the
        // cards.
        if (data == null) {
            return;
        }
        if (2 == requestCode) {
            if (RESULT_OK == resultCode) {
                String stringExtra = data.getStringExtra("current_word");
                if (!TextUtils.isEmpty(stringExtra)) {
                    if (mListData != null) {
                        int cardIndex = -1;
                        for (int index = 0; index < mListData.size(); index++) {
                            // Compares against each card's decoded word and scrolls to the first
                            // match; with no match cardIndex stays −1 and the current card stays.
                            if (stringExtra.equals(URLDecoder.decode(mListData.get(index).getWordItemsBean().getWord()))) {
                                cardIndex = index;
                                break;
                            }
                        }
                        if (mCardView != null && cardIndex >= 0) {
                            mCardView.scrollToPosition(cardIndex);
                        }
                    }
                }
            }
        }
    }
}

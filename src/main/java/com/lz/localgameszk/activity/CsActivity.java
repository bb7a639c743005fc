/*
 * Reads a word list and a string list from the launching intent and turns each word into two
 * levels with two different modes drawn at random from 1 to 4, then shuffles all the levels. Each
 * level is shown in one of four game views, and this activity is passed to that view as its
 * IOnLxComplete callback. onLxRight moves the shared position on and, after 1.5 s, loads the next
 * level or shows a completion float whose button rebuilds the sequence and starts again. A
 * one-shot layout listener scales the views to fit the content area, and finish releases views,
 * shared players and pending handler work.
 */
package com.lz.localgameszk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameszk.R;
import com.lz.localgameszk.bean.DanYuanBean;
import com.lz.localgameszk.interfac.CustClickListener;
import com.lz.localgameszk.interfac.IOnBtnClick;
import com.lz.localgameszk.interfac.IOnLxComplete;
import com.lz.localgameszk.utils.FloatShowUtil;
import com.lz.localgameszk.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgameszk.utils.MediaPlayerUtils;
import com.lz.localgameszk.utils.ScreenUtils;
import com.lz.localgameszk.view.KzView;
import com.lz.localgameszk.view.TyView;
import com.lz.localgameszk.view.ZcView;
import com.lz.localgameszk.view.ZzView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CsActivity extends BaseActivity implements IOnLxComplete {

    /**
     * The four background frames and the four game views are shown one at a time by loadLevel
     * according to the current level's mode.
     */
    private ImageView mImageBack;
    private FrameLayout mFrameRoot;
    private FrameLayout mFrameBg1;
    private FrameLayout mFrameBg2;
    private FrameLayout mFrameBg3;
    private KzView mKzView;
    private TyView mTyView;
    private ZzView mZzView;
    private ZcView mZcView;

    /**
     * 浮层
     */
    private FrameLayout mFrameFloat;

    private CustClickListener mClickListener = new CustClickListener() {

        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    private ArrayList<String> mListAllGrx;
    private List<DanYuanBean.WordItemsBean> mListWords;

    /**
     * Bound to the main looper, so the delayed level loads and the completion float run on the UI
     * thread; finish clears its queue.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds two entries per word, so 3 words give 6 levels and "/6" in the total counter; it is
     * cleared and rebuilt on restart.
     */
    private List<CsLevelBean> mListCsLevels = new ArrayList<>();

    /**
     * 当前位置
     */
    private int mIntCurrentPositon;

    /**
     * 当前位置
     */
    private TextView mTextCurrentPosition;
    /**
     * 总数
     */
    private TextView mTextTotalCnt;

    private int mIntDyid;

    private String mStringNjid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cs);

        initView();
    }

    private void initView() {
        Bundle mBundleData = getIntent().getExtras();
        if (mBundleData != null) {
            Object serializable = mBundleData.getSerializable("word_items");
            if (serializable != null) {
                mListWords = (List<DanYuanBean.WordItemsBean>) serializable;
            }
        }

        mListAllGrx = getIntent().getStringArrayListExtra("all_grx");

        mIntDyid = getIntent().getIntExtra("dyid", 0);

        mStringNjid = getIntent().getStringExtra("njid");

        // With a missing or empty list the activity closes before any view field is set, and
        // finish below copes with this through its null checks.
        if (mListWords == null || mListWords.size() <= 0 || mListAllGrx == null
                || mListAllGrx.size() <= 0) {
            finish();
            return;
        }
        mImageBack = findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(mClickListener);

        mFrameRoot = findViewById(R.id.fl_root);
        mFrameBg1 = findViewById(R.id.fl_bg1);
        mFrameBg2 = findViewById(R.id.fl_bg2);
        mFrameBg3 = findViewById(R.id.fl_bg3);

        mTextCurrentPosition = findViewById(R.id.tv_current_positon);
        mTextTotalCnt = findViewById(R.id.tv_total_cnt);

        // Shuffling the list of 1 to 4 and then taking its first two entries gives each word two
        // different modes, for example 3 and 1.
        List<Integer> modes = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            modes.add(i);
        }
        for (int i = 0; i < mListWords.size(); i++) {
            DanYuanBean.WordItemsBean wordItemsBean = mListWords.get(i);

            Collections.shuffle(modes);

            CsLevelBean csLevelBean1 = new CsLevelBean();
            csLevelBean1.mode = modes.get(0);
            csLevelBean1.wordItemsBean = wordItemsBean;
            mListCsLevels.add(csLevelBean1);

            CsLevelBean csLevelBean2 = new CsLevelBean();
            csLevelBean2.mode = modes.get(1);
            csLevelBean2.wordItemsBean = wordItemsBean;
            mListCsLevels.add(csLevelBean2);
        }
        // Shuffling the whole list mixes the words' levels, so a word's two modes need not come
        // next to each other.
        Collections.shuffle(mListCsLevels);

        mTextTotalCnt.setText("/" + mListCsLevels.size());

        final FrameLayout flContentKzZm = findViewById(R.id.fl_content_kz);

        mKzView = findViewById(R.id.view_kz);
        mTyView = findViewById(R.id.view_ty);
        mZzView = findViewById(R.id.view_zz);
        mZcView = findViewById(R.id.view_zc);

        // Sizes are only known after layout, so scaling waits for the first global layout and then
        // removes the listener so it runs once.
        flContentKzZm.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // 移除监听器，只执行一次
                flContentKzZm.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int flContentWidth = flContentKzZm.getWidth();
                int flContentHeight = flContentKzZm.getHeight();

                int kzWidth = ScreenUtils.getFitScreenSizeDp2Px(CsActivity.this, 100);
                int kzHeight = ScreenUtils.getFitScreenSizeDp2Px(CsActivity.this, 35);

                // Leaves room for the 100 x 35 dp area, which is subtracted from both dimensions
                // of the content frame.
                int maxWidth = flContentWidth - kzWidth;
                int maxHeight = flContentHeight - kzHeight;

                float itemW = ScreenUtils.getFitScreenSizeDp2Px(CsActivity.this, 567);
                float itemH = ScreenUtils.getFitScreenSizeDp2Px(CsActivity.this, 292);

                // The two views keep their natural size when they fit. Otherwise they shrink by
                // the tighter ratio: with 700 x 365 px free and a 900 x 460 px item, the scale is
                // min(0.778, 0.793) = 0.778.
                if (itemW <= maxWidth && itemH <= maxHeight) {
                } else {

                    float scale = Math.min(maxWidth * 1.0f / itemW, maxHeight * 1.0f / itemH);

                    // The pivot at the horizontal centre of the bottom edge keeps the bottom edge
                    // fixed while the view shrinks.
                    mKzView.setPivotX(itemW * 0.5f);
                    mKzView.setPivotY(itemH);
                    mKzView.setScaleX(scale);
                    mKzView.setScaleY(scale);

                    mTyView.setPivotX(itemW * 0.5f);
                    mTyView.setPivotY(itemH);
                    mTyView.setScaleX(scale);
                    mTyView.setScaleY(scale);
                }

                LinearLayout llScaleZz = mZzView.findViewById(R.id.ll_scale_zz);
                int zzWidth = ScreenUtils.getFitScreenSizeDp2Px(CsActivity.this, 670);
                int zzHeight = ScreenUtils.getFitScreenSizeDp2Px(CsActivity.this, 240);
                // Only the width is checked here, and the inner layout is scaled about its centre
                // instead of the whole view.
                if (zzWidth <= maxWidth) {
                } else {
                    float scale = maxWidth * 1.0f / zzWidth;
                    llScaleZz.setPivotX(zzWidth * 0.5f);
                    llScaleZz.setPivotY(zzHeight * 0.5f);
                    llScaleZz.setScaleX(scale);
                    llScaleZz.setScaleY(scale);
                }

                // The content frame is made visible only after any scale has been applied.
                flContentKzZm.setVisibility(View.VISIBLE);
            }
        });

        mFrameFloat = findViewById(R.id.fl_float);

        mIntCurrentPositon = 0;
        loadLevel();
    }

    /**
     * Shows the level at mIntCurrentPositon. The caller must keep the index below the list size,
     * which onLxRight checks before posting a load.
     */
    private void loadLevel() {

        mTextCurrentPosition.setText("" + (mIntCurrentPositon + 1));

        DanYuanBean.WordItemsBean wordItemsBean = mListCsLevels.get(mIntCurrentPositon).wordItemsBean;
        int mode = mListCsLevels.get(mIntCurrentPositon).mode;
        // Modes 1 and 2 share the first background frame, mode 3 uses the second and every other
        // mode uses the third.
        if (mode == 1 || mode == 2) {
            mFrameRoot.setBackgroundColor(Color.parseColor("#f8eaad"));
            mFrameBg1.setVisibility(View.VISIBLE);
            mFrameBg2.setVisibility(View.GONE);
            mFrameBg3.setVisibility(View.GONE);
            mImageBack.setImageResource(R.mipmap.sz_gn_back);
        } else if (mode == 3) {
            mFrameRoot.setBackgroundColor(Color.parseColor("#f8eaad"));
            mFrameBg1.setVisibility(View.GONE);
            mFrameBg2.setVisibility(View.VISIBLE);
            mFrameBg3.setVisibility(View.GONE);
            mImageBack.setImageResource(R.mipmap.sz_gn_back);
        } else {
            mFrameRoot.setBackgroundColor(Color.parseColor("#f8eaad"));
            mFrameBg1.setVisibility(View.GONE);
            mFrameBg2.setVisibility(View.GONE);
            mFrameBg3.setVisibility(View.VISIBLE);
            mImageBack.setImageResource(R.mipmap.sz_gn_back);
        }

        // Exactly one of the four views becomes visible and gets loadLevel, so a mode outside 1 to
        // 4 would load no view.
        if (mode == 1) {
            mKzView.setVisibility(View.VISIBLE);
            mKzView.loadLevel(wordItemsBean, mListAllGrx, true, true, mStringNjid, this);

            mTyView.setVisibility(View.GONE);
            mZzView.setVisibility(View.GONE);
            mZcView.setVisibility(View.GONE);
        } else if (mode == 2) {
            mKzView.setVisibility(View.GONE);

            mTyView.setVisibility(View.VISIBLE);
            mTyView.loadLevel(wordItemsBean, mListAllGrx, true, true, mStringNjid, this);

            mZzView.setVisibility(View.GONE);
            mZcView.setVisibility(View.GONE);
        } else if (mode == 3) {
            mKzView.setVisibility(View.GONE);
            mTyView.setVisibility(View.GONE);
            mZzView.setVisibility(View.VISIBLE);
            mZzView.loadLevel(wordItemsBean, mListAllGrx, true, mStringNjid, this);

            mZcView.setVisibility(View.GONE);
        } else if (mode == 4) {
            mKzView.setVisibility(View.GONE);
            mTyView.setVisibility(View.GONE);
            mZzView.setVisibility(View.GONE);

            mZcView.setVisibility(View.VISIBLE);
            mZcView.loadLevel(wordItemsBean, mListAllGrx, true, mStringNjid, this);
        }
    }

    private void onPageViewClick(View view) {
        // A click that mAntiShake.check flags is ignored.
        if (mAntiShake.check(view)) {
            return;
        }

        int id = view.getId();

        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Releases after super.finish. mZzView and mZcView may be null when initView closed early,
        // and the media and sound singletons are shared, so other screens using them lose their
        // state as well.
        super.finish();

        if (mZzView != null) {
            mZzView.release();
        }
        if (mZcView != null) {
            mZcView.release();
        }

        MediaPlayerUtils.getInstance().destory();
        SoundPoolUtil.getInstance().release();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLxRight(DanYuanBean.WordItemsBean wordItemsBeanLx) {
        // The position moves on before the bounds check, so reaching the list size means the last
        // level has been answered.
        mIntCurrentPositon += 1;

        if (mIntCurrentPositon >= mListCsLevels.size()) {
            // After the last level a 1.5 s delay comes before the completion float. Its button
            // rebuilds and reshuffles the levels from mListWords and restarts at zero.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    FloatShowUtil.showCeShiCompleteFloat(CsActivity.this, mFrameFloat, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... args) {
                            mListCsLevels.clear();

                            List<Integer> modes = new ArrayList<>();
                            for (int i = 1; i <= 4; i++) {
                                modes.add(i);
                            }
                            for (int i = 0; i < mListWords.size(); i++) {
                                DanYuanBean.WordItemsBean wordItemsBean = mListWords.get(i);

                                Collections.shuffle(modes);

                                CsLevelBean csLevelBean1 = new CsLevelBean();
                                csLevelBean1.mode = modes.get(0);
                                csLevelBean1.wordItemsBean = wordItemsBean;
                                mListCsLevels.add(csLevelBean1);

                                CsLevelBean csLevelBean2 = new CsLevelBean();
                                csLevelBean2.mode = modes.get(1);
                                csLevelBean2.wordItemsBean = wordItemsBean;
                                mListCsLevels.add(csLevelBean2);
                            }
                            Collections.shuffle(mListCsLevels);

                            mIntCurrentPositon = 0;
                            loadLevel();
                        }
                    });
                }
            }, 1500);

        } else {
            // The next level replaces the current one after 1.5 s; finish removes this pending
            // load.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadLevel();
                }
            }, 1500);
        }
    }

    /**
     * Pairs a word with the mode that decides which view shows it. Its private fields are read
     * directly by the enclosing activity.
     */
    class CsLevelBean {
        private int mode;
        private DanYuanBean.WordItemsBean wordItemsBean;
    }
}

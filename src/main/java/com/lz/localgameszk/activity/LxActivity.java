/*
 * Runs a word-practice screen that cycles one word at a time through three game views (LxView,
 * TyView, ZzView), using the word list and the `all_grx` list passed in the intent. initView reads
 * the extras, scales the views to fit once the content frame has been laid out, and checks on a
 * pool thread which words DbService already reports as in Szk. Only after that check does it call
 * loadLevel for round one. Each correct answer arrives through onLxRight, which advances mIntCnt.
 * After the fifth round it inserts the word and shows one of four popups, whose buttons call
 * levelAgain, levelNext or goCeShi. mIntCnt, mIntMode, mIntLxPosition and mListIsInSzk are shared
 * by all of these steps, and finish returns the current word to the caller.
 */
package com.lz.localgameszk.activity;

import android.content.Intent;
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
import com.lz.localgameszk.bean.DanYuanBean.WordItemsBean;
import com.lz.localgameszk.interfac.CustClickListener;
import com.lz.localgameszk.interfac.IOnBtnClick;
import com.lz.localgameszk.interfac.IOnLxComplete;
import com.lz.localgameszk.utils.FloatShowUtil;
import com.lz.localgameszk.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgameszk.utils.MediaPlayerUtils;
import com.lz.localgameszk.utils.RandomUtils;
import com.lz.localgameszk.utils.ScreenUtils;
import com.lz.localgameszk.utils.ThreadPoolUtils;
import com.lz.localgameszk.utils.db.DbService;
import com.lz.localgameszk.view.LxView;
import com.lz.localgameszk.view.TyView;
import com.lz.localgameszk.view.ZzView;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：[连线-打印机-造句 栏目]
 */

public class LxActivity extends BaseActivity implements IOnLxComplete {
    //----------------------BEGIN--传入参数--BEGIN-----------------------------
    private List<WordItemsBean> mListWords;//词，包括拼音---所有单词
    /**
     * Passed unchanged to every view's loadLevel and to CsActivity; if it is null or empty,
     * initView finishes the activity at once.
     */
    private ArrayList<String> mListAllGrx;//所有的高频词---全部单元
    private int mIntDyid;//单元ID
    private String mStringNjid;//年级ID
    /**
     * Set once from `lx_position`; onLxRight compares the next index against it to detect that
     * every word has been passed since this screen opened.
     */
    private int mIntLxFirstPosition;//正式开始连线的地方，默认第 0 个
    //----------------------END--传入参数--END-------------------------------
    private FrameLayout mFrameRoot;//根布局---用来切换背景
    //-----------------------头部------------------------------
    private ImageView mImageBack;//返回
    /**
     * Shows the current round number mIntCnt, refreshed by resumeIndicator.
     */
    private TextView mTextCnt;//记录局数
    /**
     * Holds exactly five views, in order; resumeIndicator shows the first mIntCnt of them.
     */
    private List<View> mListIndicator = new ArrayList<>();//指示器
    //---------------------连线/拼音/造句------------------------------
    private FrameLayout mFrameBg1, mFrameBg2, mFrameBg3;//背景
    private LxView mLxView;//连线View
    private TyView mTyView;//拼音View
    private ZzView mZzView;//造句View
    //-------------------顶部/通关弹出------------------------------
    private FrameLayout mFrameFloat;//弹出总布局
    //----------------------逻辑数据--LOGIC DATA------------------------------
    private int mIntCnt;//记录个数
    /**
     * levelAgain always switches to one of the other two values, and levelNext always resets to 1.
     */
    private int mIntMode;//1--连词 2--拼音 3--捉虫
    /**
     * Has one entry per word, in mListWords order, and is indexed by mIntLxPosition; it is filled
     * on a pool thread, so it is empty until that query loop has run.
     */
    private List<Boolean> mListIsInSzk = new ArrayList<>();//是否已加入过识字库，已加入的不能再加！
    /**
     * True when at least one word was not yet in Szk at start-up; it is cleared as soon as the
     * all-collected popup is shown, so that popup appears at most once per screen.
     */
    private boolean mBooleanIsFirstCollectAll;//某个单元第一次全部收藏

    /**
     * Index of the word being played; it starts at mIntLxFirstPosition and wraps modulo the list
     * size in levelNext.
     */
    private int mIntLxPosition;//当前连线的位置

    /**
     * Every click first passes mAntiShake in onPageViewClick before it is handled.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {//正式响应
            onPageViewClick(view);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set before setContentView, so the first layout is already fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lx);
        initView();

    }

    /**
     * 方法描述：初始化View
     */
    private void initView() {
        //----------------------1.获取传入参数------------------------------
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Object object = bundle.getSerializable("word_items");//词，包括拼音---所有单词
            if (object != null) {
                // This is an unchecked cast: a non-list value under `word_items` throws
                // ClassCastException here, and the element type is not checked until items are
                // read.
                mListWords = (List<WordItemsBean>) object;
            }
        }
        mListAllGrx = getIntent().getStringArrayListExtra("all_grx");//所有的高频词---全部单元
        mIntDyid = getIntent().getIntExtra("dyid", 0);//单元ID
        mStringNjid = getIntent().getStringExtra("njid");//年级ID
        // Both fields take the same index; only mIntLxPosition moves later.
        mIntLxPosition = mIntLxFirstPosition = getIntent().getIntExtra("lx_position", 0);//正式开始连线的地方
        // Nothing is inflated or queried past this point when either list is missing, so finish
        // must cope with null views.
        if (mListWords == null || mListWords.size() <= 0 || mListAllGrx == null || mListAllGrx.size() <= 0) {
            finish();
            return;
        }
        //----------------------2.初始化view------------------------------
        //-----------------------头部返回------------------------------
        mImageBack = (ImageView) findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(mClickListener);
        mFrameRoot = (FrameLayout) findViewById(R.id.fl_root);
        mFrameBg1 = (FrameLayout) findViewById(R.id.fl_bg1);
        mFrameBg2 = (FrameLayout) findViewById(R.id.fl_bg2);
        mFrameBg3 = (FrameLayout) findViewById(R.id.fl_bg3);
        //---------------------头部记录信息------------------------------
        mTextCnt = (TextView) findViewById(R.id.tv_cnt);
        View v1 = (View) findViewById(R.id.view_level_indicator1);
        View v2 = (View) findViewById(R.id.view_level_indicator2);
        View v3 = (View) findViewById(R.id.view_level_indicator3);
        View v4 = (View) findViewById(R.id.view_level_indicator4);
        View v5 = (View) findViewById(R.id.view_level_indicator5);
        mListIndicator.add(v1);
        mListIndicator.add(v2);
        mListIndicator.add(v3);
        mListIndicator.add(v4);
        mListIndicator.add(v5);
        //---------------------连线View------------------------------
        final FrameLayout flContent = (FrameLayout) findViewById(R.id.fl_content);
        mLxView = (LxView) findViewById(R.id.view_lx);
        mTyView = (TyView) findViewById(R.id.view_ty);
        mZzView = (ZzView) findViewById(R.id.view_zz);
        //监听flContent的变化，一旦变化了，就可以做宽高的判断
        flContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the scaling runs only on the first layout
                // pass and scale factors are not reapplied on later layouts.
                flContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The usable area is the frame minus 100dp of width and 35dp of height, converted
                // to pixels by ScreenUtils.
                int contentW = flContent.getWidth() - ScreenUtils.getFitScreenSizeDp2Px(LxActivity.this, 100);
                int contentH = flContent.getHeight() - ScreenUtils.getFitScreenSizeDp2Px(LxActivity.this, 35);
                int lxW = ScreenUtils.getFitScreenSizeDp2Px(LxActivity.this, 567);
                int lxH = ScreenUtils.getFitScreenSizeDp2Px(LxActivity.this, 292);
                // Example: contentW 500, lxW 567, contentH 300, lxH 292 gives min(0.882, 1.027) ≈
                // 0.882, so the view shrinks about 12% around its bottom-centre pivot. If both
                // sizes fit, no scale is set.
                if (lxW > contentW || lxH > contentH) {//如果不能容得下，则需要做缩放，否则，就还是原来的照常！
                    float scareScale = Math.min(contentW * 1f / lxW, contentH * 1f / lxH);
                    mLxView.setPivotX(lxW * 0.5f);
                    mLxView.setPivotY(lxH * 1f);
                    mLxView.setScaleX(scareScale);
                    mLxView.setScaleY(scareScale);
                    //拼音
                    mTyView.setPivotX(lxW * 0.5f);
                    mTyView.setPivotY(lxH * 1f);
                    mTyView.setScaleX(scareScale);
                    mTyView.setScaleY(scareScale);
                }
                //连句不能大，大了会换行，有问题
                LinearLayout llScaleZz = (LinearLayout) mZzView.findViewById(R.id.ll_scale_zz);

                int zzWidth = ScreenUtils.getFitScreenSizeDp2Px(LxActivity.this, 670);
                int zzHeight = ScreenUtils.getFitScreenSizeDp2Px(LxActivity.this, 240);
                // Only the width is compared for the sentence layout, and it scales about its
                // centre, not the bottom.
                if (zzWidth > contentW) {
                    float zzScale = contentW * 1f / zzWidth;
                    llScaleZz.setPivotX(zzWidth * 0.5f);
                    llScaleZz.setPivotY(zzHeight * 0.5f);
                    llScaleZz.setScaleX(zzScale);
                    llScaleZz.setScaleY(zzScale);
                }
            }
        });
        //----------------------顶部/通关跳转--TOP SHOW------------------------------
        mFrameFloat = (FrameLayout) findViewById(R.id.fl_float);


        //----------------------5.记载数据------------------------------
        mIntMode = 1;//每次都是从1开始
        //在后台线程中查询每个词是否已在识字库中
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                for (WordItemsBean wordItemsBean : mListWords) {
                    // Each word gets its own DbService query on the pool thread, keeping database
                    // access off the UI thread.
                    boolean isSzk = DbService.getInstance(LxActivity.this).isInSzk(mStringNjid, mIntDyid, wordItemsBean);
                    mListIsInSzk.add(isSzk);//都要添加，要保证 数量一致  ！
                }
                // contains(false) is true when any word is still missing from Szk, which arms the
                // first all-collected popup.
                mBooleanIsFirstCollectAll = mListIsInSzk.contains(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the loop, so the first round starts only once mListIsInSzk
                        // has one entry per word, and not at all once the screen is closing.
                        if (!isFinishing()) {
                            loadLevel();
                        }
                    }
                });
            }
        });
    }

    private void loadLevel() {
        // Every caller starts a fresh word or mode with mIntCnt at 0, so this increment makes the
        // round 1 here; initView's first call also starts from 0.
        mIntCnt++;
        resumeIndicator();
        setBg();
        WordItemsBean wordItemsBean = mListWords.get(mIntLxPosition);
        if (mIntMode == 1) {
            mLxView.setVisibility(View.VISIBLE);
            // The third argument is true on odd rounds (1, 3, 5) and the fourth only on round 1;
            // the same flags are recomputed for the next rounds in onLxRight.
            mLxView.loadLevel(wordItemsBean, mListAllGrx, mIntCnt % 2 != 0, mIntCnt == 1, mStringNjid, this);
            mTyView.setVisibility(View.GONE);
            mZzView.setVisibility(View.GONE);
        } else if (mIntMode == 2) {
            mLxView.setVisibility(View.GONE);
            mTyView.setVisibility(View.VISIBLE);
            mTyView.loadLevel(wordItemsBean, mListAllGrx, mIntCnt % 2 != 0, mIntCnt == 1, mStringNjid, this);
            mZzView.setVisibility(View.GONE);
        } else if (mIntMode == 3) {
            mLxView.setVisibility(View.GONE);
            mTyView.setVisibility(View.GONE);
            mZzView.setVisibility(View.VISIBLE);

            // ZzView takes no odd/even flag, only the round-1 flag.
            mZzView.loadLevel(wordItemsBean, mListAllGrx, mIntCnt == 1, mStringNjid, this);
        }
    }

    /**
     * 方法描述：设置背景
     */
    private void setBg() {
        /*index 1是连词，第一局的背景是一样的*/
        if (mIntMode == 1) {
            // Mode 1 uses its own background colour and back icon; modes 2 and 3 differ only in
            // which bg frame is shown.
            mFrameRoot.setBackgroundColor(Color.parseColor("#eef6db"));
            mFrameBg1.setVisibility(View.VISIBLE);
            mFrameBg2.setVisibility(View.GONE);
            mFrameBg3.setVisibility(View.GONE);
            mImageBack.setImageResource(R.mipmap.sz_gn_back2);
        } else if (mIntMode == 2) {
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
    }

    /**
     * 闯关指示器
     */
    private void resumeIndicator() {
        // Example: mIntCnt 3 shows "3" and makes indicators 1 to 3 visible with 4 and 5 gone;
        // values above 5 show all five.
        mTextCnt.setText("" + mIntCnt);
        for (int i = 0; i < mListIndicator.size(); i++) {
            View view = mListIndicator.get(i);
            if (i < mIntCnt) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 方法描述：正式处理点击事件
     */
    private void onPageViewClick(View view) {
        // A true result from mAntiShake drops the click, so a fast double tap on back calls finish
        // only once.
        if (mAntiShake.check(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    //----------------------1.终止/释放------------------------------
    @Override
    public void finish() {
        // The result is set before super.finish so the caller receives it; the bounds check guards
        // a `lx_position` extra at or past the list size.
        if (mListWords != null && mIntLxPosition < mListWords.size()) {
            Intent intent = new Intent();
            WordItemsBean wordItemsBean = mListWords.get(mIntLxPosition);
            // The stored word is URL-decoded before it is returned as `current_word`.
            intent.putExtra("current_word", URLDecoder.decode(wordItemsBean.getWord()));
            setResult(RESULT_OK, intent);
        }

        super.finish();

        // mZzView is still null when finish is reached from initView's early return, since
        // findViewById was never run.
        if (mZzView != null) {
            mZzView.release();
        }
        MediaPlayerUtils.getInstance().destory();
        SoundPoolUtil.getInstance().release();
        // Clearing the handler drops any pending 1.5-second round or popup callback, so none runs
        // after the screen closes.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * It is bound to the main looper, so callbacks posted from the pool thread in onLxRight run on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The three game views call this on a correct answer, since each receives this activity as its
     * IOnLxComplete. Rounds 1 to 4 increment mIntCnt and replay the same word and mode. At round 5
     * the count stays 5, and the word is inserted and a popup chosen.
     */
    @Override
    public void onLxRight(final WordItemsBean wordItemsBean) {
        //延迟1.5秒后再做下一步操作
        if (mIntCnt < 5) {
            //只有第5局才做收藏处理，前面的不做收藏！
            mIntCnt++;
            //延迟做事------------------------------------------
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only the indicator and the current view are refreshed here, not setBg or
                    // visibility, because the mode has not changed; the odd/even flag flips
                    // because mIntCnt was already incremented.
                    resumeIndicator();
                    if (mIntMode == 1) {
                        mLxView.loadLevel(wordItemsBean, mListAllGrx, mIntCnt % 2 != 0, false, mStringNjid, LxActivity.this);
                    } else if (mIntMode == 2) {
                        mTyView.loadLevel(wordItemsBean, mListAllGrx, mIntCnt % 2 != 0, false, mStringNjid, LxActivity.this);
                    } else if (mIntMode == 3) {
                        mZzView.loadLevel(wordItemsBean, mListAllGrx, false, mStringNjid, LxActivity.this);
                    }
                }
            }, 1500L);
        } else {
            //收藏移除，要站在外面想，无论是不是已经在识字库里面，有就不要重复了！
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // The insert runs on a pool thread; resultCode -2 later selects the
                    // repeat-pass popup.
                    final int resultCode = DbService.getInstance(LxActivity.this).insertSzk(mStringNjid, mIntDyid, wordItemsBean);
                    mListIsInSzk.set(mIntLxPosition, true);//不管是不是加成功了，都设置为true，所有条件都以 这里为主
                    //延迟做事------------------------------------------
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The branches are tested in priority order and exactly one popup is
                            // shown: first the all-collected popup, then the full-cycle popup,
                            // then by insert result.
                            if (mBooleanIsFirstCollectAll && !mListIsInSzk.contains(false)) {//现在全部收藏了
                                mBooleanIsFirstCollectAll = false;
                                //1.【某个单元第一次全部收藏】  输出测试   1个按钮
                                FloatShowUtil.showGetAllDySzkFirstFloat(LxActivity.this, mFrameFloat, wordItemsBean,//当前添加的 单词 源头
                                        mListWords, new IOnBtnClick() {
                                            @Override
                                            public void onClick(Object... objects) {
                                                goCeShi();
                                            }
                                        });
                            } else if ((mIntLxPosition + 1) % mListWords.size() == mIntLxFirstPosition) {//全部过完了两遍 2.【某个单元第二次全部过】 输出测试   1个按钮
                                FloatShowUtil.showGetAllDySzkTwiceFloat(LxActivity.this, mFrameFloat, new IOnBtnClick() {
                                    @Override
                                    public void onClick(Object... objects) {
                                        goCeShi();
                                    }
                                });
                            } else if (resultCode == -2) {//3.【某个字第二次通关】 ，恭喜，你已经成功的把 clx  这个汉字加入识字库啦！       再来一次           下一个汉字  2个按钮
                                FloatShowUtil.showGetSzkTwiceFloat(LxActivity.this, mFrameFloat, new IOnBtnClick() {
                                    @Override
                                    public void onClick(Object... objects) {
                                        if (objects != null && objects.length > 0) {
                                            // Button index 0 replays the word in another mode and
                                            // 1 moves to the next word; any other index, or an
                                            // empty array, does nothing.
                                            int index = (int) objects[0];
                                            if (index == 0) {//再来一次
                                                levelAgain();
                                            } else if (index == 1) {//下一个
                                                levelNext();
                                            }
                                        }
                                    }
                                });
                            } else {//4.【某个字第一次在本地通关】，       恭喜，你已经成功的把 clx  这个汉字加入识字库啦！       再来一次           下一个汉字  2个按钮
                                FloatShowUtil.showGetSzkFirstFloat(LxActivity.this, mFrameFloat, URLDecoder.decode(wordItemsBean.getWord()), new IOnBtnClick() {
                                    @Override
                                    public void onClick(Object... objects) {
                                        if (objects != null && objects.length > 0) {
                                            int index = (int) objects[0];
                                            if (index == 0) {//再来一次
                                                levelAgain();
                                            } else if (index == 1) {//下一个
                                                levelNext();
                                            }
                                        }
                                    }
                                });
                            }

                        }
                    }, 1500L);
                }
            });
        }
    }

    /**
     * 方法描述：再来一次
     */
    private void levelAgain() {
        // Resetting to 0 makes loadLevel start the new mode at round 1 with the first-round flag
        // set.
        mIntCnt = 0;
        switch (mIntMode) {
            case 1:
                // RandomUtils.isRandom picks one of the two other modes, so the same mode never
                // repeats here.
                mIntMode = RandomUtils.isRandom() ? 2 : 3;
                break;
            case 2:
                mIntMode = RandomUtils.isRandom() ? 1 : 3;
                break;
            case 3:
                mIntMode = RandomUtils.isRandom() ? 1 : 2;
                break;
        }
        loadLevel();
    }

    /**
     * 方法描述：下一个
     */
    private void levelNext() {
        mIntCnt = 0;
        // The index wraps around, for example with 4 words position 3 becomes 0.
        mIntLxPosition = (mIntLxPosition + 1) % mListWords.size();
        mIntMode = 1;
        loadLevel();
    }

    /**
     * CsActivity is started on top of this screen, which stays open; `lx_position` is not passed
     * on.
     */
    private void goCeShi() {
        Intent intent = new Intent(this, CsActivity.class);
        Bundle bundle = new Bundle();
        // The list is put in the bundle through the Serializable cast that putSerializable
        // requires.
        bundle.putSerializable("word_items", (Serializable) mListWords);
        intent.putExtras(bundle);
        intent.putStringArrayListExtra("all_grx", mListAllGrx);//所有的高频词---全部单元
        intent.putExtra("dyid", mIntDyid);//单元ID
        intent.putExtra("njid", mStringNjid);//年级ID
        startActivity(intent);
    }


}

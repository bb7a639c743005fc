/*
 * Shows the word cards stored in the local database as pages of fifteen cards, with arrows to move
 * between pages and a tap on a card opening a float view. On create, the content is scaled down if
 * the screen is smaller than the design size, and a background task counts the records to get the
 * page count before page one is loaded. Each page load queries the database on a pool thread, then
 * fills the fifteen text views on the UI thread and shows or hides the arrows. The
 * mBooleanCanClick flag starts false and is set true only when a load finishes, so taps on cards
 * and arrows are ignored until then. Finishing also releases the media player and finishes an
 * LxActivity if AppManager holds one.
 */
package com.lz.localgameszk.activity;

import android.app.Activity;
import android.os.Bundle;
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
import com.lz.localgameszk.utils.AppManager;
import com.lz.localgameszk.utils.FloatShowUtil;
import com.lz.localgameszk.utils.MediaPlayerUtils;
import com.lz.localgameszk.utils.ScreenUtils;
import com.lz.localgameszk.utils.ThreadPoolUtils;
import com.lz.localgameszk.utils.db.DbService;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ListSzkActivity extends BaseActivity {

    /**
     * One listener is shared by the back button, both arrows and all fifteen cards;
     * onPageViewClick tells them apart by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    private FrameLayout mFrameFloat;
    private ImageView mImageLastPage, mImageNextPage;
    /**
     * Holds the fifteen cards in layout order, so card i shows item i of mListPageData and maps to
     * clickWord(i).
     */
    private List<TextView> mListAllText = new ArrayList<>();

    // 数据相关
    private int mIntTotalPage, mIntCurrentPage;
    /**
     * Items of the current page. It is written on a pool thread and read on the UI thread, and it
     * is null until the first load returns.
     */
    private List<DanYuanBean.WordItemsBean> mListPageData;
    /**
     * Gate for taps. It is cleared when a page change starts and set again by every exit path of
     * setPageData.
     */
    private boolean mBooleanCanClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mylist_szk);
        initView();
    }

    private void initView() {
        ImageView imageViewBack = findViewById(R.id.iv_back);
        imageViewBack.setOnClickListener(mClickListener);

        mFrameFloat = findViewById(R.id.fl_float);

        mImageLastPage = findViewById(R.id.iv_last_card);
        mImageNextPage = findViewById(R.id.iv_next_card);
        mImageLastPage.setOnClickListener(mClickListener);
        mImageNextPage.setOnClickListener(mClickListener);

        TextView tvWord1 = findViewById(R.id.tv_word1);
        TextView tvWord2 = findViewById(R.id.tv_word2);
        TextView tvWord3 = findViewById(R.id.tv_word3);
        TextView tvWord4 = findViewById(R.id.tv_word4);
        TextView tvWord5 = findViewById(R.id.tv_word5);
        TextView tvWord6 = findViewById(R.id.tv_word6);
        TextView tvWord7 = findViewById(R.id.tv_word7);
        TextView tvWord8 = findViewById(R.id.tv_word8);
        TextView tvWord9 = findViewById(R.id.tv_word9);
        TextView tvWord10 = findViewById(R.id.tv_word10);
        TextView tvWord11 = findViewById(R.id.tv_word11);
        TextView tvWord12 = findViewById(R.id.tv_word12);
        TextView tvWord13 = findViewById(R.id.tv_word13);
        TextView tvWord14 = findViewById(R.id.tv_word14);
        TextView tvWord15 = findViewById(R.id.tv_word15);
        mListAllText.add(tvWord1);
        mListAllText.add(tvWord2);
        mListAllText.add(tvWord3);
        mListAllText.add(tvWord4);
        mListAllText.add(tvWord5);
        mListAllText.add(tvWord6);
        mListAllText.add(tvWord7);
        mListAllText.add(tvWord8);
        mListAllText.add(tvWord9);
        mListAllText.add(tvWord10);
        mListAllText.add(tvWord11);
        mListAllText.add(tvWord12);
        mListAllText.add(tvWord13);
        mListAllText.add(tvWord14);
        mListAllText.add(tvWord15);
        for (TextView textView : mListAllText) {
            textView.setOnClickListener(mClickListener);
        }

        // 适配手机
        final FrameLayout flContent = findViewById(R.id.fl_content);
        final LinearLayout llContentScale = findViewById(R.id.ll_content_scale);
        flContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed at once, so the scale is worked out only once, after the
                // first layout, when the real sizes are known.
                flContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int paddingX = ScreenUtils.getFitScreenSizeDp2Px(ListSzkActivity.this, 180);
                int width = flContent.getWidth() - paddingX; // 实际宽
                int paddingY = ScreenUtils.getFitScreenSizeDp2Px(ListSzkActivity.this, 47 + 24);
                int height = flContent.getHeight() - paddingY; // 实际高
                int originWidth = ScreenUtils.getFitScreenSizeDp2Px(ListSzkActivity.this, 570); // 设计稿大小
                int originHeight = ScreenUtils.getFitScreenSizeDp2Px(ListSzkActivity.this, 252 + 54);
                // The content is only ever shrunk, never enlarged, and the smaller ratio keeps
                // both sides inside the area. For example, if the area is 456 wide and 306 high
                // against a design of 570 by 306 (same units), then scaleX is 0.8, scaleY is 1.0
                // and the scale is 0.8. The pivot sits at the horizontal centre and the bottom
                // edge of the design size.
                if (width < originWidth || height < originHeight) { // 需要缩放
                    float scaleX = width * 1f / originWidth;
                    float scaleY = height * 1f / originHeight;
                    float scale = Math.min(scaleX, scaleY);
                    llContentScale.setPivotX(originWidth * 0.5f);
                    llContentScale.setPivotY(originHeight);
                    llContentScale.setScaleX(scale);
                    llContentScale.setScaleY(scale);
                }
            }
        });

        // 数据库查找卡片总数
        final TextView tvTotalCnt = findViewById(R.id.tv_total_cnt);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final int totalCnt = DbService.getInstance(ListSzkActivity.this).queryTotalZskCnt();
                // Pages hold fifteen cards, so 31 records give ceil(31/15) = 3 pages. Zero records
                // give 0 pages, and then setPageData(1) takes the out-of-range branch and shows
                // blank cards.
                mIntTotalPage = (int) Math.ceil(totalCnt * 1.0 / 15); // 总页数

                // 主线程设置下
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTotalCnt.setText(totalCnt + "");
                        // The total and the first page are set on the UI thread, because they
                        // touch views.
                        mIntCurrentPage = 1;
                        setPageData(mIntCurrentPage);
                    }
                });
            }
        });
    }

    /**
     * 设置分页数据
     */
    private void setPageData(final int pageNum) {
        // The check reads the field mIntCurrentPage, not pageNum; every caller passes the field,
        // so the two match. When the page is out of range, the cards are blanked, the arrows are
        // hidden and taps are re-enabled without querying the database.
        if (mIntCurrentPage <= 0 || mIntCurrentPage > mIntTotalPage) { // 不处于合理的页码范围
            for (TextView tv : mListAllText) {
                tv.setText("");
                tv.setBackgroundResource(R.mipmap.szk_wz);
            }

            mImageLastPage.setVisibility(View.GONE);
            mImageNextPage.setVisibility(View.GONE);
            mBooleanCanClick = true;

            return;
        }

        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Asks the database for this page with a page size of 15. The result replaces
                // mListPageData before the UI thread reads it.
                mListPageData = DbService.getInstance(ListSzkActivity.this).queryCtList(pageNum, 15);

                // 主线程设置下
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null result is shown the same way as an out-of-range page.
                        if (mListPageData == null || mListPageData.size() <= 0) {
                            for (TextView tv : mListAllText) {
                                tv.setText("");
                                tv.setBackgroundResource(R.mipmap.szk_wz);
                            }

                            mImageLastPage.setVisibility(View.GONE);
                            mImageNextPage.setVisibility(View.GONE);
                            mBooleanCanClick = true;

                            return;
                        }

                        // Cards past the end of the data are blanked with the szk_wz background.
                        // For example, the last page of 31 records holds one item, so card 0 is
                        // filled and cards 1 to 14 are blank.
                        for (int i = 0; i < mListAllText.size(); i++) {
                            final TextView text = mListAllText.get(i);

                            if (i < mListPageData.size()) {
                                DanYuanBean.WordItemsBean bean = mListPageData.get(i);

                                // The stored word is URL-encoded. The one-argument
                                // URLDecoder.decode uses the platform default charset.
                                text.setText(URLDecoder.decode(bean.getWord()));
                                text.setBackgroundResource(R.mipmap.szk_yz);
                            } else {
                                text.setText("");
                                text.setBackgroundResource(R.mipmap.szk_wz);
                            }
                        }

                        // The previous arrow is hidden on page 1, and the next arrow is hidden on
                        // the last page.
                        if (pageNum <= 1) {
                            mImageLastPage.setVisibility(View.GONE);
                        } else {
                            mImageLastPage.setVisibility(View.VISIBLE);
                        }
                        if (pageNum >= mIntTotalPage) {
                            mImageNextPage.setVisibility(View.GONE);
                        } else {
                            mImageNextPage.setVisibility(View.VISIBLE);
                        }
                        mBooleanCanClick = true;
                    }
                });
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Besides closing this screen, finishing releases the shared media player and closes the
        // LxActivity instance if AppManager still tracks one.
        MediaPlayerUtils.getInstance().destory();
        // 再关闭玩法界面
        Activity activityLx = AppManager.getInstance().getActivity(LxActivity.class);
        if (activityLx != null) {
            activityLx.finish();
        }
    }

    /**
     * 点击事件
     */
    private void onPageViewClick(View view) {
        // Clicks that the inherited mAntiShake check rejects are dropped before any dispatch.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_word1) {
            clickWord(0);
        } else if (id == R.id.tv_word2) {
            clickWord(1);
        } else if (id == R.id.tv_word3) {
            clickWord(2);
        } else if (id == R.id.tv_word4) {
            clickWord(3);
        } else if (id == R.id.tv_word5) {
            clickWord(4);
        } else if (id == R.id.tv_word6) {
            clickWord(5);
        } else if (id == R.id.tv_word7) {
            clickWord(6);
        } else if (id == R.id.tv_word8) {
            clickWord(7);
        } else if (id == R.id.tv_word9) {
            clickWord(8);
        } else if (id == R.id.tv_word10) {
            clickWord(9);
        } else if (id == R.id.tv_word11) {
            clickWord(10);
        } else if (id == R.id.tv_word12) {
            clickWord(11);
        } else if (id == R.id.tv_word13) {
            clickWord(12);
        } else if (id == R.id.tv_word14) {
            clickWord(13);
        } else if (id == R.id.tv_word15) {
            clickWord(14);
        } else if (id == R.id.iv_last_card) {
            // Arrow taps are ignored while a page load is running. The flag is cleared here and
            // restored when setPageData completes.
            if (!mBooleanCanClick) {
                return;
            }

            // 点击了上一页
            mBooleanCanClick = false;
            // The page is clamped at 1, so pressing previous on page 1 reloads page 1.
            mIntCurrentPage = Math.max(mIntCurrentPage - 1, 1);
            setPageData(mIntCurrentPage);
        } else if (id == R.id.iv_next_card) {
            if (!mBooleanCanClick) {
                return;
            }

            // 点击了下一页
            mBooleanCanClick = false;
            // The page is clamped to the total. With 0 pages, min(1 + 1, 0) gives 0, which
            // setPageData treats as out of range.
            mIntCurrentPage = Math.min(mIntCurrentPage + 1, mIntTotalPage);
            setPageData(mIntCurrentPage);
        }
    }

    /**
     * 点击词语
     */
    private void clickWord(int index) {
        // Card taps are ignored until a page has loaded and while a page change is pending.
        if (!mBooleanCanClick) {
            return;
        }
        if (mListAllText == null || index >= mListAllText.size()) {
            return;
        }
        // A tap on a blank card of a short page has no matching item, so it is ignored here.
        if (mListPageData == null || mListPageData.size() <= 0 || index >= mListPageData.size()) {
            return;
        }

        // The flag is cleared and restored around the call. showSzkFloat receives the whole page
        // list and the tapped index, and shows them inside mFrameFloat.
        mBooleanCanClick = false;
        FloatShowUtil.showSzkFloat(this, mFrameFloat, mListPageData, index);
        mBooleanCanClick = true;
    }
}

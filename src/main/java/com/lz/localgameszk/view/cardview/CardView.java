/*
 * Shows cards in a horizontal list that snaps to one card at a time and reports where the user
 * lands. setAdapter must run first: it registers one CardAdapter per layout id, attaches a
 * PagerSnapHelper and overscroll bounce, and installs the scroll listener behind every callback.
 * That listener remembers the last reported card in mIntCurrentPositon. Through OnItemStatusChange
 * it reports position changes, requests the previous or next page near either end, and offers
 * sound to a settled card.
 */
package com.lz.localgameszk.view.cardview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lz.localgameszk.view.FitSizeFrameLayout;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class CardView extends FitSizeFrameLayout {

    private RecyclerView mRecyclerView;

    private List<CardBean> mListData;

    private MultiItemTypeAdapter mAdapter;

    private OnItemStatusChange mOnItemStatusChange;

    /**
     * Last card reported to onItemPositionChanged; -1 means none yet, so the next scroll event
     * reports whichever card is snapped.
     */
    private int mIntCurrentPositon = -1;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setClipChildren(false);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mRecyclerView, params);
    }

    public void setAdapter(int[] layoutRes, List<CardBean> listData, OnItemStatusChange onItemStatusChange) {
        mListData = listData;
        mAdapter = new MultiItemTypeAdapter<CardBean>(getContext(), mListData);
        mOnItemStatusChange = onItemStatusChange;

        // The adapter shows each card with the delegate whose layout id equals its resLayout, so a
        // card is drawn only if its resLayout is one of layoutRes.
        for (int layoutId : layoutRes) {
            CardAdapter cardAdapter = new CardAdapter(layoutId, onItemStatusChange);
            mAdapter.addItemViewDelegate(cardAdapter);
        }

        mRecyclerView.setAdapter(mAdapter);

        // Attaching a second PagerSnapHelper would throw while this one's fling listener is set,
        // so setAdapter can run only once per view.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View snapView = snapHelper.findSnapView(recyclerView.getLayoutManager());
                if (snapView == null) return;
                int position = recyclerView.getLayoutManager().getPosition(snapView);
                if (mIntCurrentPositon == position) return;
                if (position < 0) return;
                mIntCurrentPositon = position;
                if (onItemStatusChange != null) {

                    if (mListData != null && mListData.size() > position) {
                        int resLayout = mListData.get(position).getResLayout();
                        boolean isUnLocked = CardUtil.isUnlockCard(resLayout);
                        onItemStatusChange.onItemPositionChanged(position, isUnLocked);
                    }

                    // Near the start: if the first card's cardxh is "5", landing on position 0, 1
                    // or 2 calls onLoadLastPage(4); a cardxh of "1" or empty asks for nothing. The
                    // return skips the next-page check for this event.
                    if (position < 3) {
                        if (mListData != null && mListData.size() > 0) {
                            CardBean cardBean = mListData.get(0);
                            String strCardxh = cardBean.getCardxh();
                            if (!TextUtils.isEmpty(strCardxh) && !"1".equals(strCardxh)) {
                                int intPageno = Integer.parseInt(strCardxh);
                                int lastPageno = intPageno - 1;
                                onItemStatusChange.onLoadLastPage(lastPageno);
                                return;
                            }
                        }
                    }
                    // Near the end: with 10 cards whose last cardxh is "3", each new landing on
                    // position 7, 8 or 9 calls onLoadNextPage(4), so the same page can be
                    // requested repeatedly. isUnlockCard returning false keeps this branch open.
                    if (mListData != null && mListData.size() > 3) {
                        CardBean cardBean = mListData.get(mListData.size() - 1);
                        if (!CardUtil.isUnlockCard(cardBean.getResLayout()) && position >= mListData.size() - 3) {
                            String strCardxh = cardBean.getCardxh();
                            if (!TextUtils.isEmpty(strCardxh)) {
                                int intPageno = Integer.parseInt(strCardxh);
                                int nextPageno = intPageno + 1;
                                onItemStatusChange.onLoadNextPage(nextPageno);
                            }
                        }
                    }

                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the first fully visible card may play sound; -1 means no
                // card is fully visible, so nothing is sent.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager mLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    int intCompleteVisiblePosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (intCompleteVisiblePosition >= 0 && onItemStatusChange != null)
                        onItemStatusChange.canPlaySound(intCompleteVisiblePosition);
                }
            }
        });

    }

    public void notifyDataSetChanged() {
        if (mAdapter != null && mListData != null) {
            // Forgetting the position lets the listener report the current card again when
            // RecyclerView calls onScrolled with zero deltas after relayout.
            mIntCurrentPositon = -1;
            mAdapter.notifyDataSetChanged();
        }
    }

    public void scrollToPosition(int postion) {
        if (mRecyclerView == null || mListData == null || postion >= mListData.size()) return;
        // Offset 0 aligns the card's start edge with the view's start; the sound callback is
        // posted so it runs after this call returns.
        mRecyclerView.scrollToPosition(postion);
        ((LinearLayoutManager)mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(postion,0);
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (mOnItemStatusChange != null)
                    mOnItemStatusChange.canPlaySound(postion);
            }
        });
    }

    public void lastPage() {
        // Moves back one view width; skipped before first layout, when width is 0, and on the
        // first card.
        if (mRecyclerView != null && mRecyclerView.getWidth() > 0 && mIntCurrentPositon > 0)
            mRecyclerView.smoothScrollBy(-mRecyclerView.getWidth(), 0, null);
    }

    public void nextPage() {
        // Skipped before layout or without data; on the last card the scroll is still requested
        // and RecyclerView has nothing further to scroll to.
        if (mListData == null || mRecyclerView == null || mRecyclerView.getWidth() <= 0 || mIntCurrentPositon >= mListData.size())
            return;
        mRecyclerView.smoothScrollBy(mRecyclerView.getWidth(), 0, null);
    }

    public View getItemViewByPosition(int postion) {
        // Null when the card has no laid-out holder, for example after it has scrolled out of
        // view.
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(postion);
        if (holder != null)
            return holder.itemView;
        return null;
    }
}

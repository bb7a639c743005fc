/*
 * Receives CardView's callbacks. Subclasses must bind each card in onCardItemConvert, while the
 * position, sound and paging hooks default to doing nothing.
 */
package com.lz.localgameszk.view.cardview;

import com.zhy.adapter.recyclerview.base.ViewHolder;

public abstract class OnItemStatusChange {

    protected abstract void onCardItemConvert(ViewHolder holder, CardBean cardBean, int position);

    public void onItemPositionChanged(int position, boolean isUnLockPage) {
    }

    public void canPlaySound(int position) {

    }

    public void onLoadNextPage(int nextPageno) {

    }

    public void onLoadLastPage(int lastPageno) {

    }

}

/*
 * Lets one card layout act as a delegate in MultiItemTypeAdapter. A card is drawn with this layout
 * when its resLayout equals the delegate's layout id, and binding is handed to the shared
 * OnItemStatusChange.
 */
package com.lz.localgameszk.view.cardview;

import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class CardAdapter implements ItemViewDelegate<CardBean> {

    private int layoutRes;
    private OnItemStatusChange onItemStatusChange;

    public CardAdapter(int layoutRes, OnItemStatusChange onItemStatusChange) {
        this.layoutRes = layoutRes;
        this.onItemStatusChange = onItemStatusChange;
    }

    @Override
    public int getItemViewLayoutId() {
        return layoutRes;
    }

    @Override
    public boolean isForViewType(CardBean item, int position) {
        return item.getResLayout() == layoutRes;
    }

    @Override
    public void convert(ViewHolder holder, CardBean cardBean, int position) {
        // With no callback the inflated layout is left unbound.
        if (onItemStatusChange == null) return;
        onItemStatusChange.onCardItemConvert(holder, cardBean, position);
    }
}

// Stand-in for com.zhy.adapter.recyclerview (the RecyclerView adapter library), which is not available here:
// one item type of a MultiItemTypeAdapter (its layout, which items it shows, and how it binds them).
package com.zhy.adapter.recyclerview.base;

/**
 * 一种条目类型
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}

// Stand-in for com.zhy.adapter.recyclerview (the RecyclerView adapter library), which is not available here:
// a RecyclerView adapter whose item types are given by ItemViewDelegates (the first delegate whose
// isForViewType accepts an item shows it).
package com.zhy.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多种条目类型的Adapter
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;

    //条目类型，viewType 就是它在列表中的下标
    private List<ItemViewDelegate<T>> mListDelegates;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
        mListDelegates = new ArrayList<>();
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mListDelegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        for (int i = 0; i < mListDelegates.size(); i++) {
            if (mListDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate for the item at position " + position);
    }

    /**
     * Unlike the library's adapter, which also attaches item click and long-click listeners to
     * each new holder here, this stub only inflates the delegate's layout and sets no listeners.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = mListDelegates.get(viewType).getItemViewLayoutId();
        return ViewHolder.createViewHolder(parent, layoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mListDelegates.get(holder.getItemViewType()).convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }
}

/*
 * Binds each unit row of the index screen's RecyclerView. Each bind shows a divider on the first
 * row, a marker when the stored position matches this grade and unit, the unit icon, and up to
 * five words. A pooled thread then checks each word against the database and recolours the shown
 * words on the UI thread. The lock state from LockUtil decides the row's opacity and icons. A tap
 * on the card either opens SzkActivity directly or first runs the unlock flow, which may enter at
 * once or wait until a VIP purchase. setmStringNjid should be called before rows bind, because the
 * marker key and the database lookups both use it.
 */
package com.lz.localgameszk.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgameszk.R;
import com.lz.localgameszk.activity.CsActivity;
import com.lz.localgameszk.activity.IndexActivity;
import com.lz.localgameszk.activity.SzkActivity;
import com.lz.localgameszk.bean.DanYuanBean;
import com.lz.localgameszk.bean.LockPointBean;
import com.lz.localgameszk.interfac.CustClickListener;
import com.lz.localgameszk.interfac.IUnlockSuccess;
import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameszk.utils.GlideUtils.GlideUtil;
import com.lz.localgameszk.utils.LockUtil;
import com.lz.localgameszk.utils.ThreadPoolUtils;
import com.lz.localgameszk.utils.db.DbService;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页单元列表的Adapter
 */

public class IndexDanYuanListAdapter extends CommonAdapter<DanYuanBean> {

    /**
     * Host activity, used for runOnUiThread, for the unlock dialogs, and to hold the runnable that
     * runs after a VIP purchase.
     */
    private IndexActivity mActivity;
    /**
     * Container passed to LockUtil.unLockScene for its unlock UI; the post-purchase path hides it
     * and removes its children.
     */
    private FrameLayout mFrameLayout;
    /**
     * Grade id, joined with the unit id for the marker key and passed to DbService and the started
     * activities. While it is empty, no row shows the marker.
     */
    private String mStringNjid;

    /**
     * Does not refresh the list by itself; rows bound earlier keep the old value until
     * notifyDataSetChanged re-binds them.
     */
    public void setmStringNjid(String stringNjid) {
        this.mStringNjid = stringNjid;
    }

    public IndexDanYuanListAdapter(IndexActivity context, int layoutId, List<DanYuanBean> datas
            , FrameLayout frameLayout) {
        super(context, layoutId, datas);

        mActivity = context;
        mFrameLayout = frameLayout;
    }

    @Override
    protected void convert(ViewHolder holder, final DanYuanBean danyuan, final int position) {
        View viewFirstJiange = holder.getView(R.id.view_first_jiange);
        if (position == 0) {
            viewFirstJiange.setVisibility(View.VISIBLE);
        } else {
            viewFirstJiange.setVisibility(View.GONE);
        }

        ImageView ivZzx = holder.getView(R.id.iv_zzx);
        String zzx = SharedPreferencesUtil.getInstance(mContext).getZzx();
        // Example: with njid "3" and a unit dyid of 7, the marker shows only when the stored value
        // is exactly "3_7".
        if (!TextUtils.isEmpty(mStringNjid) && (mStringNjid + "_" + danyuan.getDyid()).equals(zzx)) {
            ivZzx.setVisibility(View.VISIBLE);
        } else {
            ivZzx.setVisibility(View.GONE);
        }

        ImageView ivIcon = holder.getView(R.id.iv_icon);
        String icon = danyuan.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            // The stored icon value is URL-decoded and treated as a path relative to the service
            // host.
            icon = "https://service.example/" + URLDecoder.decode(icon);
            GlideUtil.loadBitmap(mContext, ivIcon, icon);
        } else {
            ivIcon.setImageDrawable(null);
        }

        //文字
        final TextView tvWord1 = holder.getView(R.id.tv_word1);
        final TextView tvWord2 = holder.getView(R.id.tv_word2);
        final TextView tvWord3 = holder.getView(R.id.tv_word3);
        final TextView tvWord4 = holder.getView(R.id.tv_word4);
        final TextView tvWord5 = holder.getView(R.id.tv_word5);
        // Marks which unit the row shows now, so a lookup for a unit the row no longer shows is
        // dropped.
        tvWord1.setTag(danyuan);

        // listTv works as a queue of unused views. Each shown word takes the head view and moves
        // it to showText, so afterwards showText holds the used views in order and listTv holds
        // the rest.
        List<TextView> listTv = new ArrayList<>();
        listTv.add(tvWord1);
        listTv.add(tvWord2);
        listTv.add(tvWord3);
        listTv.add(tvWord4);
        listTv.add(tvWord5);

        List<TextView> showText = new ArrayList<>();

        List<DanYuanBean.WordItemsBean> word_items = danyuan.getWord_items();
        if (word_items != null && word_items.size() > 0) {
            // Example: with 3 words, tv_word1 to tv_word3 get text and tv_word4 and tv_word5
            // become INVISIBLE; with 8 words, only the first 5 are shown.
            for (int i = 0; i < Math.min(5, word_items.size()); i++) {
                DanYuanBean.WordItemsBean wordItemsBean = word_items.get(i);
                String word = wordItemsBean.getWord();

                // An empty word still takes a visible slot, with blank text.
                if (TextUtils.isEmpty(word)) {
                    word = "";
                } else {
                    word = URLDecoder.decode(word);
                }

                TextView textView = listTv.get(0);
                textView.setVisibility(View.VISIBLE);
                textView.setText(word);
                listTv.remove(textView);
                showText.add(textView);
            }
        }

        for (int i = 0; i < listTv.size(); i++) {
            TextView textView = listTv.get(i);
            // INVISIBLE rather than GONE, so unused slots keep their space and the row layout does
            // not shift.
            textView.setVisibility(View.INVISIBLE);
        }

        // The database checks run off the main thread. They cover every word item, not only the
        // five shown, but only the first showText.size() results are used.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<Boolean> listHasLearn = new ArrayList<>();
                for (int i = 0; word_items != null && i < word_items.size(); i++) {
                    boolean isInSzk = DbService.getInstance(mContext).isInSzk(mStringNjid,
                            danyuan.getDyid(), word_items.get(i));
                    listHasLearn.add(isInSzk);
                }

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The row may have been recycled for another unit while the query ran; the
                        // tag set above no longer matches then, so the stale results are dropped.
                        if (tvWord1.getTag() != danyuan) {
                            return;
                        }
                        for (int i = 0; i < showText.size(); i++) {
                            TextView tv = showText.get(i);
                            // A view without a result falls back to the not-learned look.
                            if (i < listHasLearn.size()) {
                                boolean learn = listHasLearn.get(i);
                                if (learn) {
                                    tv.setBackgroundResource(R.mipmap.index_zk_s);
                                    tv.setTextColor(Color.parseColor("#414141"));
                                } else {
                                    tv.setBackgroundResource(R.mipmap.index_zk_wx);
                                    tv.setTextColor(Color.parseColor("#ce9d62"));
                                }
                            } else {
                                tv.setBackgroundResource(R.mipmap.index_zk_wx);
                                tv.setTextColor(Color.parseColor("#ce9d62"));
                            }
                        }
                    }
                });
            }
        });

        // The scene key "lock_" plus the unit id is the same key that setUnLock stores after a
        // successful unlock.
        final String lockScene = "lock_" + danyuan.getDyid();
        final LockPointBean lockPointBean = LockUtil.checkUnLockStatus(mContext,
                lockScene, danyuan.getLocktype() + "");

        FrameLayout fl = holder.getView(R.id.fl_alpha);
        final ImageView ivLockIcon = holder.getView(R.id.iv_lock_icon);
        final TextView tvCeshi = holder.getView(R.id.tv_ceshi);

        // Unlocked rows are fully opaque with the test button shown; locked rows are half
        // transparent with the lock icon and no test button.
        if (lockPointBean.isUnlock()) {
            fl.setAlpha(1f);
            ivLockIcon.setVisibility(View.GONE);
            tvCeshi.setVisibility(View.VISIBLE);
        } else {
            ivLockIcon.setVisibility(View.VISIBLE);
            fl.setAlpha(0.5f);
            tvCeshi.setVisibility(View.GONE);
        }

        // The test button is only visible when the row is unlocked, so this handler does no lock
        // check. It collects every word of up to three units on each side of this one. Example:
        // position 1 in a 10-unit list gives start 0 and end 4.
        tvCeshi.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // 收集前后相邻单元的字
                ArrayList<String> arrayList = new ArrayList<>();
                List<DanYuanBean> datas = getDatas();
                int start = Math.max(0, position - 3);
                int end = Math.min(datas.size() - 1, position + 3);

                for (int i = start; i <= end; i++) {
                    DanYuanBean danYuanBean = datas.get(i);
                    List<DanYuanBean.WordItemsBean> items = danYuanBean.getWord_items();
                    for (int j = 0; items != null && j < items.size(); j++) {
                        String word = items.get(j).getWord();
                        if (TextUtils.isEmpty(word)) {
                            word = "";
                        } else {
                            word = URLDecoder.decode(word);
                        }
                        arrayList.add(word);
                    }
                }

                Intent intent = new Intent(mContext, CsActivity.class);
                Bundle bundle = new Bundle();
                // The cast requires the word list object to implement Serializable; otherwise it
                // throws ClassCastException.
                bundle.putSerializable("word_items", (Serializable) danyuan.getWord_items());
                intent.putExtras(bundle);
                intent.putStringArrayListExtra("all_grx", arrayList);
                intent.putExtra("dyid", danyuan.getDyid());
                intent.putExtra("njid", mStringNjid);

                mContext.startActivity(intent);
            }
        });

        FrameLayout flGoSzk = holder.getView(R.id.fl_go_szk);

        // Shared by the direct tap and both unlock paths, so every route into SzkActivity builds
        // the same extras.
        final Runnable intoRunnable = new Runnable() {
            @Override
            public void run() {
                // 收集前后相邻单元的字
                ArrayList<String> arrayList = new ArrayList<>();
                List<DanYuanBean> datas = getDatas();
                int start = Math.max(0, position - 3);
                int end = Math.min(datas.size() - 1, position + 3);

                for (int i = start; i <= end; i++) {
                    DanYuanBean danYuanBean = datas.get(i);
                    List<DanYuanBean.WordItemsBean> items = danYuanBean.getWord_items();
                    for (int j = 0; items != null && j < items.size(); j++) {
                        String word = items.get(j).getWord();
                        if (TextUtils.isEmpty(word)) {
                            word = "";
                        } else {
                            word = URLDecoder.decode(word);
                        }
                        arrayList.add(word);
                    }
                }

                Intent intent = new Intent(mContext, SzkActivity.class);
                Bundle bundle = new Bundle();
                // word_items is this unit's list as read at bind time, the same object the text
                // views were filled from.
                bundle.putSerializable("word_items", (Serializable) word_items);
                intent.putExtras(bundle);
                intent.putStringArrayListExtra("all_grx", arrayList);
                intent.putExtra("dyid", danyuan.getDyid());
                intent.putExtra("njid", mStringNjid);

                mContext.startActivity(intent);
            }
        };

        flGoSzk.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Without a host activity or container the tap does nothing, since the unlock flow
                // needs both.
                if (mActivity == null || mFrameLayout == null) {
                    return;
                }

                if (lockPointBean.isUnlock()) {
                    //去生字卡
                    intoRunnable.run();
                } else {
                    //开锁
                    LockUtil.unLockScene(mActivity, mFrameLayout, lockPointBean, new IUnlockSuccess() {
                        @Override
                        public void onSuccess(int type) {
                            // Result types 0, 1 and 4 unlock and enter at once. Types 2, 3 and 5
                            // wait for a VIP purchase. Any other type leaves the row locked.
                            if (type == 0
                                    || type == 1
                                    || type == 4) {
                                // The flag is stored before notifyDataSetChanged, so the re-bind
                                // calls checkUnLockStatus after the key is set.
                                SharedPreferencesUtil.getInstance(mContext).setUnLock(lockScene, true);
                                notifyDataSetChanged();

                                intoRunnable.run();
                            } else if (type == 2
                                    || type == 3
                                    || type == 5) {
                                // 购买会员后再解锁进入
                                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFrameLayout.setVisibility(View.GONE);
                                        mFrameLayout.removeAllViews();
                                        SharedPreferencesUtil.getInstance(mContext).setUnLock(lockScene, true);
                                        notifyDataSetChanged();

                                        intoRunnable.run();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });


    }
}

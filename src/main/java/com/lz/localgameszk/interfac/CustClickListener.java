package com.lz.localgameszk.interfac;

import android.view.View;

/**
 * 点击监听: 子类实现 onViewClick, 防抖由页面的 mAntiShake.check 负责
 */
public abstract class CustClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    protected abstract void onViewClick(View v);
}

package com.lz.localgameszk.interfac;

import com.lz.localgameszk.bean.DanYuanBean;

/**
 * 练习/测试的一关答对
 */
public interface IOnLxComplete {
    void onLxRight(DanYuanBean.WordItemsBean bean);
}

package com.lz.localgameszk.interfac;

/**
 * 按钮回调, params[0] 通常是 int 按钮序号(0/1), 也可以没有参数
 */
public interface IOnBtnClick {
    void onClick(Object... params);
}

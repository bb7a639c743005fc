package com.lz.localgameszk.interfac;

/**
 * 解锁成功, type 为解锁类型(0/1/4 直接解锁, 2/3/5 购买会员后解锁)
 */
public interface IUnlockSuccess {
    void onSuccess(int type);
}

package com.lz.localgameszk.interfac;

/**
 * 操作成功
 */
public interface IOnSuccess {
    void onSuccess();
}

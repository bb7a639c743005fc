package com.lz.localgameszk.interfac;

/**
 * 微信支付成功
 */
public interface IOnPaySuccess {
    void onSuccess();
}

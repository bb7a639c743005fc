package com.lz.localgameszk.interfac;

import com.lz.localgameszk.bean.UserAccountBean;

/**
 * 微信登录/绑定的结果
 */
public interface IOnWxLoginOrBind {
    void onBindOrLoginResult(UserAccountBean bean);
}

package com.lz.localgameszk.bean;

/**
 * vip.ashx (action=getUserVipInfo) 的返回
 */
public class VipInfoBean {
    private int status;
    private String isvip;           // "1" 是会员
    private String expire_date;

    public int getStatus() {
        return status;
    }

    public String getIsvip() {
        return isvip;
    }

    public String getExpire_date() {
        return expire_date;
    }
}

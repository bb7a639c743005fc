package com.lz.localgameszk.bean;

/**
 * UserInfo.ashx (action=getUserInfo) 的返回, 字符串都是URL编码
 */
public class UserInfoBean {
    private int status;
    private String headurl;
    private String nickname;
    private String bindwx;

    public int getStatus() {
        return status;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBindwx() {
        return bindwx;
    }
}

package com.lz.localgameszk.bean;

/**
 * VersionCheck.ashx (action=versionCheck) 的返回
 */
public class VersionCheckBean {
    private int status;
    private String versionname;
    private String forceupdate;     // "1" 可跳过, "2" 只有稍后提醒
    private String note;
    private String url;
    private String dloadtype;

    public int getStatus() {
        return status;
    }

    public String getVersionname() {
        return versionname;
    }

    public String getForceupdate() {
        return forceupdate;
    }

    public String getNote() {
        return note;
    }

    public String getUrl() {
        return url;
    }

    public String getDloadtype() {
        return dloadtype;
    }
}

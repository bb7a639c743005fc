// Stand-in for the ad module com.lz.lzadutis, which is not available here: the report of a finished ad
// (ad type "kp"/"jl", the code id that played and how often it was clicked), read by the app to submit the ad action.
package com.lz.lzadutis.bean;

/**
 * 广告播放成功的信息
 */
public class AdSuccessBean {

    private String type;//广告类型 kp jl
    private String codeid;//广告位id
    private int clickCnt;//点击次数

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCodeid() {
        return codeid;
    }

    public void setCodeid(String codeid) {
        this.codeid = codeid;
    }

    public int getClickCnt() {
        return clickCnt;
    }

    public void setClickCnt(int clickCnt) {
        this.clickCnt = clickCnt;
    }
}

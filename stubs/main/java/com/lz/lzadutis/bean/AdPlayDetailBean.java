// Stand-in for the ad module com.lz.lzadutis, which is not available here: one entry of the ad play plan
// (type jl/kp/qp/cp, platform, target and played counts, orientation), kept as Gson JSON in the ad preferences.
package com.lz.lzadutis.bean;

/**
 * 广告播放配置
 */
public class AdPlayDetailBean {

    private String type;//jl kp qp cp
    private String plat;//plat_csj plat_gdt plat_lz
    private int targetPlayCount;
    private int hasPlayCount;
    private int oritation;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public void setTargetPlayCount(int targetPlayCount) {
        this.targetPlayCount = targetPlayCount;
    }

    public void setHasPlayCount(int hasPlayCount) {
        this.hasPlayCount = hasPlayCount;
    }

    public void setOritation(int oritation) {
        this.oritation = oritation;
    }
}

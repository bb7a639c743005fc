// Stand-in for the ad module com.lz.lzadutis, which is not available here: the failure report of an ad.
// The app only passes it to AdPlayStatus.playFailed and reads nothing from it.
package com.lz.lzadutis.bean;

/**
 * 广告播放失败的信息
 */
public class AdErrorBean {

    public AdErrorBean() {
    }
}

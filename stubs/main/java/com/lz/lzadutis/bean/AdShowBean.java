// Stand-in for the ad module com.lz.lzadutis, which is not available here: the "ad is on screen" report.
// The app only passes it to AdPlayStatus.playShow and reads nothing from it.
package com.lz.lzadutis.bean;

/**
 * 广告展示的信息
 */
public class AdShowBean {

    public AdShowBean() {
    }
}

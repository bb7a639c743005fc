package com.lz.localgameszk.bean;

/**
 * 统计点(appConfig 的 tj_points 元素)
 */
public class TjPointBean {
    private String tjid;
    private String tjpath;      // URL编码

    public String getTjid() {
        return tjid;
    }

    public String getTjpath() {
        return tjpath;
    }
}

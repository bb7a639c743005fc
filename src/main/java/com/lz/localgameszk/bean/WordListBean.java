package com.lz.localgameszk.bean;

import java.util.List;

/**
 * szk.ashx (action=queryWordList) 的返回, raw_path_* 为相对路径
 */
public class WordListBean {
    private int status;
    private String raw_path_ci;
    private String raw_path_full;
    private String raw_path_zi;
    private List<ZhangJieBean> items;

    public int getStatus() {
        return status;
    }

    public String getRaw_path_ci() {
        return raw_path_ci;
    }

    public String getRaw_path_full() {
        return raw_path_full;
    }

    public String getRaw_path_zi() {
        return raw_path_zi;
    }

    public List<ZhangJieBean> getItems() {
        return items;
    }
}

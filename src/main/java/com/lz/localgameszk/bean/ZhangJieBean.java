package com.lz.localgameszk.bean;

import java.util.List;

/**
 * 章节/年级(queryWordList 的 items 元素)
 */
public class ZhangJieBean {
    private String njid;
    private String njname;      // URL编码
    private List<DanYuanBean> dy_items;
    private transient boolean select;   // 界面状态

    public String getNjid() {
        return njid;
    }

    public String getNjname() {
        return njname;
    }

    public List<DanYuanBean> getDy_items() {
        return dy_items;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

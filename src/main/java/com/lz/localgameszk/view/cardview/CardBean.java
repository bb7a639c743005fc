/*
 * Holds one card's data for CardView. resLayout picks the layout and delegate that draw the card,
 * and cardxh is a number in string form that CardView parses to compute neighbouring page numbers;
 * wordItemsBean is carried alongside.
 */
package com.lz.localgameszk.view.cardview;

import com.lz.localgameszk.bean.DanYuanBean;

public class CardBean {

    private int resLayout;

    private String cardxh;//卡片的编号

    public String getCardxh() {
        return cardxh;
    }

    public void setCardxh(String cardxh) {
        this.cardxh = cardxh;
    }

    public int getResLayout() {
        return resLayout;
    }

    public void setResLayout(int resLayout) {
        this.resLayout = resLayout;
    }

    private DanYuanBean.WordItemsBean wordItemsBean;

    public DanYuanBean.WordItemsBean getWordItemsBean() {
        return wordItemsBean;
    }

    public void setWordItemsBean(DanYuanBean.WordItemsBean wordItemsBean) {
        this.wordItemsBean = wordItemsBean;
    }
}

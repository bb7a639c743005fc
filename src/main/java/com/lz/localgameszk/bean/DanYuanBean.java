package com.lz.localgameszk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 单元(queryWordList 的 dy_items 元素)
 */
public class DanYuanBean {
    private int dyid;
    private String icon;       // URL编码的相对路径
    private int locktype;      // 0-5
    private List<WordItemsBean> word_items;

    public int getDyid() {
        return dyid;
    }

    public String getIcon() {
        return icon;
    }

    public int getLocktype() {
        return locktype;
    }

    public List<WordItemsBean> getWord_items() {
        return word_items;
    }

    /**
     * 生字: 经 Bundle.putSerializable 在页面间传递
     */
    public static class WordItemsBean implements Serializable {
        private String word;          // URL编码的字, 原值也是音频文件名
        private List<String> ciyu;    // URL编码的词语
        private String njid;          // 只由数据库填
        private int dyid;             // 只由数据库填
        private transient boolean playingSound;   // 界面状态, 不进 JSON

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public List<String> getCiyu() {
            return ciyu;
        }

        public void setCiyu(List<String> ciyu) {
            this.ciyu = ciyu;
        }

        public String getNjid() {
            return njid;
        }

        public void setNjid(String njid) {
            this.njid = njid;
        }

        public int getDyid() {
            return dyid;
        }

        public void setDyid(int dyid) {
            this.dyid = dyid;
        }

        public boolean isPlayingSound() {
            return playingSound;
        }

        public void setPlayingSound(boolean playingSound) {
            this.playingSound = playingSound;
        }
    }
}

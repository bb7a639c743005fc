package com.lz.localgameszk.bean;

/**
 * 体力场景配置(sceneConfig.ashx 的 items 元素)
 */
public class TiliBean {
    private String scene;
    private String parent_scene;

    public String getScene() {
        return scene;
    }

    public String getParent_scene() {
        return parent_scene;
    }
}

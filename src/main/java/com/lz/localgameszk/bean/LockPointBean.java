package com.lz.localgameszk.bean;

/**
 * 解锁点: 服务器 locked_points 的元素({"scene":"lock_<dyid>","locktype":"<0-5>"}),
 * 也是 LockUtil.checkUnLockStatus 的结果(unlock 为本地状态)
 */
public class LockPointBean {
    private String scene;
    private String locktype;
    private boolean unlock;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getLocktype() {
        return locktype;
    }

    public void setLocktype(String locktype) {
        this.locktype = locktype;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }
}

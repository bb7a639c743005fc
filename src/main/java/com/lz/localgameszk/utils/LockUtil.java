/*
 * Decides whether a content scene is unlocked and runs the matching unlock flow. checkUnLockStatus
 * prefers a non-empty lock type that the IndexActivity holds for the scene over the caller's type,
 * then treats the scene as open when it is free, was unlocked before according to
 * SharedPreferencesUtil, or has a member-type lock while membership is usable. unLockScene acts on
 * the same number: reward-video types play an ad through AdPlayUtil, report it and call back, and
 * member types show a float through FloatShowUtil that, on confirm, calls back and dispatches
 * "czVip" through ClickUtil.
 */
package com.lz.localgameszk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.lz.localgameszk.activity.IndexActivity;
import com.lz.localgameszk.bean.ClickBean;
import com.lz.localgameszk.bean.LockPointBean;
import com.lz.localgameszk.interfac.IOnBtnClick;
import com.lz.localgameszk.interfac.IUnlockSuccess;
import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameszk.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * 单元解锁
 * 类型: 0 免费; 1/4 看激励视频解锁; 2/3/5 会员解锁
 */
public class LockUtil {

    /**
     * 查询场景的解锁状态, 不返回 null
     * 服务器 locked_points 里有该场景时用它的类型, 否则用单元自己的类型
     */
    public static LockPointBean checkUnLockStatus(Context context, String scene, String locktype) {
        // Starts from the caller's type; it is replaced only when an IndexActivity is found and
        // holds a non-empty type for this scene.
        String mStringType = locktype;
        LockPointBean mServerBean = getServerBean(context, scene);
        if (mServerBean != null && !TextUtils.isEmpty(mServerBean.getLocktype())) {
            mStringType = mServerBean.getLocktype();
        }

        LockPointBean bean = new LockPointBean();
        bean.setScene(scene);
        bean.setLocktype(mStringType);

        boolean unlock;
        int type = getType(mStringType);
        // For example, null or "" gives 0 and is open; " 4 " gives 4 and needs a saved unlock;
        // "abc" gives -1, which is not a member type, so only a saved unlock opens it.
        if (type == 0) {
            // 类型为 0 或为空: 免费
            unlock = true;
        } else if (context != null && SharedPreferencesUtil.getInstance(context).getUnLock(scene)) {
            unlock = true;
        } else if (isVipType(type) && context != null && UserAccountUtil.canUseVip(context)) {
            unlock = true;
        } else {
            unlock = false;
        }
        bean.setUnlock(unlock);
        return bean;
    }

    /**
     * 解锁: 0/1/4 看完激励视频后回调; 2/3/5 弹出会员解锁浮层, 点开通会员时回调并去开通会员
     */
    public static void unLockScene(final IndexActivity activity, FrameLayout frameLayout, final LockPointBean bean, final IUnlockSuccess iUnlockSuccess) {
        if (activity == null || bean == null) {
            return;
        }
        final int type = getType(bean.getLocktype());
        // Type 0 is handled like the reward-video types here, so calling this for a free scene
        // still plays an ad.
        if (type == 0 || type == 1 || type == 4) {
            AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {
                    if (adSuccessBean != null) {
                        // The scene name is reported as the ad placement, together with the ad
                        // data returned by the player.
                        GameActionUpLoadUtil.submitAdAction(activity, bean.getScene(), adSuccessBean.getType(),
                                adSuccessBean.getCodeid(), adSuccessBean.getClickCnt());
                    }
                    if (iUnlockSuccess != null) {
                        // Nothing in this method stores the unlock; the callback only receives the
                        // numeric type.
                        iUnlockSuccess.onSuccess(type);
                    }
                }

                @Override
                public void playFailed(AdErrorBean adErrorBean) {
                    // 没看完广告不解锁
                }

                @Override
                public void playShow(AdShowBean adShowBean) {

                }
            });
        } else if (isVipType(type)) {
            // Types outside 0 to 5, including -1 for non-numeric text, match neither branch and do
            // nothing.
            FloatShowUtil.showUnLockFloat(activity, frameLayout, new IOnBtnClick() {
                @Override
                public void onClick(Object... params) {
                    // Only a first argument equal to 1 continues; no arguments or any other value
                    // makes the click do nothing.
                    if (params == null || params.length <= 0 || ((int) params[0]) != 1) {
                        return;
                    }
                    // 先让调用方记下购买成功后的操作, 再去开通会员(浮层留给调用方关闭)
                    if (iUnlockSuccess != null) {
                        iUnlockSuccess.onSuccess(type);
                    }
                    ClickBean clickBean = new ClickBean();
                    clickBean.setMethod("czVip");
                    // The "czVip" method name is dispatched through ClickUtil, which carries out
                    // the action named by the bean.
                    ClickUtil.click(activity, clickBean);
                }
            });
        }
    }

    private static LockPointBean getServerBean(Context context, String scene) {
        IndexActivity indexActivity = null;
        // The context may itself be the IndexActivity; otherwise a live one is looked up through
        // AppManager, and if none exists the caller's type is used.
        if (context instanceof IndexActivity) {
            indexActivity = (IndexActivity) context;
        } else {
            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
            if (activity != null) {
                indexActivity = (IndexActivity) activity;
            }
        }
        if (indexActivity == null) {
            return null;
        }
        return indexActivity.getUnLockBean(scene);
    }

    private static boolean isVipType(int type) {
        return type == 2 || type == 3 || type == 5;
    }

    /**
     * 类型转成数字, 不是数字时为 -1
     */
    private static int getType(String locktype) {
        // Null or empty text counts as free (0); surrounding spaces are trimmed before parsing.
        if (TextUtils.isEmpty(locktype)) {
            return 0;
        }
        try {
            return Integer.parseInt(locktype.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

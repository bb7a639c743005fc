/*
 * Builds the app's overlay popups by inflating a layout into a ViewGroup the caller supplies and
 * wiring up the buttons in that layout. Every show method returns early when the container already
 * has a child, so one container holds at most one popup. Closing sets the container GONE and
 * removes all its views, which lets the next show call go ahead. Results go back to the caller as
 * IOnBtnClick calls, with or without an int code, or become ClickUtil dispatches, activity starts,
 * or finishing the host Activity. Several popups play an asset clip through the shared
 * MediaPlayerUtils singleton, and the card browser drives per-card recordings with a two-frame
 * speaker animation.
 */
package com.lz.localgameszk.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameszk.R;
import com.lz.localgameszk.activity.IndexActivity;
import com.lz.localgameszk.activity.ListSzkActivity;
import com.lz.localgameszk.bean.ClickBean;
import com.lz.localgameszk.bean.DanYuanBean;
import com.lz.localgameszk.interfac.CustClickListener;
import com.lz.localgameszk.interfac.IOnBtnClick;
import com.lz.localgameszk.interfac.IOnWxLoginOrBind;
import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameszk.view.CheckBoxView;
import com.lz.localgameszk.view.TextMidBlodCiYuTextView;
import com.lz.localgameszk.view.cardview.CardBean;
import com.lz.localgameszk.view.cardview.CardView;
import com.lz.localgameszk.view.cardview.OnItemStatusChange;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static popup builders and no fields, so all state lives in the container passed in
 * and in the listeners each call creates.
 */
public class FloatShowUtil {

    /**
     * Shows the login popup. Login requires the agreement checkbox to be ticked and the WeChat
     * client to be installed. The callback is then handed to IndexActivity, if that activity is on
     * the stack, and an auth request is sent. The login result therefore reaches onWxLoginOrBind
     * only through that activity. Tapping the backdrop closes the popup without any callback.
     */
    public static void showWxLoginFloat(Context context, ViewGroup parent, IOnWxLoginOrBind onWxLoginOrBind) {
        // While the popup is shown, a repeat call does nothing. Only the removeAllViews on close
        // lets the popup show again.
        if (context == null || parent == null || parent.getChildCount() > 0) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View inflate = View.inflate(context, R.layout.view_float_wx_login, null);
        parent.addView(inflate);

        // 隐私政策
        TextView tvYinsi = inflate.findViewById(R.id.tv_yinsi);
        // Opens the bundled privacy policy page by passing a "WebViewWithoutParams" click bean to
        // ClickUtil. The bean's config is a JSON string that holds only the asset url.
        tvYinsi.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                try {
                    ClickBean bean = new ClickBean();
                    JSONObject configJson = new JSONObject();
                    bean.setMethod("WebViewWithoutParams");
                    configJson.put("url", "file:///android_asset/yinsizhengce.html");
                    bean.setConfig(configJson.toString());
                    ClickUtil.click(context, bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 用户协议
        TextView tvXieyi = inflate.findViewById(R.id.tv_xieyi);
        // Uses the same ClickUtil dispatch as the privacy link, pointed at the user agreement
        // asset.
        tvXieyi.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                try {
                    ClickBean bean = new ClickBean();
                    JSONObject configJson = new JSONObject();
                    bean.setMethod("WebViewWithoutParams");
                    configJson.put("url", "file:///android_asset/yonghuxieyi.html");
                    bean.setConfig(configJson.toString());
                    ClickUtil.click(context, bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 复选框
        CheckBoxView mImageCheckBox = inflate.findViewById(R.id.cb_xieyi);

        // 登录
        TextView tvLogin = inflate.findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {

                // The checkbox is checked first, so an unticked box shows the agreement toast even
                // on a device without the client.
                if (!mImageCheckBox.isChecked()) {
                    ToastUtils.showShortToast(context, "请先勾选同意用户协议与隐私政策");
                    return;
                }
                // 判断微信是否安装
                if (!ApkFile.isAPKinstall(context, "com.tencent.mm")) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }

                // The callback is stored on IndexActivity so the activity can forward the login
                // response. If AppManager does not find that activity, the request is still sent,
                // but no callback is registered.
                Activity topActivity = AppManager.getInstance().getActivity(IndexActivity.class);
                if (topActivity != null) {
                    ((IndexActivity) topActivity).setiOnWxLoginOrBind(onWxLoginOrBind);
                }
                //注册微信
                IWXAPI mWXapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
                mWXapi.registerApp("YOUR_WECHAT_APP_ID");
                if (!mWXapi.isWXAppInstalled()) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }
                // Requests the user-info scope. The fixed state string is returned with the
                // response, where a handler can match it against this request.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                mWXapi.sendReq(req);
            }
        });

        // fl_root is the backdrop. Tapping it hides and empties parent, which also clears the
        // child-count guard for the next popup.
        FrameLayout flRoot = inflate.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });
    }


    /**
     * Shows a share popup. Its copy button puts the URL-decoded shareInfo on the clipboard and
     * briefly shows a confirmation block. A null or empty shareInfo shows nothing.
     */
    public static void showShareFloat(Context context, ViewGroup parent, String shareInfo) {
        if (context == null || parent == null || parent.getChildCount() > 0 || TextUtils.isEmpty(shareInfo)) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View inflate = View.inflate(context, R.layout.view_share_float, null);
        parent.addView(inflate);

        FrameLayout flRoot = inflate.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        LinearLayout llSuccessDes = inflate.findViewById(R.id.ll_success_des);

        LinearLayout llCopy = inflate.findViewById(R.id.ll_copy);

        llCopy.setOnClickListener(new CustClickListener() {
            // The handler belongs to this listener instance, so a pending hide task can be
            // cancelled on the next copy tap in the same popup.
            Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onViewClick(View view) {
                try {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm != null) {
                        // URLDecoder.decode without a charset uses the platform default encoding.
                        // For example, "a%20b" is copied as "a b".
                        cm.setPrimaryClip(ClipData.newPlainText(null, URLDecoder.decode(shareInfo)));
                        if (cm.hasPrimaryClip()) {
                            cm.getPrimaryClip().getItemAt(0).getText();
                        }
                    }
                    //关闭后面的加载
                    if (handler != null) {
                        // Removing the pending hide first means every tap restarts the 2500 ms
                        // timer. With taps at 0 s and 2 s, the block stays visible until 4.5 s
                        // instead of vanishing at 2.5 s.
                        handler.removeCallbacksAndMessages(null);
                    }
                    llSuccessDes.clearAnimation();
                    llSuccessDes.setVisibility(View.VISIBLE);

                    // clearAnimation above stops a run still in progress, and the 50 ms grid_in
                    // then plays again, so each copy visibly re-triggers the block.
                    Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.grid_in);
                    mAnimation.setDuration(50);
                    llSuccessDes.startAnimation(mAnimation);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (llSuccessDes != null) {
                                llSuccessDes.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 2500);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 确认付款
     * @param context
     * @param parent
     * @param money
     * @param des
     * @param iOnBtnClick
     */
    public static void showConfirmPayFloat(Context context, ViewGroup parent, String money, String des, IOnBtnClick iOnBtnClick) {
        // Shows a payment confirmation with money and des. Nothing is shown if either text is null
        // or empty. Confirm closes the popup and then calls onClick() with no code; close and
        // backdrop just close.
        if (context == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            return;
        }
        if (TextUtils.isEmpty(money)) {
            return;
        }
        if (TextUtils.isEmpty(des)) {
            return;
        }

        parent.setVisibility(View.VISIBLE);
        View mHuoDeJinBiView = View.inflate(context, R.layout.view_confirm_pay_float, null);
        parent.addView(mHuoDeJinBiView);

        ImageView ivClose = mHuoDeJinBiView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        // The backdrop goes through performClick on the close icon, so both paths run the same
        // close code.
        FrameLayout flRoot = mHuoDeJinBiView.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                ivClose.performClick();
            }
        });

        TextView tvMoney = mHuoDeJinBiView.findViewById(R.id.tv_money);
        tvMoney.setText(money);

        TextView tvDes = mHuoDeJinBiView.findViewById(R.id.tv_des);
        tvDes.setText(des);

        TextView tvPay = mHuoDeJinBiView.findViewById(R.id.tv_confirm);
        tvPay.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                //关闭
                ivClose.performClick();
                // The popup is removed before the callback runs, so the callback can show another
                // popup in the same parent without being stopped by the child-count guard.
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick();
                }
            }
        });
    }

    /**
     * 解锁弹窗
     *
     * @param context
     * @param parent
     * @param iOnBtnClick
     */
    public static void showUnLockFloat(Context context, ViewGroup parent, IOnBtnClick iOnBtnClick) {
        // Shows the unlock popup. Its VIP button reports code 1 but leaves the popup open; only
        // the backdrop closes it.
        if (context == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View mHuoDeJinBiView = View.inflate(context, R.layout.view_float_jiesuo, null);
        parent.addView(mHuoDeJinBiView);

        FrameLayout flRoot = mHuoDeJinBiView.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        LinearLayout ll_czVip = mHuoDeJinBiView.findViewById(R.id.ll_czvip);
        ll_czVip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });
    }

    /**
     * 没体力弹窗
     *
     * @param context
     * @param parent
     * @param iOnBtnClick
     */
    public static void showNoTiliFloat(Context context, ViewGroup parent, IOnBtnClick iOnBtnClick) {
        // Shows the out-of-stamina popup, built like the unlock popup from a different layout. Its
        // VIP button also reports code 1 without closing.
        if (context == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View mHuoDeJinBiView = View.inflate(context, R.layout.view_float_no_tili, null);
        parent.addView(mHuoDeJinBiView);

        FrameLayout flRoot = mHuoDeJinBiView.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        LinearLayout ll_czVip = mHuoDeJinBiView.findViewById(R.id.ll_czvip);
        ll_czVip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });
    }

    /**
     * 闯关成功弹窗
     *
     * @param context
     * @param parent
     * @param word
     * @param iOnBtnClick
     */
    public static void showGetSzkFirstFloat(Context context, ViewGroup parent, String word, IOnBtnClick iOnBtnClick) {
        // Shows the single-level success popup. It plays a fixed asset clip and shows word as
        // given, without URL decoding. It offers again (code 0), next (code 1), the card list, and
        // a close icon that also finishes the host Activity.
        if (context == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View mHuoDeJinBiView = View.inflate(context, R.layout.view_get_szk_first, null);
        parent.addView(mHuoDeJinBiView);
        // Passing null replaces any listener an earlier user of the shared player installed, such
        // as the card browser's, before this clip starts.
        MediaPlayerUtils.getInstance().setMediaPlayFunctionListener(null).setAssetsName(context, "get_dange_zsk.MP3").start();

        ImageView imageView = mHuoDeJinBiView.findViewById(R.id.iv_close);
        imageView.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                // Only an Activity context can be finished; with any other context, close just
                // hides the popup.
                if (context instanceof Activity) {
                    Activity mActivity = (Activity) context;
                    mActivity.finish();
                }
            }
        });
        TextView textView = mHuoDeJinBiView.findViewById(R.id.tv_word);
        textView.setText(word);
        //再来一次
        TextView tv_btn_left = mHuoDeJinBiView.findViewById(R.id.tv_again);
        // Again and next both empty parent before calling back, so the callback sees a free
        // container.
        tv_btn_left.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
        //下一课
        TextView tv_btn_right = mHuoDeJinBiView.findViewById(R.id.tv_next);
        tv_btn_right.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });
        //查看生字卡
        ImageView img_go_rzk = mHuoDeJinBiView.findViewById(R.id.iv_go_rzk);
        // The card list is opened on top while this popup stays in parent, so the popup is still
        // there on return.
        img_go_rzk.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                Intent intent = new Intent(context, ListSzkActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 生字二次测试
     *
     * @param context
     * @param parent
     * @param iOnBtnClick
     */
    public static void showGetSzkTwiceFloat(Context context, ViewGroup parent, IOnBtnClick iOnBtnClick) {
        // Shows the second-round success popup. It has the same buttons and codes as the
        // first-round popup, but a different layout and clip and no word text.
        if (context == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View mHuoDeJinBiView = View.inflate(context, R.layout.view_get_szk_twice, null);
        parent.addView(mHuoDeJinBiView);
        MediaPlayerUtils.getInstance().setMediaPlayFunctionListener(null).setAssetsName(context, "taibangle.MP3").start();

        ImageView imageView = mHuoDeJinBiView.findViewById(R.id.iv_close);
        imageView.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                if (context instanceof Activity) {
                    Activity mActivity = (Activity) context;
                    mActivity.finish();
                }
            }
        });

        //再来一次
        TextView tv_btn_left = mHuoDeJinBiView.findViewById(R.id.tv_again);
        tv_btn_left.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
        //下一课
        TextView tv_btn_right = mHuoDeJinBiView.findViewById(R.id.tv_next);
        tv_btn_right.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
            }
        });
        //查看生字卡
        ImageView img_go_rzk = mHuoDeJinBiView.findViewById(R.id.iv_go_rzk);
        img_go_rzk.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                Intent intent = new Intent(context, ListSzkActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 总结所有单元的生字，闯关成功弹窗
     *
     * @param context
     * @param parent
     * @param word          成功的词语
     * @param danyuanWords 以上该单元内的生字：（如果没有其他词语以上单元内： 逻辑删除）
     * @param iOnBtnClick
     */
    public static void showGetAllDySzkFirstFloat(Context context, ViewGroup parent, DanYuanBean.WordItemsBean word, List<DanYuanBean.WordItemsBean> danyuanWords, IOnBtnClick iOnBtnClick) {
        // Shows the unit summary popup. It shows the decoded word, then up to four other words of
        // the unit in four fixed slots. word and danyuanWords must be non-null, because both are
        // read without checks. Go-test calls onClick() and leaves the popup open; close and rest
        // both finish the host Activity.
        if (context == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View mHuoDeJinBiView = View.inflate(context, R.layout.view_get_all_szk_first, null);
        parent.addView(mHuoDeJinBiView);
        MediaPlayerUtils.getInstance().setMediaPlayFunctionListener(null).setAssetsName(context, "get_all_dy_zsk.MP3").start();

        //显示成功的词语
        TextView tv_word = mHuoDeJinBiView.findViewById(R.id.tv_word);
        tv_word.setText(URLDecoder.decode(word.getWord()));

        //以上该单元内的生字：（如果没有其他词语以上单元内： 逻辑删除）
        TextView tv_word1 = mHuoDeJinBiView.findViewById(R.id.tv_word1);
        TextView tv_word2 = mHuoDeJinBiView.findViewById(R.id.tv_word2);
        TextView tv_word3 = mHuoDeJinBiView.findViewById(R.id.tv_word3);
        TextView tv_word4 = mHuoDeJinBiView.findViewById(R.id.tv_word4);
        // All four slots are hidden first, so any slot that gets no word stays hidden.
        tv_word1.setVisibility(View.GONE);
        tv_word2.setVisibility(View.GONE);
        tv_word3.setVisibility(View.GONE);
        tv_word4.setVisibility(View.GONE);
        List<TextView> danyuanWordList = new ArrayList<>();
        danyuanWordList.add(tv_word1);
        danyuanWordList.add(tv_word2);
        danyuanWordList.add(tv_word3);
        danyuanWordList.add(tv_word4);
        int mNumShowWord = 0;
        // mNumShowWord counts filled slots, and the loop stops once all four are used. Example:
        // with unit words A, B, C, D, E, F and word B, B is skipped, A, C, D and E fill the slots,
        // and F is never read.
        for (int i = 0; i < danyuanWords.size(); i++) {
            if (danyuanWordList.size() <= mNumShowWord) {
                break;
            }
            String danyuanWord = URLDecoder.decode(danyuanWords.get(i).getWord());
            // Both sides are decoded before comparing, so the passed word is skipped even when the
            // two are stored with different percent encodings.
            if (danyuanWord.equals(URLDecoder.decode(word.getWord()))) {
                continue;
            }
            TextView textView = danyuanWordList.get(mNumShowWord);
            textView.setVisibility(View.VISIBLE);
            textView.setText(danyuanWord);
            mNumShowWord++;
        }

        //关闭
        ImageView imageView = mHuoDeJinBiView.findViewById(R.id.iv_close);
        imageView.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                if (context instanceof Activity) {
                    Activity mActivity = (Activity) context;
                    mActivity.finish();
                }
            }
        });
        //休息一下
        TextView tv_btn_left = mHuoDeJinBiView.findViewById(R.id.tv_xiuxi);
        // Rest behaves like the close icon: it empties parent and finishes an Activity context.
        tv_btn_left.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                if (context instanceof Activity) {
                    Activity mActivity = (Activity) context;
                    mActivity.finish();
                }
            }
        });
        //去测试
        TextView tv_btn_right = mHuoDeJinBiView.findViewById(R.id.tv_go_ceshi);
        // Unlike most buttons here, go-test does not close the popup before calling back.
        tv_btn_right.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick();
                }
            }
        });
        //查看生字卡
        ImageView img_go_rzk = mHuoDeJinBiView.findViewById(R.id.iv_go_rzk);
        img_go_rzk.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                Intent intent = new Intent(context, ListSzkActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 总结所有单元的生字，再次闯关弹窗
     *
     * @param context
     * @param parent
     * @param iOnBtnClick
     */
    public static void showGetAllDySzkTwiceFloat(Context context, ViewGroup parent, IOnBtnClick iOnBtnClick) {
        // Shows the second-round unit summary popup. It has the same three actions as the
        // first-round popup but no word slots, and it plays a different clip.
        if (context == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View mHuoDeJinBiView = View.inflate(context, R.layout.view_get_all_szk_twice, null);
        parent.addView(mHuoDeJinBiView);
        MediaPlayerUtils.getInstance().setMediaPlayFunctionListener(null).setAssetsName(context, "taibangle.MP3").start();

        //关闭
        ImageView imageView = mHuoDeJinBiView.findViewById(R.id.iv_close);
        imageView.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                if (context instanceof Activity) {
                    Activity mActivity = (Activity) context;
                    mActivity.finish();
                }
            }
        });
        //休息一下
        TextView tv_btn_left = mHuoDeJinBiView.findViewById(R.id.tv_xiuxi);
        tv_btn_left.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                if (context instanceof Activity) {
                    Activity mActivity = (Activity) context;
                    mActivity.finish();
                }
            }
        });
        //去测试
        TextView tv_btn_right = mHuoDeJinBiView.findViewById(R.id.tv_go_ceshi);
        tv_btn_right.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick();
                }
            }
        });
        //查看生字卡
        ImageView img_go_rzk = mHuoDeJinBiView.findViewById(R.id.iv_go_rzk);
        img_go_rzk.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                Intent intent = new Intent(context, ListSzkActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 测试完成弹窗
     *
     * @param context
     * @param parent
     * @param iOnBtnClick
     */
    public static void showCeShiCompleteFloat(Context context, ViewGroup parent, IOnBtnClick iOnBtnClick) {
        // Shows the test-finished popup. Close and rest both finish an Activity context. Again
        // empties parent and then calls onClick().
        if (context == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View mHuoDeJinBiView = View.inflate(context, R.layout.view_ceshi_complete_float, null);
        parent.addView(mHuoDeJinBiView);
        MediaPlayerUtils.getInstance().setMediaPlayFunctionListener(null).setAssetsName(context, "taibangle.MP3").start();

        //关闭
        ImageView imageView = mHuoDeJinBiView.findViewById(R.id.iv_close);
        imageView.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                if (context instanceof Activity) {
                    Activity mActivity = (Activity) context;
                    mActivity.finish();
                }
            }
        });
        //休息一下
        TextView tv_btn_left = mHuoDeJinBiView.findViewById(R.id.tv_xiuxi);
        tv_btn_left.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                if (context instanceof Activity) {
                    Activity mActivity = (Activity) context;
                    mActivity.finish();
                }
            }
        });
        // 再来一次，进行测试
        TextView tv_btn_right = mHuoDeJinBiView.findViewById(R.id.tv_ceshi_again);
        tv_btn_right.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick();
                }
            }
        });
    }

    /**
     * 生字卡页面
     *
     * @param context
     * @param parent
     * @param wordItemsBeanList
     * @param position
     */
    public static void showSzkFloat(Context context, ViewGroup parent, List<DanYuanBean.WordItemsBean> wordItemsBeanList, int position) {
        // Shows the character card browser, with one card per entry in wordItemsBeanList, numbered
        // from 1 and opened at position. Each card shows the decoded word, its phrases with the
        // word highlighted, and a speaker that plays the word's recording. A null or empty list
        // shows nothing.
        if (context == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            return;
        }
        if (wordItemsBeanList == null || wordItemsBeanList.size() <= 0) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View mHuoDeJinBiView = View.inflate(context, R.layout.view_szk_float, null);
        parent.addView(mHuoDeJinBiView);

        //关闭
        ImageView img_close_dialog = mHuoDeJinBiView.findViewById(R.id.iv_close);
        img_close_dialog.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                // Destroying the shared player on close stops any card recording still playing.
                MediaPlayerUtils.getInstance().destory();
            }
        });
        // 左边的卡片
        ImageView mImageLastCard = mHuoDeJinBiView.findViewById(R.id.iv_last_card);
        // 右边的卡片
        ImageView mImageNextCard = mHuoDeJinBiView.findViewById(R.id.iv_next_card);
        CardView mCardView = mHuoDeJinBiView.findViewById(R.id.card_view);
        // The adapter callbacks below read mListData, which starts empty and is filled only after
        // setAdapter. Cards therefore appear only after the notifyDataSetChanged at the end.
        List<CardBean> mListData = new ArrayList<>();
        mCardView.setAdapter(new int[]{R.layout.item_float_szk_card}, mListData, new OnItemStatusChange() {
            // Set by playSound and cleared by stop or canPlaySound; the frame handler changes only
            // this view.
            private ImageView mImageIsPlayingSound;     // 记录哪一个正在播放语音，显示大喇叭动图

            // The message code for one animation frame; no other message is sent to this handler.
            private static final int SOUND_ANIMATION = 100;
            private long mLongHelpSoundAnimation = 0;   // 语音动画帮助变换的资源计数
            // Each SOUND_ANIMATION message bumps the counter, shows lb1 on odd counts and lb2 on
            // even counts, and queues the next frame through startPlaySound. This forms a 150 ms
            // loop that runs until canclePlaySound drops the queued message.
            private Handler mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case SOUND_ANIMATION:
                            mLongHelpSoundAnimation++;
                            if (mImageIsPlayingSound != null) {
                                if (mLongHelpSoundAnimation % 2 == 0) {
                                    mImageIsPlayingSound.setImageResource(R.mipmap.sz_yellow_lb2);
                                } else {
                                    mImageIsPlayingSound.setImageResource(R.mipmap.sz_yellow_lb1);
                                }
                            }
                            startPlaySound();
                            break;
                    }
                }
            };

            @Override
            protected void onCardItemConvert(ViewHolder holder, CardBean cardBean, int position) {
                // Only the single card layout is bound; a card with any other layout is left as
                // is.
                if (cardBean.getResLayout() == R.layout.item_float_szk_card) {
                    DanYuanBean.WordItemsBean bean = cardBean.getWordItemsBean();
                    if (bean == null) {
                        return;
                    }

                    //显示生字词语
                    TextView tv_word = holder.getView(R.id.tv_word);
                    // A null or empty word becomes "", so setText and the replace below always get
                    // a string.
                    String word = bean.getWord();
                    if (TextUtils.isEmpty(word)) {
                        word = "";
                    } else {
                        word = URLDecoder.decode(word);
                    }
                    tv_word.setText(word);


                    LinearLayout rv_line1 = holder.getView(R.id.ll_cy_container);
                    //多加控件缓存一下
                    int mNumCiyuShow = rv_line1.getChildCount();
                    //已显示的拿出来，没显示的，隐藏
                    for (int i = 0; i < mNumCiyuShow; i++) {
                        View childAt = rv_line1.getChildAt(i);
                        childAt.setVisibility(View.GONE);
                    }

                    List<String> ciyu = bean.getCiyu();
                    if (ciyu != null && ciyu.size() > 0) {
                        for (int i = 0; i < ciyu.size(); i++) {
                            TextMidBlodCiYuTextView rv_link = null;
                            if (i < mNumCiyuShow) {
                                rv_link = (TextMidBlodCiYuTextView) rv_line1.getChildAt(i);
                            } else {
                                // New phrase views get their fixed style only here; reused views
                                // keep the style they were given when created.
                                rv_link = new TextMidBlodCiYuTextView(context);
                                int mCiyiTextColorId = Color.parseColor("#414141");
                                rv_link.setTextColor(mCiyiTextColorId);
                                rv_link.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                                rv_link.setGravity(Gravity.CENTER);
                                rv_link.setIncludeFontPadding(false);
                                rv_link.setLetterSpacing(0.1f);

                                rv_line1.addView(rv_link);
                            }
                            //将词语和替换成红色
                            String cy = ciyu.get(i);
                            if (TextUtils.isEmpty(cy)) {
                                cy = "";
                            } else {
                                cy = URLDecoder.decode(cy);
                            }
                            // Each occurrence of word is wrapped in an orange font tag, and
                            // Html.fromHtml renders it. Example: word "ab" in phrase "xaby"
                            // becomes "x<font color=#f2752a>ab</font>y", which shows ab in orange.
                            cy = cy.replace(word, "<font color=#f2752a>" + word + "</font>");
                            rv_link.setText(Html.fromHtml(cy));

                            rv_link.setVisibility(View.VISIBLE);

                            // The first phrase gets no top margin and each later phrase gets 17
                            // dp, so space appears only between phrases. The cast holds because
                            // addView into a LinearLayout gives the child LinearLayout params.
                            LinearLayout.LayoutParams ll_params = (LinearLayout.LayoutParams) rv_link.getLayoutParams();
                            if (i == 0) {
                                ll_params.topMargin = 0;
                            } else {
                                ll_params.topMargin = ScreenUtils.dp2px(context, 17);
                            }

                            rv_link.setLayoutParams(ll_params);
                        }
                    }


                    //给单个卡片添加语音播放的功能
                    ImageView iv_play_sound = holder.getView(R.id.iv_play_sound);
                    // The icon's background frame animation is stopped and set back to frame 0 on
                    // every bind, so a reused view never shows a running animation from another
                    // card.
                    iv_play_sound.clearAnimation();
                    AnimationDrawable animationDrawable = (AnimationDrawable) iv_play_sound.getBackground();
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                    iv_play_sound.setOnClickListener(new CustClickListener() {
                        @Override
                        protected void onViewClick(View v) {
                            // cardxh holds the 1-based number set when the list was built, so card
                            // "3" plays list index 2.
                            int pos = Integer.parseInt(cardBean.getCardxh()) - 1;
                            playSound(pos);
                        }
                    });
                    FrameLayout fl_card_content = holder.getView(R.id.fl_card_content);
                    // A tap anywhere on the card content acts like a tap on the speaker.
                    fl_card_content.setOnClickListener(new CustClickListener() {
                        @Override
                        protected void onViewClick(View v) {
                            iv_play_sound.performClick();
                        }
                    });
                }
            }

            @Override
            public void onItemPositionChanged(int position, boolean isNotify) {
                super.onItemPositionChanged(position, isNotify);
                // 左箭头
                if (position == 0) {
                    mImageLastCard.setVisibility(View.GONE);
                } else {
                    mImageLastCard.setVisibility(View.VISIBLE);
                }
                // 右箭头
                if (mListData != null && mListData.size() > 0) {
                    if (position == mListData.size() - 1) {
                        mImageNextCard.setVisibility(View.GONE);
                    } else {
                        mImageNextCard.setVisibility(View.VISIBLE);
                    }
                } else {
                    mImageNextCard.setVisibility(View.VISIBLE);
                }
            }

            // Called when a card settles in view. It clears every card's playing flag, resets and
            // releases the tracked icon, and destroys the player, so no sound or flag from a
            // previous card carries over.
            @Override
            public void canPlaySound(int pos) {
                super.canPlaySound(pos);
                for (int i = 0; i < mListData.size(); i++) {
                    mListData.get(i).getWordItemsBean().setPlayingSound(false);
                }
                if (mImageIsPlayingSound != null) {
                    mImageIsPlayingSound.setImageResource(R.mipmap.sz_yellow_lb2);
                    mImageIsPlayingSound = null;
                }
                MediaPlayerUtils.getInstance().destory();
            }

            // Plays the recording for the card at index. A tap on a card already playing is
            // ignored. The method marks only that card as playing, restarts the frame loop, tracks
            // the card's speaker icon when the card has a view, and starts the shared player on
            // the built path. The stop callback clears the flag, ends the loop and puts the icon
            // back.
            private void playSound(final int index) {
                if (index < 0 || mListData == null || mListData.size() <= 0) {
                    return;
                }
                // The playing flag makes a second tap during playback a no-op, so the clip does
                // not restart.
                if (mListData.get(index).getWordItemsBean().isPlayingSound()) {
                    return;
                }
                for (int i = 0; i < mListData.size(); i++) {
                    DanYuanBean.WordItemsBean wordItemsBean = mListData.get(i).getWordItemsBean();
                    if (i == index) {
                        wordItemsBean.setPlayingSound(true);
                    } else {
                        wordItemsBean.setPlayingSound(false);
                    }
                }
                // Cancelling before starting resets the frame counter to 0 and drops queued
                // frames. startPlaySound then queues the first frame 150 ms later, which shows
                // lb1.
                canclePlaySound();
                // The previous card's icon goes back to the still image before tracking moves to
                // the new card.
                if (mImageIsPlayingSound != null) {
                    mImageIsPlayingSound.setImageResource(R.mipmap.sz_yellow_lb2);
                }
                startPlaySound();
                if (mCardView.getItemViewByPosition(index) != null) {
                    mImageIsPlayingSound = mCardView.getItemViewByPosition(index).findViewById(R.id.iv_play_sound);
                }
                DanYuanBean.WordItemsBean wordItemsBean = mListData.get(index).getWordItemsBean();
                // The path has the form rawPath/njid/word.MP3 and uses the word as stored, without
                // decoding. Example: raw path /p, njid 7 and word w give /p/7/w.MP3.
                String path = SharedPreferencesUtil.getInstance(context).getRawPath("raw_full");
                String netPath = path + "/" + wordItemsBean.getNjid() + "/" + wordItemsBean.getWord() + ".MP3";
                MediaPlayerUtils.getInstance().setMediaPlayFunctionListener(new MediaPlayerUtils.MediaPlayFunctionListene() {
                    @Override
                    public void prepared() {
                        Log.e("fergfreg", "prepared: 准备完成");
                    }

                    @Override
                    public void start() {
                        Log.e("fergfreg", "start: 开始播放");
                    }

                    @Override
                    public void pause() {
                        Log.e("fergfreg", "pause: 暂停");
                    }

                    @Override
                    public void stop() {
                        Log.e("fergfreg", "stop: 结束");
                        // Clearing the flag lets the same card be played again after its clip
                        // ends.
                        mListData.get(index).getWordItemsBean().setPlayingSound(false);
                        canclePlaySound();
                        if (mCardView.getItemViewByPosition(index) != null) {
                            ImageView iv_play_sound = mCardView.getItemViewByPosition(index).findViewById(R.id.iv_play_sound);
                            iv_play_sound.setImageResource(R.mipmap.sz_yellow_lb2);
                        }
                        if (mImageIsPlayingSound != null) {
                            mImageIsPlayingSound.setImageResource(R.mipmap.sz_yellow_lb2);
                            mImageIsPlayingSound = null;
                        }
                    }

                    @Override
                    public void reset() {
                        Log.e("fergfreg", "reset: 重置");
                    }
                }).setNetPath(netPath).start();
            }

            // Removing before sending keeps at most one frame message queued, however often this
            // is called.
            private void startPlaySound() {
                if (mHandler == null) {
                    return;
                }
                mHandler.removeMessages(SOUND_ANIMATION);
                mHandler.sendEmptyMessageDelayed(SOUND_ANIMATION, 150);
            }

            // Zeroing the counter makes the first frame after the next start an odd count, so it
            // shows lb1.
            private void canclePlaySound() {
                if (mHandler == null) {
                    return;
                }
                mLongHelpSoundAnimation = 0;
                mHandler.removeMessages(SOUND_ANIMATION);
            }
        });

        // Steps the card view back one page; the arrow is hidden on the first card.
        mImageLastCard.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                mCardView.lastPage();
            }
        });

        // Steps the card view forward one page; the arrow is hidden on the last card.
        mImageNextCard.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                mCardView.nextPage();
            }
        });

        // Card numbers are 1-based strings, and playSound relies on this to recover the list
        // index.
        for (int i = 0; i < wordItemsBeanList.size(); i++) {
            CardBean cardBean = new CardBean();
            cardBean.setCardxh((i + 1) + "");
            cardBean.setResLayout(R.layout.item_float_szk_card);
            cardBean.setWordItemsBean(wordItemsBeanList.get(i));
            mListData.add(cardBean);
        }
        // The data is announced before scrolling so the target card exists; position is passed on
        // without a range check.
        mCardView.notifyDataSetChanged();
        mCardView.scrollToPosition(position);
    }
}

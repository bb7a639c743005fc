/*
 * Shows up to three VIP membership offers loaded from the server, lets the user pick one and
 * starts a WeChat Pay payment for it. onCreate binds the views and sends two form posts to the
 * same vip endpoint: getVipWares fills the cards through setWaresData and selectCard, and
 * getUserVipData, sent only when a WeChat login is stored, fills the status line. Every view click
 * listener set here is mClickListener, which routes by view id in onPageViewClick to either move
 * the selection or run the buy flow. The buy flow checks login, may ask for agreement and
 * confirmation, creates an order and sends a PayReq to WeChat. A success callback handed to
 * IndexActivity marks the user VIP and finishes, and finish returns the VIP flag to the caller as
 * the activity result.
 */
package com.lz.localgameszk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameszk.R;
import com.lz.localgameszk.bean.ClickBean;
import com.lz.localgameszk.bean.UserAccountBean;
import com.lz.localgameszk.bean.VipInfoBean;
import com.lz.localgameszk.bean.VipWaresBean;
import com.lz.localgameszk.bean.WxPayCreateOrderBean;
import com.lz.localgameszk.interfac.CustClickListener;
import com.lz.localgameszk.interfac.IOnBtnClick;
import com.lz.localgameszk.interfac.IOnPaySuccess;
import com.lz.localgameszk.interfac.IOnWxLoginOrBind;
import com.lz.localgameszk.utils.ApkFile;
import com.lz.localgameszk.utils.AppManager;
import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameszk.utils.ClickUtil;
import com.lz.localgameszk.utils.FloatShowUtil;
import com.lz.localgameszk.utils.HTTPUtils.HttpUtil;
import com.lz.localgameszk.utils.RequestFailStausUtil;
import com.lz.localgameszk.utils.ScreenUtils;
import com.lz.localgameszk.utils.ToastUtils;
import com.lz.localgameszk.view.CheckBoxView;
import com.lz.localgameszk.view.FitSizeFrameLayout;
import com.lz.localgameszk.view.FitSizeTextView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CzVipActivity extends BaseActivity {

    private TextView mTextVipInfo;
    private ImageView mImageVipIcon;

    /**
     * The three offer cards; card n shows item n-1 of mListWares, and setWaresData compares these
     * references to tell which card it is filling.
     */
    private FitSizeFrameLayout mFrameCz1;
    private FitSizeFrameLayout mFrameCz2;
    private FitSizeFrameLayout mFrameCz3;

    private TextView  mTextNameCz1;
    private TextView  mTextNameCz2;
    private TextView  mTextNameCz3;

    private TextView  mTextPriceCz1;
    private TextView  mTextPriceCz2;
    private TextView  mTextPriceCz3;

    private TextView  mTextOldPriceCz1;
    private TextView  mTextOldPriceCz2;
    private TextView  mTextOldPriceCz3;

    /**
     * Each card has two selected-state backgrounds and two normal-state ones (declared below);
     * setWaresData and selectCard show one pair and hide the other.
     */
    private View mViewSelectBg1Cz1;
    private View mViewSelectBg2Cz1;

    private View mViewSelectBg1Cz2;
    private View mViewSelectBg2Cz2;

    private View mViewSelectBg1Cz3;
    private View mViewSelectBg2Cz3;

    private View mViewNormalBg1Cz1;
    private View mViewNormalBg2Cz1;

    private View mViewNormalBg1Cz2;
    private View mViewNormalBg2Cz2;

    private View mViewNormalBg1Cz3;
    private View mViewNormalBg2Cz3;

    /**
     * Card currently chosen; it stays null until the wares response arrives, which is what lets
     * setWaresData pick the first buyable card only once.
     */
    private FrameLayout mFrameCurrentSelect;

    /**
     * Offers from the last successful getVipWares response; the buy button purchases the item at
     * mIntSelectIndex, and items past the third are never shown.
     */
    private List<VipWaresBean.ItemsBean> mListWares;

    private FitSizeTextView mTextDayPriceCz1;
    private FitSizeTextView mTextDayPriceCz2;
    private FitSizeTextView mTextDayPriceCz3;

    private TextView mTextStartCz;

    /**
     * Container that FloatShowUtil fills with the login float and the confirm-before-pay float.
     */
    private FrameLayout mFrameFloat;

    private LinearLayout mLinearNotConfirm;
    private LinearLayout mLinearNeedConfirmArea;
    private CheckBoxView mImageCheckBox;

    /**
     * Copied from IndexActivity in onCreate; "1" turns on the agreement checkbox area and the
     * confirm float, while any other value or null skips both.
     */
    private String mStringShow_pay_confirm;

    /**
     * VIP state as last reported by getUserVipInfo or set by a payment success; finish hands it
     * back as the paysuccess extra.
     */
    private boolean mBooleanIsVip;

    /**
     * One listener shared by all clickable views of the page, so routing depends only on the view
     * id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is inflated into a window
        // without a status bar.
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_czvip);
        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(mClickListener);
        FrameLayout flKefu = findViewById(R.id.fl_kefu);
        flKefu.setOnClickListener(mClickListener);
        mTextVipInfo = findViewById(R.id.tv_vip_info);
        mImageVipIcon = findViewById(R.id.iv_vip_icon);

        mFrameCz1 = findViewById(R.id.fl_cz1);
        mFrameCz2 = findViewById(R.id.fl_cz2);
        mFrameCz3 = findViewById(R.id.fl_cz3);

        mTextNameCz1 = findViewById(R.id.tv_name_cz1);
        mTextNameCz2 = findViewById(R.id.tv_name_cz2);
        mTextNameCz3 = findViewById(R.id.tv_name_cz3);

        mTextPriceCz1 = findViewById(R.id.tv_price_cz1);
        mTextPriceCz2 = findViewById(R.id.tv_price_cz2);
        mTextPriceCz3 = findViewById(R.id.tv_price_cz3);

        mTextOldPriceCz1 = findViewById(R.id.tv_old_price_cz1);
        mTextOldPriceCz2 = findViewById(R.id.tv_old_price_cz2);
        mTextOldPriceCz3 = findViewById(R.id.tv_old_price_cz3);

        // setFlags replaces the paint flags with strike-through, so the original prices are drawn
        // crossed out.
        mTextOldPriceCz1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextOldPriceCz2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextOldPriceCz3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        mViewSelectBg1Cz1 = findViewById(R.id.view_select_bg1_cz1);
        mViewSelectBg2Cz1 = findViewById(R.id.view_select_bg2_cz1);

        mViewSelectBg1Cz2 = findViewById(R.id.view_select_bg1_cz2);
        mViewSelectBg2Cz2 = findViewById(R.id.view_select_bg2_cz2);

        mViewSelectBg1Cz3 = findViewById(R.id.view_select_bg1_cz3);
        mViewSelectBg2Cz3 = findViewById(R.id.view_select_bg2_cz3);

        mViewNormalBg1Cz1 = findViewById(R.id.view_normal_bg1_cz1);
        mViewNormalBg2Cz1 = findViewById(R.id.view_normal_bg2_cz1);

        mViewNormalBg1Cz2 = findViewById(R.id.view_normal_bg1_cz2);
        mViewNormalBg2Cz2 = findViewById(R.id.view_normal_bg2_cz2);

        mViewNormalBg1Cz3 = findViewById(R.id.view_normal_bg1_cz3);
        mViewNormalBg2Cz3 = findViewById(R.id.view_normal_bg2_cz3);


        mTextDayPriceCz1 = findViewById(R.id.tv_day_price_cz1);
        mTextDayPriceCz2 = findViewById(R.id.tv_day_price_cz2);
        mTextDayPriceCz3 = findViewById(R.id.tv_day_price_cz3);



        // fl_wares_content is measured for its width, while fl_wares_content_scale is the child
        // that actually gets scaled.
        final FrameLayout flWaresContent = findViewById(R.id.fl_wares_content);
        final FrameLayout flWaresContentScale = findViewById(R.id.fl_wares_content_scale);
        ViewTreeObserver viewTreeObserver = flWaresContent.getViewTreeObserver();
        // Scale the wares cards down when they do not fit the available width
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the scale is computed once,
                // from the first measured width.
                flWaresContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = flWaresContent.getWidth();
                // The cards are laid out for a 595 dp wide row, with 100 dp of the container
                // reserved. Say 595 dp is 1190 px, 100 dp is 200 px and the container is 1000 px
                // wide: availableWidth = 800, so scale = 800 / 1190 ≈ 0.67.
                int designWidth = ScreenUtils.getFitScreenSizeDp2Px(CzVipActivity.this, 595.0f);
                int used = ScreenUtils.getFitScreenSizeDp2Px(CzVipActivity.this, 100.0f);
                int availableWidth = width - used;
                // When the row already fits, no scale is applied and the cards keep their design
                // size.
                if (designWidth > availableWidth) {
                    float scale = availableWidth * 1.0f / designWidth;
                    // The pivot sits at the middle of the design width and at the container's
                    // bottom edge, so the shrunken row stays centred around that point and keeps
                    // its bottom in place.
                    flWaresContentScale.setPivotX(designWidth * 0.5f);
                    flWaresContentScale.setPivotY(flWaresContent.getHeight());
                    flWaresContentScale.setScaleX(scale);
                    flWaresContentScale.setScaleY(scale);
                }
            }
        });

        mTextStartCz = findViewById(R.id.tv_lijikaitong);
        // Offers load asynchronously; the buy button gets its click listener only after a status 0
        // response with at least one item, so taps before that do nothing.
        getVipWares();

        mFrameFloat = findViewById(R.id.fl_float);

        TextView tvHuiyuanxieyi = findViewById(R.id.tv_huiyuanxieyi);
        TextView tvYonghuxieyi = findViewById(R.id.tv_yonghuxieyi);
        tvHuiyuanxieyi.setOnClickListener(mClickListener);
        tvYonghuxieyi.setOnClickListener(mClickListener);
        findViewById(R.id.tv_huiyuanxieyi_confirm).setOnClickListener(mClickListener);

        mLinearNotConfirm = findViewById(R.id.ll_not_confirm_area);
        mLinearNeedConfirmArea = findViewById(R.id.ll_need_confirm_area);
        mImageCheckBox = findViewById(R.id.cb_xieyi);

        // Reads the pay-confirm switch from the running IndexActivity; if that activity is not
        // found, the field stays null and the layout without the checkbox is used.
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity != null){
            mStringShow_pay_confirm = ((IndexActivity) activity).getmStringShow_pay_confirm();
        }
        if ("1".equals(mStringShow_pay_confirm)){
            mLinearNeedConfirmArea.setVisibility(View.VISIBLE);
            mLinearNotConfirm.setVisibility(View.GONE);
        }else {
            mLinearNeedConfirmArea.setVisibility(View.GONE);
            mLinearNotConfirm.setVisibility(View.VISIBLE);
        }

        // Without a stored WeChat login the VIP status is not requested, and the join prompt with
        // the non-VIP icon is shown.
        if (SharedPreferencesUtil.getInstance(this).getIsWxLogin()){
            getUserVipData();
        }else {
            mTextVipInfo.setText("立即开通享受权益");
            mImageVipIcon.setImageResource(R.mipmap.vip_img_vip1);
        }
    }


    /**
     * Posts action=getVipWares and lays the returned items onto the cards. Status 0 with no items
     * hides all three cards and returns before the buy button is wired; one or two items show that
     * many cards; three or more show all three cards with the first three items. Any other status
     * goes to RequestFailStausUtil, and a transport failure is ignored, which leaves the layout
     * unchanged.
     */
    private void getVipWares(){
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("action","getVipWares");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/vip/vip.ashx", hashMap, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // An empty body or a null parse result leaves the cards as they are and
                        // the buy button unwired.
                        if (TextUtils.isEmpty(result)){
                            return;
                        }
                        VipWaresBean vipWaresBean = CzVipActivity.this.mGson.fromJson(result, VipWaresBean.class);
                        if (vipWaresBean == null){
                            return;
                        }
                        if (vipWaresBean.getStatus() == 0){
                            mListWares = vipWaresBean.getItems();
                            if (mListWares == null || mListWares.size() <= 0){
                                mFrameCz1.setVisibility(View.GONE);
                                mFrameCz2.setVisibility(View.GONE);
                                mFrameCz3.setVisibility(View.GONE);
                                return;
                            }
                            // Cards are filled in order 1 to 3, which is why the first card with
                            // canbuy "1" wins the default selection inside setWaresData.
                            if (mListWares.size() == 1){
                                mFrameCz1.setVisibility(View.VISIBLE);
                                mFrameCz2.setVisibility(View.GONE);
                                mFrameCz3.setVisibility(View.GONE);
                                setWaresData(mListWares.get(0), mFrameCz1, mTextNameCz1, mTextPriceCz1, mTextOldPriceCz1, mTextDayPriceCz1);
                            }else if (mListWares.size() == 2){
                                mFrameCz1.setVisibility(View.VISIBLE);
                                mFrameCz2.setVisibility(View.VISIBLE);
                                mFrameCz3.setVisibility(View.GONE);
                                setWaresData(mListWares.get(0), mFrameCz1, mTextNameCz1, mTextPriceCz1, mTextOldPriceCz1, mTextDayPriceCz1);
                                setWaresData(mListWares.get(1), mFrameCz2, mTextNameCz2, mTextPriceCz2, mTextOldPriceCz2, mTextDayPriceCz2);
                            }else {
                                mFrameCz1.setVisibility(View.VISIBLE);
                                mFrameCz2.setVisibility(View.VISIBLE);
                                mFrameCz3.setVisibility(View.VISIBLE);
                                setWaresData(mListWares.get(0), mFrameCz1, mTextNameCz1, mTextPriceCz1, mTextOldPriceCz1, mTextDayPriceCz1);
                                setWaresData(mListWares.get(1), mFrameCz2, mTextNameCz2, mTextPriceCz2, mTextOldPriceCz2, mTextDayPriceCz2);
                                setWaresData(mListWares.get(2), mFrameCz3, mTextNameCz3, mTextPriceCz3, mTextOldPriceCz3, mTextDayPriceCz3);
                            }
                            // If no card had canbuy "1", nothing was selected during filling, so
                            // the first card becomes the default. For example, canbuy values 0,0,0
                            // give index 0, while 0,1,0 already chose index 1 inside setWaresData
                            // and skip this step.
                            if (mFrameCurrentSelect == null){
                                mIntSelectIndex = 0;
                                mFrameCurrentSelect = mFrameCz1;
                                selectCard(mIntSelectIndex);
                            }
                            // Wiring the buy button here, after the list is set, keeps its handler
                            // from reading a null mListWares.
                            mTextStartCz.setOnClickListener(mClickListener);
                        }else {
                            RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this,result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });
    }

    /**
     * Index of the selected card into mListWares, -1 until one is chosen; the buy flow checks it
     * against the list size before using it.
     */
    private int mIntSelectIndex = -1;

    /**
     * Fills one card from one item and sets its background state. A null item hides the card. The
     * first card filled with canbuy "1" while nothing is selected becomes the selection through
     * selectCard, and every other card gets its normal background. For example, with canbuy values
     * 0,1,1 card 1 is set to normal, card 2 is selected, and card 3 is set to normal, which
     * matches what selectCard(1) left.
     */
    private void setWaresData(VipWaresBean.ItemsBean waresBean, FitSizeFrameLayout frameLayout,
                              TextView textName, TextView textPrice, TextView textOldPrice, TextView textDayPrice){
        if (waresBean == null){
            frameLayout.setVisibility(View.GONE);
            return;
        }
        frameLayout.setVisibility(View.VISIBLE);
        if ("1".equals(waresBean.getCanbuy()) && mFrameCurrentSelect == null){
            mFrameCurrentSelect = frameLayout;
            if (mFrameCurrentSelect == mFrameCz1){
                mIntSelectIndex = 0;
            }else if (mFrameCurrentSelect == mFrameCz2){
                mIntSelectIndex = 1;
            }else if (mFrameCurrentSelect == mFrameCz3){
                mIntSelectIndex = 2;
            }
            selectCard(mIntSelectIndex);
        }else{
            if (frameLayout == mFrameCz1){
                mViewSelectBg1Cz1.setVisibility(View.GONE);
                mViewSelectBg2Cz1.setVisibility(View.GONE);
                mViewNormalBg1Cz1.setVisibility(View.VISIBLE);
                mViewNormalBg2Cz1.setVisibility(View.VISIBLE);
            }else if (frameLayout == mFrameCz2){
                mViewSelectBg1Cz2.setVisibility(View.GONE);
                mViewSelectBg2Cz2.setVisibility(View.GONE);
                mViewNormalBg1Cz2.setVisibility(View.VISIBLE);
                mViewNormalBg2Cz2.setVisibility(View.VISIBLE);
            }else if (frameLayout == mFrameCz3){
                mViewSelectBg1Cz3.setVisibility(View.GONE);
                mViewSelectBg2Cz3.setVisibility(View.GONE);
                mViewNormalBg1Cz3.setVisibility(View.VISIBLE);
                mViewNormalBg2Cz3.setVisibility(View.VISIBLE);
            }
        }
        frameLayout.setOnClickListener(mClickListener);
        String waresname = waresBean.getWaresname();
        // Name, new price and old price arrive URL-encoded and are decoded before display; an
        // empty name or old price clears the view.
        if (!TextUtils.isEmpty(waresname)){
            textName.setText(URLDecoder.decode(waresname));
        }else {
            textName.setText("");
        }

        String nprice = waresBean.getNprice();
        // An empty new price leaves whatever text the view already had, unlike the other fields.
        if (!TextUtils.isEmpty(nprice)){
            textPrice.setText(URLDecoder.decode(nprice));
        }

        String oprice = waresBean.getOprice();
        if (!TextUtils.isEmpty(oprice)){
            textOldPrice.setText("¥" + URLDecoder.decode(oprice));
        }else {
            textOldPrice.setText("");
        }


        // The per-day price is shown as sent, without URL-decoding, followed by a yuan-per-day
        // suffix; for example "0.5" becomes "0.5元/天".
        String day_price = waresBean.getDay_price();
        if (!TextUtils.isEmpty(day_price)){
            textDayPrice.setText(day_price + "元/天");
        }else {
            textDayPrice.setText("");
        }
    }

    /**
     * Shows the selected backgrounds on card intSelectIndex and the normal ones on the other two.
     * The selected card's day-price text gets no padding and the others get a 5 dp bottom padding.
     * An index other than 0, 1 or 2 changes nothing. Only views change here; callers update
     * mIntSelectIndex and mFrameCurrentSelect themselves.
     */
    private void selectCard(int intSelectIndex){
        if (intSelectIndex == 0){
            mViewSelectBg1Cz1.setVisibility(View.VISIBLE);
            mViewSelectBg2Cz1.setVisibility(View.VISIBLE);
            mViewNormalBg1Cz1.setVisibility(View.GONE);
            mViewNormalBg2Cz1.setVisibility(View.GONE);

            mViewSelectBg1Cz2.setVisibility(View.GONE);
            mViewSelectBg2Cz2.setVisibility(View.GONE);
            mViewNormalBg1Cz2.setVisibility(View.VISIBLE);
            mViewNormalBg2Cz2.setVisibility(View.VISIBLE);

            mViewSelectBg1Cz3.setVisibility(View.GONE);
            mViewSelectBg2Cz3.setVisibility(View.GONE);
            mViewNormalBg1Cz3.setVisibility(View.VISIBLE);
            mViewNormalBg2Cz3.setVisibility(View.VISIBLE);

            mTextDayPriceCz1.setPadding(0,0,0,0);
            mTextDayPriceCz2.setPadding(0,0,0, ScreenUtils.dp2px(this,5));
            mTextDayPriceCz3.setPadding(0,0,0, ScreenUtils.dp2px(this,5));
        }else if (intSelectIndex == 1){
            mViewSelectBg1Cz1.setVisibility(View.GONE);
            mViewSelectBg2Cz1.setVisibility(View.GONE);
            mViewNormalBg1Cz1.setVisibility(View.VISIBLE);
            mViewNormalBg2Cz1.setVisibility(View.VISIBLE);

            mViewSelectBg1Cz2.setVisibility(View.VISIBLE);
            mViewSelectBg2Cz2.setVisibility(View.VISIBLE);
            mViewNormalBg1Cz2.setVisibility(View.GONE);
            mViewNormalBg2Cz2.setVisibility(View.GONE);

            mViewSelectBg1Cz3.setVisibility(View.GONE);
            mViewSelectBg2Cz3.setVisibility(View.GONE);
            mViewNormalBg1Cz3.setVisibility(View.VISIBLE);
            mViewNormalBg2Cz3.setVisibility(View.VISIBLE);

            mTextDayPriceCz1.setPadding(0,0,0,ScreenUtils.dp2px(this,5));
            mTextDayPriceCz2.setPadding(0,0,0,0);
            mTextDayPriceCz3.setPadding(0,0,0,ScreenUtils.dp2px(this,5));
        }else if (intSelectIndex == 2){
            mViewSelectBg1Cz1.setVisibility(View.GONE);
            mViewSelectBg2Cz1.setVisibility(View.GONE);
            mViewNormalBg1Cz1.setVisibility(View.VISIBLE);
            mViewNormalBg2Cz1.setVisibility(View.VISIBLE);

            mViewSelectBg1Cz2.setVisibility(View.GONE);
            mViewSelectBg2Cz2.setVisibility(View.GONE);
            mViewNormalBg1Cz2.setVisibility(View.VISIBLE);
            mViewNormalBg2Cz2.setVisibility(View.VISIBLE);

            mViewSelectBg1Cz3.setVisibility(View.VISIBLE);
            mViewSelectBg2Cz3.setVisibility(View.VISIBLE);
            mViewNormalBg1Cz3.setVisibility(View.GONE);
            mViewNormalBg2Cz3.setVisibility(View.GONE);

            mTextDayPriceCz1.setPadding(0,0,0,ScreenUtils.dp2px(this,5));
            mTextDayPriceCz2.setPadding(0,0,0,ScreenUtils.dp2px(this,5));
            mTextDayPriceCz3.setPadding(0,0,0,0);
        }
    }

    /**
     * Posts action=getUserVipInfo to the same endpoint, both from onCreate and after a login from
     * the buy flow. On status 0 the isvip flag, where "1" means VIP, is stored in
     * SharedPreferencesUtil and kept in mBooleanIsVip. The header then shows either the expiry
     * date with the VIP icon or the join prompt with the plain icon. Other statuses go to
     * RequestFailStausUtil, and transport failures are ignored.
     */
    private void getUserVipData(){
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("action","getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/vip/vip.ashx", hashMap, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)){
                            return;
                        }
                        VipInfoBean vipInfoBean = CzVipActivity.this.mGson.fromJson(result, VipInfoBean.class);
                        if (vipInfoBean.getStatus() == 0){
                            String isvip = vipInfoBean.getIsvip();
                            SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip("1".equals(isvip));
                            mBooleanIsVip = "1".equals(isvip);
                            if ("1".equals(isvip)){
                                String expire_date = vipInfoBean.getExpire_date();
                                mTextVipInfo.setText("VIP到期: " + expire_date);
                                mImageVipIcon.setImageResource(R.mipmap.vip_img_vip);
                            }else {
                                mTextVipInfo.setText("立即开通享受权益");
                                mImageVipIcon.setImageResource(R.mipmap.vip_img_vip1);
                            }
                        }else {
                            RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this,result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });
    }

    /**
     * Main-thread handler used only to clear isCreateOrder 3 s after an order response.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The result is set before super.finish so the caller receives it. paysuccess carries
     * mBooleanIsVip, which is also true for a user who was already VIP when this screen opened.
     * Removing the handler's callbacks also drops a pending isCreateOrder reset.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("paysuccess",mBooleanIsVip);
        setResult(Activity.RESULT_OK,intent);
        super.finish();
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Blocks a second order while one is in flight. It is set before the createOrder post, cleared
     * at once on a transport failure, and cleared 3 s after any response arrives. For example, two
     * confirm taps 1 s apart send one order, while a tap 4 s after the response sends another.
     */
    private boolean isCreateOrder;
    private void onPageViewClick(View view){
        // Repeat clicks that mAntiShake.check rejects are dropped before any routing.
        if (mAntiShake.check(view)){
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back){
            finish();
        }else if (id == R.id.fl_cz1){
            // Tapping a card selects it even when its canbuy is not "1"; that check happens only
            // when buying.
            mFrameCurrentSelect = mFrameCz1;
            mIntSelectIndex = 0;
            selectCard(0);
        }else if (id == R.id.fl_cz2){
            mFrameCurrentSelect = mFrameCz2;
            mIntSelectIndex = 1;
            selectCard(1);
        }else if (id == R.id.fl_cz3){
            mFrameCurrentSelect = mFrameCz3;
            mIntSelectIndex = 2;
            selectCard(2);
        }else if (id == R.id.fl_kefu){
            // Customer service and buying both need WeChat installed, detected by its package
            // name, and show a toast otherwise.
            boolean apkinstall = ApkFile.isAPKinstall(this, "com.tencent.mm");
            if (!apkinstall){
                ToastUtils.showShortToast(this,"您的设备未安装微信客户端");
                return;
            }
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("OpenWxfk");
            ClickUtil.click(this, clickBean);
        }else if (id == R.id.tv_lijikaitong){
            boolean apkinstall = ApkFile.isAPKinstall(this, "com.tencent.mm");
            if (!apkinstall){
                ToastUtils.showShortToast(this,"您的设备未安装微信客户端");
                return;
            }
            // Buying needs a selection that indexes into the loaded list; otherwise the tap is
            // silently ignored.
            if (mIntSelectIndex >= 0 && mListWares != null && mListWares.size() > 0
                    && mListWares.size() > mIntSelectIndex){
                // Without a WeChat login the login float is shown instead. After login the float
                // closes and the VIP status is refreshed, but the user must tap the buy button
                // again.
                if (!SharedPreferencesUtil.getInstance(this).getIsWxLogin()){

                    FloatShowUtil.showWxLoginFloat(this, mFrameFloat, new IOnWxLoginOrBind() {
                        @Override
                        public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                            getUserVipData();
                        }
                    });
                    return;
                }
                VipWaresBean.ItemsBean itemsBean = mListWares.get(mIntSelectIndex);
                if (itemsBean == null){
                    return;
                }
                // Only canbuy "0" blocks the purchase and shows the decoded buymsg when there is
                // one; any other value, including null, goes on to payment.
                if ("0".equals(itemsBean.getCanbuy())){
                    String buymsg = itemsBean.getBuymsg();
                    if (!TextUtils.isEmpty(buymsg)){
                        ToastUtils.showShortToast(URLDecoder.decode(buymsg));
                    }
                    return;
                }

                // The order-and-pay steps are wrapped in a Runnable so they can run either
                // directly or from the confirm float's button.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (isCreateOrder) {
                            return;
                        }
                        isCreateOrder = true;
                        HashMap<String,String> hashMapOrder = new HashMap<>();
                        hashMapOrder.put("waresid",itemsBean.getWaresid());
                        HttpUtil.getInstance().postFormRequest(CzVipActivity.this, "https://app.example//miniapp/com/vip/pay/wx/createOrder.ashx", hashMapOrder, "",
                                new HttpUtil.DataCallBack() {
                                    @Override
                                    public void requestSuccess(String result) throws Exception {
                                        // The reset is scheduled before the body is checked, so
                                        // even an empty or error response allows ordering again
                                        // after 3 s.
                                        if (mHandler != null) {
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    isCreateOrder = false;
                                                }
                                            }, 3000);
                                        }
                                        if (TextUtils.isEmpty(result)){
                                            return;
                                        }
                                        WxPayCreateOrderBean wxPayCreateOrderBean = CzVipActivity.this.mGson.fromJson(result, WxPayCreateOrderBean.class);
                                        if (wxPayCreateOrderBean == null){
                                            return;
                                        }
                                        if (wxPayCreateOrderBean.getStatus() == 0){
                                            WxPayCreateOrderBean.OrderDataBean orderData = wxPayCreateOrderBean.getOrderData();
                                            if (orderData == null){
                                                return;
                                            }
                                            String appid = orderData.getAppid();
                                            String partnerid = orderData.getPartnerid();
                                            String prepayid = orderData.getPrepayid();
                                            String packagevalue = orderData.getPackagevalue();
                                            String noncestr = orderData.getNoncestr();
                                            String timestamp = orderData.getTimestamp();
                                            String sign = orderData.getSign();
                                            String orderid = orderData.getOrderid();
                                            // All eight order fields must be non-empty; if any is
                                            // missing, payment is not started and no message is
                                            // shown.
                                            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(partnerid) ||
                                                    TextUtils.isEmpty(prepayid) || TextUtils.isEmpty(packagevalue)
                                                    || TextUtils.isEmpty(noncestr) || TextUtils.isEmpty(timestamp) ||
                                                    TextUtils.isEmpty(sign) || TextUtils.isEmpty(orderid)){
                                                return;
                                            }
                                            //开始支付 appid----partnerid----prepayid----packagevalue----noncestr----timestamp
                                            IWXAPI api = WXAPIFactory.createWXAPI(CzVipActivity.this, appid, false);
                                            api.registerApp(appid);
                                            PayReq request = new PayReq();
                                            request.appId = appid;
                                            request.partnerId = partnerid;
                                            // prepayid, packagevalue and sign arrive URL-encoded
                                            // and are decoded, while appid, partnerid, noncestr
                                            // and timestamp are passed as sent. The order id is
                                            // placed in extData.
                                            request.prepayId= URLDecoder.decode(prepayid);
                                            request.packageValue = URLDecoder.decode(packagevalue);
                                            request.nonceStr= noncestr;
                                            request.timeStamp= timestamp;
                                            request.sign= URLDecoder.decode(sign);
                                            request.extData = orderid;
                                            api.sendReq(request);
                                            // Payment success is reported through IndexActivity,
                                            // so the callback is registered there after the
                                            // request is sent. If IndexActivity is not running, no
                                            // success handler is set and this screen stays open.
                                            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                                            if (activity != null){
                                                ((IndexActivity) activity).setiOnPaySuccess(new IOnPaySuccess() {
                                                    @Override
                                                    public void onSuccess() {
                                                        SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip(true);
                                                        ToastUtils.showShortToast("VIP升级成功，已开启无限畅玩");
                                                        mBooleanIsVip = true;
                                                        CzVipActivity.this.finish();
                                                    }
                                                });
                                            }
                                        }else {
                                            // A non-zero status is passed to RequestFailStausUtil
                                            // with the extra true argument, unlike the wares and
                                            // VIP info requests.
                                            RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this,result,true);
                                        }
                                    }

                                    @Override
                                    public void requestFailure(Request request, IOException e) {
                                        // A transport failure clears the guard at once so the user
                                        // can retry immediately.
                                        isCreateOrder = false;
                                    }
                                });
                    }
                };

                // In confirm mode the agreement checkbox must be ticked, and then a float shows
                // the decoded price and name; only its button starts the order. In any other mode
                // the order starts right away.
                if ("1".equals(mStringShow_pay_confirm)){
                    boolean checked = mImageCheckBox.isChecked();
                    if (!checked){
                        ToastUtils.showShortToast("请先同意会员服务协议");
                        return;
                    }
                    String nprice = itemsBean.getNprice();
                    String price = "";
                    if (!TextUtils.isEmpty(nprice)){
                        price = URLDecoder.decode(nprice);
                    }
                    String waresname = itemsBean.getWaresname();
                    String name = "";
                    if (!TextUtils.isEmpty(waresname)){
                        name = URLDecoder.decode(waresname);
                    }
                    FloatShowUtil.showConfirmPayFloat(this, mFrameFloat, price, name, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... o) {
                            payRunnable.run();
                        }
                    });
                }else {
                    payRunnable.run();
                }
            }
        }else if (id == R.id.tv_huiyuanxieyi
            || id == R.id.tv_huiyuanxieyi_confirm){
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebView");
                jsonObject.put("url","https://app.example//miniapp/com/page/vip_fwxy.aspx");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (id == R.id.tv_yonghuxieyi){
            // The user agreement is a bundled asset and is opened with the WebViewWithoutParams
            // method.
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                jsonObject.put("url","file:///android_asset/yonghuxieyi.html");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}

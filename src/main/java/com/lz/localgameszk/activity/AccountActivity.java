/*
 * Shows the signed-in account: avatar, user id and nickname, over a header made of two half-round
 * shapes that are drawn once layout gives them a width. initView closes the page at once when no
 * user id is stored. Otherwise it starts getData, whose reply either fills the fields through
 * initData or closes the page when the account data is incomplete. The fl_zhuxiao entry opens
 * ZhuXiaoActivity with request code 0, and a true zhuxiao_status coming back from it is passed on
 * to this page's caller before the page closes.
 */
package com.lz.localgameszk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgameszk.R;
import com.lz.localgameszk.bean.UserInfoBean;
import com.lz.localgameszk.interfac.CustClickListener;
import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameszk.utils.GlideUtils.GlideUtil;
import com.lz.localgameszk.utils.HTTPUtils.HttpUtil;
import com.lz.localgameszk.utils.LayoutParamsUtil;
import com.lz.localgameszk.utils.RequestFailStausUtil;
import com.lz.localgameszk.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * 账号页面
 */

public class AccountActivity extends BaseActivity {
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_account);
        initView();
    }

    /**
     * The id comes from storage in initView and the other three from the server reply in getData.
     * initData reads the id, head URL and nickname, so it must run only after getData has set and
     * decoded them.
     */
    private String mStringUserid, mStringHeadUrl, mStringNickName, mStringBindWx;
    private ImageView mImageHead;
    private TextView mTextUserid, mTextNickName;

    private void initView() {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(mClickListener);

        mStringUserid = SharedPreferencesUtil.getInstance(this).getUserid();
        // Without a stored user id there is nothing to load, so the page closes before any further
        // view setup or request.
        if (TextUtils.isEmpty(mStringUserid)) {
            finish();
            return;
        }

        final View viewOval1 = findViewById(R.id.view_oval1);
        final View viewOval2 = findViewById(R.id.view_oval2);
        // Widths are zero until the first layout pass, so sizing waits for this callback. It
        // unregisters itself first, so later passes, including the one its own size change
        // triggers, do not run it again.
        viewOval1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewOval1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Height becomes half the width: for example, a width of 1080 px gives a view 540
                // px tall.
                LayoutParamsUtil.setLinearLayoutParams(viewOval1, ViewGroup.LayoutParams.MATCH_PARENT, (int) (viewOval1.getWidth() * 0.5f), null);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.parseColor("#f4b55b"));
                int radius = (int) (viewOval1.getWidth() * 0.5f);
                // Corner radii are given as x,y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the bottom corners are rounded. With radius 540 on a 1080
                // by 540 view, the bottom edge forms a semicircle under a flat top.
                gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
                viewOval1.setBackground(gradientDrawable);

                // The second view takes viewOval1's width for both its height and its radius, so
                // the two shapes always match.
                LayoutParamsUtil.setLinearLayoutParams(viewOval2, ViewGroup.LayoutParams.MATCH_PARENT, (int) (viewOval1.getWidth() * 0.5f), null);

                GradientDrawable gradientDrawable2 = new GradientDrawable();
                gradientDrawable2.setColor(Color.parseColor("#f4b55b"));
                int radius2 = (int) (viewOval1.getWidth() * 0.5f);
                // This mirrors the first shape: the top corners are rounded and the bottom is
                // square.
                gradientDrawable2.setCornerRadii(new float[]{radius2, radius2, radius2, radius2, 0, 0, 0, 0});
                viewOval2.setBackground(gradientDrawable2);
            }
        });

        mImageHead = findViewById(R.id.iv_head_pic);
        mTextUserid = findViewById(R.id.tv_userid);
        mTextNickName = findViewById(R.id.tv_nick_name);

        FrameLayout flZhuxiao = findViewById(R.id.fl_zhuxiao);
        flZhuxiao.setOnClickListener(mClickListener);

        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getUserInfo");

        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/UserInfo.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                if (userInfoBean == null) {
                    return;
                }

                if (userInfoBean.getStatus() == 0) {
                    mStringHeadUrl = userInfoBean.getHeadurl();
                    mStringNickName = userInfoBean.getNickname();
                    mStringBindWx = userInfoBean.getBindwx();

                    // An empty bind value, nickname or head URL closes the page instead of showing
                    // a partial account.
                    if (TextUtils.isEmpty(mStringBindWx)) {
                        finish();
                        return;
                    }

                    if (TextUtils.isEmpty(mStringNickName) || TextUtils.isEmpty(mStringHeadUrl)) {
                        finish();
                        return;
                    }

                    mStringNickName = URLDecoder.decode(mStringNickName);
                    mStringHeadUrl = URLDecoder.decode(mStringHeadUrl);

                    mStringBindWx = URLDecoder.decode(mStringBindWx);

                    initData();

                } else {
                    // Any non-zero status goes to RequestFailStausUtil and the fields stay empty.
                    RequestFailStausUtil.handlerRequestErrorStatus(AccountActivity.this, result);
                }
            }

            // On a network failure the page stays open with empty fields and says so.
            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

    private void initData() {
        GlideUtil.loadCircleBitmap(AccountActivity.this, mImageHead, mStringHeadUrl);
        mTextUserid.setText(mStringUserid);
        mTextNickName.setText(unicodeToString(mStringNickName));
    }

    private String unicodeToString(String unicode) {
        if (TextUtils.isEmpty(unicode)) {
            return "";
        }

        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))");
        Matcher matcher = pattern.matcher(unicode);
        while (matcher.find()) {
            String hex = matcher.group(2);
            // Four hex digits at most means the value never exceeds 0xFFFF, so the cast to char
            // loses no bits.
            char c = (char) Integer.parseInt(hex, 16);
            unicode = unicode.replace(matcher.group(1), c + "");
        }
        return unicode;
    }

    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }

        int id = v.getId();
        // The return keeps a back tap from reaching the fl_zhuxiao check.
        if (id == R.id.iv_back) {
            finish();
            return;
        }

        if (id == R.id.fl_zhuxiao) {
            // Request code 0 is the code onActivityResult checks below, and it is distinct from
            // BaseActivity's 101 and 102.
            startActivityForResult(new Intent(this, ZhuXiaoActivity.class), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so BaseActivity's REQUEST_INSTALL handling still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        // Only a true zhuxiao_status is passed on. This page then returns RESULT_OK with the same
        // extra, so its own caller can react, and closes.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            boolean zhuxiaoStatus = data.getBooleanExtra("zhuxiao_status", false);
            if (zhuxiaoStatus) {
                Intent intent = new Intent();
                intent.putExtra("zhuxiao_status", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}

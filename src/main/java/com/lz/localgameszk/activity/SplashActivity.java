/*
 * Shows the splash layout while an opening ad loads into a container sized to the screen width by
 * the screen height plus the status-bar height. On success and on failure, the splash fades out
 * with splash_out. The ad views are cleared and the activity finishes when the animation ends. A
 * successful play with a non-null result is also reported under the "kp2" ad point.
 */
package com.lz.localgameszk.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgameszk.R;
import com.lz.localgameszk.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgameszk.utils.ScreenUtils;
import com.lz.localgameszk.utils.StatusBarUtil.StatusBarUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class SplashActivity extends BaseActivity {

    private LinearLayout mLinearSplash;
    private FrameLayout mFrameLayoutSplashAdContainer;
    private int mIntScreenWidth;
    private int mIntKpAdHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        // The ad height adds the status-bar height to the screen height. For example, 2340 + 80
        // gives 2420.
        mIntKpAdHeight = ScreenUtils.getScreenHeight(this) + StatusBarUtils.getStatusBarHeight(this);

        mFrameLayoutSplashAdContainer = findViewById(R.id.splash_container);
        mLinearSplash = findViewById(R.id.ll_splashad);

        AdPlayUtil.getInstance(this).playKpAd(this, mFrameLayoutSplashAdContainer, mIntScreenWidth, mIntKpAdHeight, new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playSuccess(AdSuccessBean adSuccessBean) {
                // The fade-out starts first. The report below is sent while the animation runs,
                // before finish is called.
                hideSpalshAd();
                if (adSuccessBean != null) {
                    String codeId = adSuccessBean.getCodeid();
                    String adType = adSuccessBean.getType();
                    int clickCnt = adSuccessBean.getClickCnt();
                    // The ad type is reported under the "kp2" ad point.
                    GameActionUpLoadUtil.submitAdAction(SplashActivity.this, "kp2", adType, codeId, clickCnt);
                }
            }

            @Override
            public void playFailed(AdErrorBean adErrorBean) {
                hideSpalshAd();
            }

            // Nothing is done when the ad appears. Only success or failure dismisses the splash.
            @Override
            public void playShow(AdShowBean adShowBean) {

            }
        });
    }

    private void hideSpalshAd() {
        Animation animationOut = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.splash_out);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finishing waits for the animation end, so the fade stays visible. The ad
                // container's child views are removed before finish.
                mLinearSplash.setVisibility(View.GONE);
                if (mFrameLayoutSplashAdContainer != null) {
                    mFrameLayoutSplashAdContainer.removeAllViews();
                }
                SplashActivity.this.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearSplash.startAnimation(animationOut);
    }

    @Override
    public void finish() {
        // Passing 0, 0 before super.finish disables the exit and enter transition animations.
        overridePendingTransition(0, 0);
        super.finish();
    }
}

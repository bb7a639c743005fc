/*
 * A feedback screen: a text field whose watcher updates a character count and switches the upload
 * button between a pale and an active colour scheme. Tapping upload hides the keyboard, rejects
 * blank text and posts a form with action addFeedback and the URL-encoded content through
 * HttpUtil. mBooleanIsUpload stops a second request while one is pending and is cleared in both
 * callbacks. On success any server message is URL-decoded and shown as a toast, and a status of 0
 * closes the screen.
 */
package com.lz.localgameszk.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgameszk.R;
import com.lz.localgameszk.interfac.CustClickListener;
import com.lz.localgameszk.utils.HTTPUtils.HttpUtil;
import com.lz.localgameszk.utils.JsonUtil;
import com.lz.localgameszk.utils.ToastUtils;
import com.lz.localgameszk.view.FitSizeTextView;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 意见反馈界面
 */
public class FanKuiActivity extends BaseActivity {

    private EditText mEditText;
    /**
     * 字数
     */
    private TextView mTextLength;
    /**
     * 上传
     */
    private FitSizeTextView mTextUpload;
    /**
     * Fetched lazily and shared by the upload click and finish.
     */
    private InputMethodManager mInputManager;
    private boolean mBooleanIsUpload;

    private CustClickListener mClickListener = new CustClickListener() {

        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fankui);

        initView();
    }

    private void initView() {
        ImageView mImageBack = findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(mClickListener);

        mTextUpload = findViewById(R.id.tv_upload);
        mTextUpload.setOnClickListener(mClickListener);
        // Starts in the pale scheme because the field begins empty; the button stays clickable,
        // and the click handler does the real check.
        mTextUpload.setBackgroundColor(Color.parseColor("#b8dbfb"));
        mTextUpload.setTextColor(Color.parseColor("#a1c7ea"));

        mTextLength = findViewById(R.id.tv_text_length);
        mTextLength.setText("0");

        mEditText = findViewById(R.id.et_fankui);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                if (TextUtils.isEmpty(s)) {
                    mTextLength.setText("0");
                } else {
                    // The count uses the untrimmed text, so two spaces show "2" while the button
                    // stays pale because its check trims.
                    mTextLength.setText("" + s.length());
                }

                if (TextUtils.isEmpty(s.trim())) {
                    mTextUpload.setBackgroundColor(Color.parseColor("#b8dbfb"));
                    mTextUpload.setTextColor(Color.parseColor("#a1c7ea"));
                } else {
                    mTextUpload.setBackgroundColor(Color.parseColor("#5eaaf0"));
                    mTextUpload.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
    }

    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }

        int id = view.getId();

        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_upload) {
            if (mEditText == null) {
                return;
            }

            // The keyboard is hidden before validation, so it closes even when the toast rejects
            // blank input.
            if (mInputManager == null) {
                mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            String contentString = mEditText.getText().toString().trim();
            if (TextUtils.isEmpty(contentString)) {
                ToastUtils.showShortToast("意见和建议不能为空");
            } else {
                startUploadSugestion(contentString);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (mInputManager == null) {
            mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // mEditText is the field set in initView, which runs from onCreate.
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 开始上传
     *
     * @param contentString 反馈内容
     */
    private void startUploadSugestion(String contentString) {
        // Checked again here so the request is never sent with blank content, whichever caller
        // reaches it.
        if (TextUtils.isEmpty(contentString)) {
            ToastUtils.showShortToast("意见和建议不能为空");
            return;
        }

        // A tap during a pending request is dropped without a message.
        if (mBooleanIsUpload) {
            return;
        }

        mBooleanIsUpload = true;

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "addFeedback");
        map.put("content", URLEncoder.encode(contentString));

        HttpUtil.getInstance().postFormRequest(this, "https://feedback.example//miniapp/com/feedback.ashx", map, "", new HttpUtil.DataCallBack() {

            @Override
            public void requestSuccess(String result) throws Exception {
                // The flag is cleared before parsing, so a JSON error thrown below still lets the
                // user try again.
                mBooleanIsUpload = false;

                JSONObject jsonObject = new JSONObject(result);

                // -1 is passed as the default, which differs from the 0 that closes the screen.
                int mIntStatus = JsonUtil.getIntInJson(jsonObject, "status", -1);

                String mStringMsg = JsonUtil.getStringInJson(jsonObject, "msg", "");
                if (!TextUtils.isEmpty(mStringMsg)) {
                    ToastUtils.showShortToast(URLDecoder.decode(mStringMsg));
                }
                if (mIntStatus == 0) {
                    finish();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A failed request only clears the flag, with no toast, so the text stays for
                // another try.
                mBooleanIsUpload = false;
            }
        });
    }

}

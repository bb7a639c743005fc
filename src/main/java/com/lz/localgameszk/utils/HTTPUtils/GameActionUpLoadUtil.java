/*
 * Reports one ad event (placement, ad type, placement id, click count) as a form POST to a fixed
 * ad-action endpoint through HttpUtil, which also adds the common user and device parameters; both
 * callbacks are empty, so the outcome is dropped.
 */
package com.lz.localgameszk.utils.HTTPUtils;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 上报广告行为, 不关心结果
 */
public class GameActionUpLoadUtil {

    /**
     * @param adPoint  广告位, 如 "kp1" "kp2" "jh"
     * @param adType   广告类型
     * @param codeid   广告位id
     * @param clickCnt 点击次数
     */
    public static void submitAdAction(Context context, String adPoint, String adType, String codeid, int clickCnt) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "submitAdAction");
        map.put("adpoint", adPoint);
        map.put("adtype", adType);
        map.put("codeid", codeid);
        // Form values must be strings, so the count is sent as its decimal text, e.g. 3 becomes
        // "3".
        map.put("clickcnt", clickCnt + "");
        // The callback is non-null, so HttpUtil still posts one empty Runnable to the main thread
        // when the request ends.
        HttpUtil.getInstance().postFormRequest(context, "https://app.wordgame.example//webservice/base/AdAction.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }
}

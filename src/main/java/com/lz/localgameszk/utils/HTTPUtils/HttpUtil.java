/*
 * Sends form-encoded POST requests through one shared OkHttpClient and hands the result back on
 * the main thread. postFormRequest copies the caller's params, fills in user id, token, device ids
 * and app version when the caller did not supply them, rewrites the address with toServerUrl and
 * enqueues the call. OkHttp's callback runs on a worker thread; deliverSuccess and deliverFailure
 * repost to the main looper and print and swallow exceptions thrown by the caller's callback.
 * Non-2xx status codes and body read errors both become failures carrying an IOException.
 */
package com.lz.localgameszk.utils.HTTPUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求: 表单 POST, 自动带上公共参数(userid, token, anzhuoid, oaid, version),
 * 两个回调都在主线程执行
 */
public class HttpUtil {
    /**
     * 系统属性: 设置后(如 http://127.0.0.1:45678)替换所有请求地址的 scheme+host(+port), 路径保持不变
     */
    public static final String SERVER_URL_PROPERTY = "lz.server.url";

    /**
     * Created lazily by the synchronized getInstance, so all callers share one client with its
     * connection pool and timeouts.
     */
    private static HttpUtil instance;
    private OkHttpClient mOkHttpClient;

    private HttpUtil() {
        // Timeouts: 15 seconds to connect, and 30 seconds each for reads and writes.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    /**
     * 按系统属性 lz.server.url 改写地址:
     * https://app.wordgame.example//miniapp/szk/szk.ashx -> http://127.0.0.1:45678//miniapp/szk/szk.ashx
     * 未设置时原样返回
     */
    public static String toServerUrl(String url) {
        // The property is read on every call, so setting or changing it at runtime affects every
        // later request and image load.
        String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
        if (serverUrl == null || serverUrl.length() == 0 || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', schemeEnd + 3);
        String path = pathStart < 0 ? "" : url.substring(pathStart);
        return serverUrl + path;
    }

    /**
     * 表单 POST
     *
     * @param params 请求参数, 可以为 null; 调用者给的参数不会被公共参数覆盖
     * @param extra  目前都传 ""
     */
    public void postFormRequest(Context context, String url, Map<String, String> params, String extra, final DataCallBack callBack) {
        // A fresh map leaves the caller's map unmodified and lets the common parameters be added
        // without touching it.
        Map<String, String> mapAll = new HashMap<>();
        if (params != null) {
            mapAll.putAll(params);
        }
        // Runs after the caller's entries are copied, so putIfAbsent never overwrites a
        // caller-supplied userid, token or version.
        addCommonParams(context, mapAll);

        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : mapAll.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            // Null values are sent as empty strings, because the form builder needs a non-null
            // value.
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }

        // The rewritten address must be a valid http or https URL, otherwise OkHttp's builder
        // throws here on the caller's thread and no callback is delivered.
        final Request request = new Request.Builder()
                .url(toServerUrl(url))
                .post(builder.build())
                .build();

        // enqueue runs the call on OkHttp's dispatcher threads, so the two methods below do not
        // run on the main thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(request, e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A status outside 200–299 is reported as a failure such as "HTTP 404", and
                    // the body is not read.
                    if (!response.isSuccessful()) {
                        deliverFailure(request, new IOException("HTTP " + response.code()), callBack);
                        return;
                    }
                    // The whole body is read into one string; an IOException while reading is
                    // turned into a failure by the catch below.
                    String result = response.body() == null ? "" : response.body().string();
                    deliverSuccess(result, callBack);
                } catch (IOException e) {
                    deliverFailure(request, e, callBack);
                } finally {
                    // Closing in finally releases the response on every path, including the early
                    // return for a bad status.
                    response.close();
                }
            }
        });
    }

    /**
     * 公共参数, 只在调用者没给时加入
     */
    private void addCommonParams(Context context, Map<String, String> map) {
        // Values come from the stored login and device data; any null value is sent as "".
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        putIfAbsent(map, "userid", sp.getUserid());
        putIfAbsent(map, "token", sp.getToken());
        putIfAbsent(map, "anzhuoid", sp.getAnZhuoid());
        putIfAbsent(map, "oaid", sp.getOaid());
        putIfAbsent(map, "version", getVersionName(context));
    }

    private void putIfAbsent(Map<String, String> map, String key, String value) {
        if (!map.containsKey(key)) {
            map.put(key, value == null ? "" : value);
        }
    }

    private String getVersionName(Context context) {
        try {
            // Reads the installed package's versionName; a lookup failure or a missing name gives
            // "" instead of aborting the request.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName == null ? "" : packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void deliverSuccess(final String result, final DataCallBack callBack) {
        if (callBack == null) {
            return;
        }
        // A new main-looper Handler per delivery, so the callback runs later on the UI thread even
        // when it is triggered from an OkHttp worker.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    callBack.requestSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void deliverFailure(final Request request, final IOException e, final DataCallBack callBack) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    callBack.requestFailure(request, e);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Each enqueued request ends in one call to one of these methods, on the main thread, unless
     * the callback passed in was null.
     */
    public interface DataCallBack {
        void requestSuccess(String result) throws Exception;

        void requestFailure(Request request, IOException e);
    }
}

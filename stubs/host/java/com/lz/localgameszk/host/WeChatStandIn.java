// Stand-in for the WeChat app (package com.tencent.mm) on the test host, under Robolectric.
// It makes WeChat look installed, takes the requests the app's WeChat OpenSDK sends to it and answers them
// the way WeChat does, through the SDK's own message protocol (a checksummed intent to <app>.wxapi.*):
//  - SendAuth.Req (WeChat sign-in)           -> SendAuth.Resp errCode 0, code "wxcode_<openid>_<nonce>",
//                                               the request's state and transaction, to <app>.wxapi.WXEntryActivity
//  - PayReq (WeChat Pay)                      -> PayResp errCode -2 (user cancelled: never paid),
//                                               to <app>.wxapi.WXPayEntryActivity. A test that needs a paid answer
//                                               builds that answer itself.
//  - WXOpenCustomerServiceChat.Req            -> only recorded (WeChat would open the chat).
// How the SDK reaches WeChat (read from the SDK 6.8.0 classes): SendAuth/PayReq are started as activities in
// com.tencent.mm (recorded by Robolectric as started activities, which this class takes out of that list);
// the customer-service request is a query to the content provider "com.tencent.mm.sdk.comm.provider".
// "Installed" = a PackageInfo for com.tencent.mm (with the SDK-version and pay-entry meta-data the SDK reads)
// plus a launcher activity; the SDK is created with checkSignature=false, so no signature is needed.
//
// Use: WeChatStandIn weChat = WeChatStandIn.install(app, "openid1");  ... the app sends a request ...
//      weChat.answerNext();   // starts the app's wxapi activity with the answer
//      weChat.getReceived();  // e.g. ["SendAuth.Req", "PayReq"]
// Call getReceived()/answerNext() before the test pops started activities itself, otherwise a WeChat intent
// may be the one it pops.
package com.lz.localgameszk.host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class WeChatStandIn {
    public static final String WX_PACKAGE = "com.tencent.mm";
    private static final String WX_PROVIDER_AUTHORITY = "com.tencent.mm.sdk.comm.provider";
    // 微信的 OpenSDK 版本(清单 meta-data), 与 SDK 6.8.0 相同
    private static final int WX_SDK_VERSION = 638058496;
    private static final String WX_PAY_ENTRY_CLASS = "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI";
    private static final String WX_LAUNCHER_CLASS = "com.tencent.mm.ui.LauncherUI";
    private static final String WX_TOKEN = "com.tencent.mm.openapi.token";

    public static final String KIND_SEND_AUTH = "SendAuth.Req";
    public static final String KIND_PAY = "PayReq";
    public static final String KIND_CUSTOMER_SERVICE = "WXOpenCustomerServiceChat.Req";

    private final Application mApplication;
    private final String mStringOpenid;
    private final List<Intent> mListPending = new ArrayList<>();
    private final List<String> mListReceived = new ArrayList<>();
    private final List<String[]> mListCustomerService = new ArrayList<>();
    private int mIntNonce;

    private WeChatStandIn(Application application, String openid) {
        mApplication = application;
        mStringOpenid = openid;
    }

    /**
     * 装上"微信": openid 是这台"微信"登录的用户, 出现在登录 code 里
     */
    public static WeChatStandIn install(Application application, String openid) {
        WeChatStandIn standIn = new WeChatStandIn(application, openid);

        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = WX_PACKAGE;
        packageInfo.versionName = "8.0.0";
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = WX_PACKAGE;
        applicationInfo.metaData = new Bundle();
        applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", WX_SDK_VERSION);
        applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WX_PAY_ENTRY_CLASS);
        packageInfo.applicationInfo = applicationInfo;
        ShadowPackageManager shadowPackageManager = Shadows.shadowOf(application.getPackageManager());
        shadowPackageManager.installPackage(packageInfo);
        // 桌面入口: SDK 打开微信(客服请求前)用 getLaunchIntentForPackage
        ComponentName launcher = new ComponentName(WX_PACKAGE, WX_LAUNCHER_CLASS);
        shadowPackageManager.addActivityIfNotPresent(launcher);
        IntentFilter launcherFilter = new IntentFilter(Intent.ACTION_MAIN);
        launcherFilter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowPackageManager.addIntentFilterForActivity(launcher, launcherFilter);

        ShadowContentResolver.registerProviderInternal(WX_PROVIDER_AUTHORITY, standIn.new WeChatProvider());
        return standIn;
    }

    /**
     * 收到的请求种类, 按收到的顺序
     */
    public synchronized List<String> getReceived() {
        collect();
        return new ArrayList<>(mListReceived);
    }

    /**
     * 客服请求的参数 {appId, corpId, url}
     */
    public synchronized List<String[]> getCustomerServiceRequests() {
        return new ArrayList<>(mListCustomerService);
    }

    /**
     * 回答下一个待回答的请求(登录或支付): 用 Robolectric 启动应用的 wxapi 页面
     *
     * @return 没有待回答的请求时 false
     */
    public boolean answerNext() {
        Intent request;
        synchronized (this) {
            collect();
            if (mListPending.isEmpty()) {
                return false;
            }
            request = mListPending.remove(0);
        }
        Bundle extras = request.getExtras();
        String appPackage = extras.getString("_mmessage_appPackage");
        int type = extras.getInt("_wxapi_command_type", 0);

        BaseResp resp;
        String appId;
        String entryClass;
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req req = new SendAuth.Req(extras);
            SendAuth.Resp authResp = new SendAuth.Resp();
            authResp.errCode = BaseResp.ErrCode.ERR_OK;
            authResp.code = "wxcode_" + mStringOpenid + "_" + (++mIntNonce);
            authResp.state = req.state;
            authResp.transaction = req.transaction;
            authResp.lang = "zh_CN";
            authResp.country = "CN";
            resp = authResp;
            appId = getAppId(extras.getString("_mmessage_content"));
            entryClass = appPackage + ".wxapi.WXEntryActivity";
        } else {
            PayReq req = new PayReq();
            req.fromBundle(extras);
            PayResp payResp = new PayResp();
            // 从不付款: 总是"用户取消"
            payResp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            payResp.prepayId = req.prepayId;
            payResp.extData = req.extData;
            payResp.transaction = req.transaction;
            resp = payResp;
            appId = req.appId;
            entryClass = appPackage + ".wxapi.WXPayEntryActivity";
        }

        Intent answer = buildAnswer(appPackage, entryClass, appId, resp);
        startActivity(entryClass, answer);
        return true;
    }

    /**
     * 按 SDK 的消息协议组装回给应用的 intent(SDK 的 handleIntent 会校验 token 和 checksum)
     */
    private Intent buildAnswer(String appPackage, String entryClass, String appId, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + appId;
        Intent intent = new Intent();
        intent.setClassName(appPackage, entryClass);
        intent.putExtras(bundle);
        intent.putExtra("wx_token_key", WX_TOKEN);
        intent.putExtra("_mmessage_sdkVersion", WX_SDK_VERSION);
        intent.putExtra("_mmessage_appPackage", WX_PACKAGE);
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_checksum", a.a(content, WX_SDK_VERSION, WX_PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @SuppressWarnings("unchecked")
    private void startActivity(String entryClass, Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(entryClass, true, mApplication.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the app has no " + entryClass, e);
        }
        Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * 从 Robolectric 记录的已启动页面里取出发给微信的请求
     */
    private void collect() {
        List<Intent> started = getStartedActivities("startedActivities");
        if (started == null) {
            return;
        }
        List<Intent> mine = new ArrayList<>();
        Iterator<Intent> iterator = started.iterator();
        while (iterator.hasNext()) {
            Intent intent = iterator.next();
            ComponentName component = intent == null ? null : intent.getComponent();
            if (component != null && WX_PACKAGE.equals(component.getPackageName())) {
                iterator.remove();
                mine.add(intent);
            }
        }
        if (mine.isEmpty()) {
            return;
        }
        removeForResults(mine);
        for (Intent intent : mine) {
            if (!isValidRequest(intent)) {
                continue;
            }
            int type = intent.getIntExtra("_wxapi_command_type", 0);
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                mListReceived.add(KIND_SEND_AUTH);
                mListPending.add(intent);
            } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                mListReceived.add(KIND_PAY);
                mListPending.add(intent);
            }
        }
    }

    /**
     * 与 SDK 发送时一样校验 checksum
     */
    private boolean isValidRequest(Intent intent) {
        String content = intent.getStringExtra("_mmessage_content");
        int sdkVersion = intent.getIntExtra("_mmessage_sdkVersion", 0);
        String appPackage = intent.getStringExtra("_mmessage_appPackage");
        byte[] checksum = intent.getByteArrayExtra("_mmessage_checksum");
        if (appPackage == null || appPackage.length() == 0 || checksum == null) {
            return false;
        }
        return Arrays.equals(checksum, a.a(content, sdkVersion, appPackage));
    }

    @SuppressWarnings("unchecked")
    private List<Intent> getStartedActivities(String fieldName) {
        try {
            Object shadow = Shadow.extract(ShadowInstrumentation.getInstrumentation());
            Field field = ShadowInstrumentation.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            return (List<Intent>) field.get(shadow);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read Robolectric's started activities", e);
        }
    }

    @SuppressWarnings("unchecked")
    private void removeForResults(List<Intent> intents) {
        try {
            Object shadow = Shadow.extract(ShadowInstrumentation.getInstrumentation());
            Field field = ShadowInstrumentation.class.getDeclaredField("startedActivitiesForResults");
            field.setAccessible(true);
            List<Object> forResults = (List<Object>) field.get(shadow);
            Iterator<Object> iterator = forResults.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                Field intentField = item.getClass().getField("intent");
                if (intents.contains(intentField.get(item))) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            // 只影响 getNextStartedActivityForResult 的记录
        }
    }

    private static String getAppId(String content) {
        if (content == null) {
            return "";
        }
        String appId = Uri.parse(content).getQueryParameter("appid");
        return appId == null ? "" : appId;
    }

    /**
     * 微信的 content provider: 只记录客服请求, 其它查询(令牌, 配置)没有结果
     */
    private class WeChatProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if ("/openCustomerServiceChat".equals(uri.getPath())) {
                synchronized (WeChatStandIn.this) {
                    // 先收下之前已发出的请求, 保持收到的顺序
                    collect();
                    mListReceived.add(KIND_CUSTOMER_SERVICE);
                    mListCustomerService.add(selectionArgs == null ? new String[0] : selectionArgs.clone());
                }
            }
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}

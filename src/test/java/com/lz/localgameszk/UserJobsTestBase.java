package com.lz.localgameszk;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.lz.localgameszk.activity.SettingActivity;
import com.lz.localgameszk.host.WeChatStandIn;
import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameszk.utils.HTTPUtils.HttpUtil;
import com.lz.localgameszk.view.CheckBoxView;

import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps shared by the settings, login, account, feedback/about and update tests.
 */
public abstract class UserJobsTestBase extends AppTestBase {

    /** Ticks the agreement on settings and signs in through the WeChat stand-in. */
    protected void loginFromSettings(final SettingActivity setting, WeChatStandIn weChat) throws Exception {
        CheckBoxView box = (CheckBoxView) setting.findViewById(R.id.cb_xieyi);
        if (!box.isChecked()) {
            box.performClick();
        }
        click(setting, R.id.tv_login);
        assertEquals(Collections.singletonList(WeChatStandIn.KIND_SEND_AUTH), weChat.getReceived());
        assertTrue(weChat.answerNext());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(setting, R.id.tv_nick_name).length() > 0;
            }
        });
        assertTrue(prefs().getIsWxLogin());
    }

    /** Taps a button of the shown dialog; the dialog handles it through the main looper. */
    protected static void press(int which) {
        shownDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(app);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Brings the screen to the front again, as when the user comes back to it. */
    protected static void resume(Activity activity) {
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
    }

    /** Waits until no app request is under way and its answer has been handled. */
    protected static void waitHttpIdle() throws Exception {
        Field field = HttpUtil.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        final Dispatcher dispatcher = ((OkHttpClient) field.get(HttpUtil.getInstance())).dispatcher();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0;
            }
        });
    }

    protected static void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(latestToast());
            }
        });
    }
}

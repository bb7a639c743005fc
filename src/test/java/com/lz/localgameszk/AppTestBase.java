package com.lz.localgameszk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.SingleRequest;
import com.lz.localgameszk.activity.IndexActivity;
import com.lz.localgameszk.activity.SettingActivity;
import com.lz.localgameszk.host.AppHost;
import com.lz.localgameszk.host.LocalServer;
import com.lz.localgameszk.utils.AppManager;
import com.lz.localgameszk.utils.DialogUtil;
import com.lz.localgameszk.utils.MediaPlayerUtils;
import com.lz.localgameszk.utils.db.DbService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test on a fresh device: a new application, the server stand-in, and the app's
 * singletons forgotten, as after a new process start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public abstract class AppTestBase {
    protected LocalServer server;
    protected Application app;

    @Before
    public void setUpDevice() throws Exception {
        server = AppHost.server();
        app = RuntimeEnvironment.getApplication();
        forget(AppManager.class, "instance");
        forget(DbService.class, "instance");
        forget(DialogUtil.class, "instance");
        MediaPlayerUtils.getInstance().destory();
        // The lifecycle library hooks only the first application of the JVM and counts the
        // started activities of every test; each test is a new process with a new application.
        Field hooked = Class.forName("android.arch.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
        hooked.setAccessible(true);
        ((AtomicBoolean) hooked.get(null)).set(false);
        Object owner = ProcessLifecycleOwner.get();
        String[] names = {"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"};
        Object[] values = {0, 0, true, true};
        for (int i = 0; i < names.length; i++) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(names[i]);
            field.setAccessible(true);
            field.set(owner, values[i]);
        }
    }

    private static void forget(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Test code only: the server learns that the last order was paid (as WeChat Pay's notice
     * would tell it), so its user is VIP for a month. The stand-ins themselves never pay.
     */
    protected void payLastOrderOnServer() throws Exception {
        synchronized (server) {
            Object order = ((Map<?, ?>) read(server, "mMapOrders")).get(server.getLastOrderId());
            Object user = ((Map<?, ?>) read(server, "mMapUsers")).get(read(order, "mStringUserid"));
            Calendar expire = Calendar.getInstance();
            expire.add(Calendar.MONTH, 1);
            Field vip = user.getClass().getDeclaredField("mBooleanVip");
            vip.setAccessible(true);
            vip.set(user, true);
            Field date = user.getClass().getDeclaredField("mStringExpireDate");
            date.setAccessible(true);
            date.set(user, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(expire.getTime()));
        }
    }

    private static Object read(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Runs the main looper until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        AppHost.waitFor(condition);
    }

    /** Taps the home head and opens the settings screen it starts. */
    protected SettingActivity openSettings(IndexActivity home) {
        click(home, R.id.fl_head);
        return open(SettingActivity.class, started(SettingActivity.class));
    }

    /** The next started intent, which must name the given screen. */
    protected Intent started(Class<?> cls) {
        Intent intent = nextStarted();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the app to start a screen (after a server answer), which must be the given one if not null. */
    protected Intent waitStarted(Class<?> cls) throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                intent[0] = nextStarted();
                return intent[0] != null;
            }
        });
        if (cls != null) {
            assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        }
        return intent[0];
    }

    /** Starts the app by its launcher intent. */
    protected IndexActivity launch() throws Exception {
        return (IndexActivity) AppHost.launch().get();
    }

    /** Starts the app, agrees to the privacy dialog if shown and waits for the home's units. */
    protected IndexActivity startHome() throws Exception {
        IndexActivity activity = launch();
        AlertDialog dialog = shownDialog();
        if (dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
            }
        });
        AppHost.pass(activity, 1000);
        return activity;
    }

    /** The dialog DialogUtil shows now, or null. */
    protected static AlertDialog shownDialog() {
        Dialog dialog = DialogUtil.getInstance().getMyDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the activity of a started intent, as the system would. */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The address Glide was asked to load into the view, or null. */
    protected static Object glideModel(View view) throws Exception {
        Object request = view.getTag();
        if (!(request instanceof SingleRequest)) {
            return null;
        }
        Field model = SingleRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    /** Waits until Glide has loaded the picture at this address into the view. */
    protected static void waitImage(final ImageView view, String url) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getTag() instanceof SingleRequest && ((SingleRequest<?>) view.getTag()).isComplete();
            }
        });
        assertEquals(url, glideModel(view));
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }

    protected static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}

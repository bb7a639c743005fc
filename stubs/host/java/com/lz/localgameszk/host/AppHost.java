package com.lz.localgameszk.host;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device that hosts the app: Robolectric plays Android here. It starts the
 * server stand-in on loopback, points the app's HTTP at it (system property lz.server.url),
 * starts the app through its launcher intent and waits on the main looper for its answers.
 */
public class AppHost {
    private static LocalServer sServer;
    /** The application whose process has its content provider already. */
    private static Application sApplicationStarted;

    /**
     * The server stand-in, started once per JVM on a free port of 127.0.0.1.
     */
    public static synchronized LocalServer server() throws Exception {
        if (sServer == null) {
            sServer = new LocalServer(0);
            sServer.start();
        }
        System.setProperty("lz.server.url", sServer.getUrl());
        return sServer;
    }

    /**
     * Starts the activity that the package's launcher intent names, as the home screen would.
     */
    public static ActivityController<Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No manifest merger runs here, and Robolectric creates no content provider itself; a
        // process creates it once.
        if (sApplicationStarted != app) {
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
            sApplicationStarted = app;
        }
        Intent launchIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launchIntent.getComponent().getClassName());
        return ((ActivityController<Activity>) (ActivityController<?>) Robolectric.buildActivity(launcher, launchIntent)).setup();
    }

    /**
     * Runs the main looper until the condition holds; HTTP answers come back through it.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the given time pass while the activity's window is drawn as a display would, so view
     * animations (which only advance while drawn) and delayed posts run.
     */
    public static void pass(Activity activity, long millis) {
        for (long passed = 0; passed <= millis; passed += 50) {
            draw(activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        draw(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        setDrawingTime(root);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A display stamps each frame with the time it is drawn at; view animations read it.
     */
    private static void setDrawingTime(View root) {
        try {
            Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
            attachInfoField.setAccessible(true);
            Object attachInfo = attachInfoField.get(root);
            if (attachInfo != null) {
                Field drawingTime = attachInfo.getClass().getDeclaredField("mDrawingTime");
                drawingTime.setAccessible(true);
                drawingTime.setLong(attachInfo, SystemClock.uptimeMillis());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lays out and draws the activity's window into a PNG.
     */
    public static void screenshot(Activity activity, File file) throws Exception {
        Bitmap bitmap = draw(activity);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}

package com.lz.localgameszk.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameszk.R;
import com.lz.localgameszk.utils.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Starts the program: the server stand-in, then the app through its launcher intent under
 * Robolectric. It agrees to the privacy dialog as a new user would, waits for the home screen,
 * prints what it shows and saves a picture of it as target/home.png.
 * Run: mvn -q test -Dtest=StartApp -Dtest.redirect=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        LocalServer server = AppHost.server();
        System.out.println("server stand-in: " + server.getUrl());
        final Activity activity = AppHost.launch().get();

        Dialog dialog = DialogUtil.getInstance().getMyDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("privacy dialog: " + ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText());
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // the splash fades out
        AppHost.pass(activity, 1000);
        AppHost.screenshot(activity, new File("target/home.png"));

        StringBuilder out = new StringBuilder("home screen of ").append(activity.getClass().getSimpleName()).append('\n');
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.ll_indicator_container);
        out.append("grade tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView name = (TextView) tabs.getChildAt(i).findViewById(R.id.tv_name);
            boolean selected = tabs.getChildAt(i).findViewById(R.id.view_bg).getVisibility() == View.VISIBLE;
            out.append(' ').append(name.getText()).append(selected ? " (selected)" : "");
        }
        out.append('\n');
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            out.append("unit ").append(i + 1).append(':');
            int[] ids = {R.id.tv_word1, R.id.tv_word2, R.id.tv_word3, R.id.tv_word4, R.id.tv_word5};
            for (int id : ids) {
                TextView word = (TextView) item.findViewById(id);
                if (word.getVisibility() == View.VISIBLE) {
                    out.append(' ').append(word.getText());
                }
            }
            boolean locked = item.findViewById(R.id.iv_lock_icon).getVisibility() == View.VISIBLE;
            out.append(locked ? "  [locked]" : "").append('\n');
        }
        out.append("picture: target/home.png");
        System.out.println(out);
    }
}

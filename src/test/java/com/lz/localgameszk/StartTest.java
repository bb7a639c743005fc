package com.lz.localgameszk;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameszk.activity.IndexActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestBase {

    @Test
    public void launcherStartsHomeWithUnitsFromServer() throws Exception {
        IndexActivity activity = startHome();

        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.ll_indicator_container);
        assertEquals(2, tabs.getChildCount());
        assertEquals("一年级", ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("人", ((TextView) list.getChildAt(0).findViewById(R.id.tv_word4)).getText().toString());
    }
}

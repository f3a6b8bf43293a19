package com.braderio.m9ikandian.module.tv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.module.tv.activity.AboutTvActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** About TV lists the TV's details from its /about/; renaming the TV there renames the box. */
public class AboutTvTest extends TvTestBase {

    @Test
    public void tvDetailsAndRename() throws Exception {
        routes.put("/about/", "{\"list\":[{\"name\":\"设备型号\",\"value\":\"T9\"},{\"name\":\"可用容量\",\"value\":\"3.2 GB\"},"
                + "{\"name\":\"IP地址\",\"value\":\"127.0.0.1\"}]}");
        connect();
        AboutTvActivity about = start(AboutTvActivity.class, null);
        RecyclerView rows = about.findViewById(R.id.rv_about_tv_ac);
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("可用容量", text(row(rows, 1), R.id.tv_name_item_about_tv));
        assertEquals("3.2 GB", text(row(rows, 1), R.id.tv_value_item_about_tv));
        assertEquals("客厅电视", text(about.getWindow().getDecorView(), R.id.tv_name_about_tv_ac));

        about.findViewById(R.id.rl_rename_about_tv_ac).performClick();
        View dialog = dialogView(about.getSupportFragmentManager(), "");
        ((EditText) dialog.findViewById(R.id.ed_box_rename_dialog)).setText("卧室电视");
        dialog.findViewById(R.id.tv_ok_box_rename_dialog).performClick();
        idle();
        assertEquals("卧室电视", text(about.getWindow().getDecorView(), R.id.tv_name_about_tv_ac));
        assertEquals("卧室电视", BoxManager.currentBox.getChangeName());
    }
}

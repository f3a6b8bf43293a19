package com.braderio.m9ikandian.model.connect;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.braderio.m9ikandian.base.AppPrefs;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Long-press the box in the list to rename it; an empty name is refused. */
public class RenameBoxTest extends ConnectTestBase {

    @Test
    public void renameTheBoxAndRefuseAnEmptyName() throws Exception {
        reconnectLastBox();
        tvBroadcasts();
        showList();
        row(0).performLongClick();
        idle();
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rename_dev")).getView();
        EditText name = dialog.findViewById(R.id.ed_box_rename_dialog);
        assertEquals("客厅电视", name.getText().toString());

        name.setText("  ");
        dialog.findViewById(R.id.tv_ok_box_rename_dialog).performClick();
        assertEquals("设备名称不能为空", toast());
        assertEquals("客厅电视", text(row(0), R.id.item_tv_name_search_dev));

        name.setText("卧室电视");
        dialog.findViewById(R.id.tv_ok_box_rename_dialog).performClick();
        idle();
        assertEquals("电视名称已修改", toast());
        assertEquals("卧室电视", text(row(0), R.id.item_tv_name_search_dev));
        assertTrue(AppPrefs.getLastBox(activity).contains("卧室电视"));
    }
}

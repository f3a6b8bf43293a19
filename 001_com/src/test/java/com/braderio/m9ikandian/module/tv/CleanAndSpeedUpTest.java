package com.braderio.m9ikandian.module.tv;

import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;

import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.tv.activity.TvCleanTrashActivity;
import com.braderio.m9ikandian.module.tv.activity.TvSpeedCleanActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The TV's low-storage warning leads to its clean, which shows what was freed; the network speed-up shows the traffic and the share freed. */
public class CleanAndSpeedUpTest extends TvTestBase {

    @Test
    public void oneKeyCleanAndSpeedUp() throws Exception {
        routes.put("/deepClean/", "{\"junkSize\":1048576,\"cacheSize\":2097152,\"systemJunkSize\":0,\"apkSize\":0,\"bigFileSize\":0}");
        routes.put("/deepTrash/", "3145728");
        routes.put("/flow/", "{\"data\":[{\"appName\":\"视频\",\"packageName\":\"com.video\",\"flowSize\":204800}]}");
        MainActivity main = start(MainActivity.class, null);
        ((ViewGroup) main.findViewById(R.id.ll_tabs_main)).getChildAt(2).performClick();
        connect();
        tvSends(81, "{\"storageSpaceResult\":1}");
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("") != null);
        dialogView(main.getSupportFragmentManager(), "").findViewById(R.id.tv_right_com_dialog).performClick();

        TvCleanTrashActivity clean = (TvCleanTrashActivity) startNext();
        waitFor(() -> "发现可清理的垃圾 3.00MB".equals(text(clean.getWindow().getDecorView(), R.id.tv_total_trash_clean)));
        RecyclerView sections = clean.findViewById(R.id.rv_trash_clean);
        assertEquals("应用缓存", text(row(sections, 1), R.id.tv_name_item_about_tv));
        assertEquals("2.00MB", text(row(sections, 1), R.id.tv_value_item_about_tv));
        clean.findViewById(R.id.tv_clean_trash_clean).performClick();
        waitFor(() -> "已清理 3.00MB".equals(text(clean.getWindow().getDecorView(), R.id.tv_total_trash_clean)));
        tvGot("/deepTrash/");
        phoneSent(65);

        TvSpeedCleanActivity speedUp = start(TvSpeedCleanActivity.class, null);
        assertEquals("{\"showToast\":0}", phoneSent(69));
        assertEquals("{\"showToast\":2}", phoneSent(69));
        RecyclerView traffic = speedUp.findViewById(R.id.rcv_tv_net_clean_ac);
        assertEquals(Formatter.formatFileSize(speedUp, 204800) + "/S", text(row(traffic, 0), R.id.tv_net_clean_speed));
        tvSends(69, "{\"msg\":\"speed clean\",\"resultCode\":1,\"percent\":12}");
        waitFor(() -> speedUp.findViewById(R.id.tv_speed_success_tips_tv_net_clean_ac).getVisibility() == View.VISIBLE);
        assertEquals("已提速12%", text(speedUp.getWindow().getDecorView(), R.id.tv_speed_success_tips_tv_net_clean_ac));
        assertEquals("加速完成", text(speedUp.getWindow().getDecorView(), R.id.tv_one_key_speed_tv_net_clean_ac));
        speedUp.findViewById(R.id.tv_one_key_speed_tv_net_clean_ac).performClick();
        assertTrue(speedUp.isFinishing());
    }
}

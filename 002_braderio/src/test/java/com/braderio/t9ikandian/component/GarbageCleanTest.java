package com.braderio.t9ikandian.component;

import android.os.Environment;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.common.CommonUtils2;
import com.braderio.t9ikandian.component.activity.GarbageCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Garbage clean: the scan finds the run's junk files of each kind, counts them up and cleans them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class GarbageCleanTest extends ToolsScreenTest {

    static File junk(String path, int kb) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), new byte[kb * 1024]).toFile();
    }

    @Test
    public void scanFindsTheJunkFilesAndCleansThem() throws Exception {
        File[] trash = {junk("logs/a.log", 8), junk("Android/data/com.example.video/cache/c.bin", 16),
                junk("ads/banner.dat", 4), junk("Download/old.apk", 32), junk("DCIM/.thumbnails/t.jpg", 2)};
        File kept = junk("Movies/film.mp4", 64);
        final GarbageCleanActivity clean = Robolectric.buildActivity(GarbageCleanActivity.class).setup().get();
        final TextView size = clean.findViewById(R.id.fs);
        final TextView unit = clean.findViewById(R.id.ft);
        // the system trash first, then each kind added in turn
        waitFor(() -> "8.0".equals(size.getText().toString()));
        waitFor(() -> "62.0".equals(size.getText().toString()));
        assertEquals("KB", unit.getText().toString());
        for (File file : trash) {
            assertFalse(file.getPath(), file.exists());
        }
        assertTrue(kept.exists());
        assertEquals(62 * 1024, CommonUtils2.getTotalCleanedSize(clean));
        waitFor(() -> clean.findViewById(R.id.fv).isClickable());
        assertEquals("可清理垃圾", fitText(clean.findViewById(R.id.fu)));
        clean.findViewById(R.id.fv).performClick();
        assertEquals("正在清理", fitText(clean.findViewById(R.id.fx)));
        waitFor(() -> "垃圾已经清理".equals(fitText(clean.findViewById(R.id.fu))));
        assertEquals("清理完成", fitText(clean.findViewById(R.id.fx)));
        clean.findViewById(R.id.fv).performClick();
        assertTrue(clean.isFinishing());
    }
}

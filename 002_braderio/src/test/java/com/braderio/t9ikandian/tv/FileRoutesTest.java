package com.braderio.t9ikandian.tv;

import android.graphics.Bitmap;
import android.os.Environment;

import com.braderio.t9ikandian.base.StoragePaths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** List, show and stream the TV's files, store an upload, serve a screenshot. */
@RunWith(RobolectricTestRunner.class)
public class FileRoutesTest {

    @Test
    public void listShowStreamUploadAndScreenshot() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        dir.mkdirs();
        File picture = new File(dir, "a.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File video = new File(dir, "b.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3, 4});
        new TvServer();

        String dirPath = URLEncoder.encode(dir.getAbsolutePath(), "UTF-8");
        JSONArray files = new JSONObject(TvServer.text(TvServer.get("/fileMedia/?catalogType=1&fileDirPath=" + dirPath)))
                .getJSONArray("fileData");
        assertTrue(files.toString().contains("a.png"));
        Object[] image = TvServer.get("/fileManager/?fileType=1&fileName=t.png&filePath="
                + URLEncoder.encode(picture.getAbsolutePath(), "UTF-8"));
        assertEquals(200, image[0]);
        assertEquals('P', ((byte[]) image[1])[1]);
        Object[] stream = TvServer.get("/mediaPlay/?fileType=2&filePath=" + URLEncoder.encode(video.getAbsolutePath(), "UTF-8"));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, (byte[]) stream[1]);

        String multipart = "--XX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"note.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nhello tv\r\n--XX--\r\n";
        Object[] upload = TvServer.post("/upload/", "multipart/form-data; boundary=XX", multipart.getBytes("UTF-8"));
        assertEquals(200, upload[0]);
        assertEquals("hello tv", new String(Files.readAllBytes(new File(TvServer.text(upload)).toPath()), "UTF-8"));

        File shot = new File(StoragePaths.getScreenshotDir(RuntimeEnvironment.getApplication()) + "s1.png");
        Files.copy(picture.toPath(), shot.toPath());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), (byte[]) TvServer.get("/screen/s1.png")[1]);
    }
}

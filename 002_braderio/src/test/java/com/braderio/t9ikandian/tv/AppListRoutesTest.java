package com.braderio.t9ikandian.tv;

import com.braderio.t9ikandian.base.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app list with icons, and the phone's app categories saved, read and pruned. */
@RunWith(RobolectricTestRunner.class)
public class AppListRoutesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer content;

    @Test
    public void appListIconsAndCategories() throws Exception {
        TvServer.installApp("com.example.video", "Video", 12);
        new TvServer();
        JSONArray apps = new JSONObject(TvServer.text(TvServer.get("/applist/"))).getJSONArray("data");
        JSONObject app = null;
        for (int i = 0; i < apps.length(); i++) {
            if ("com.example.video".equals(apps.getJSONObject(i).getString("packageName"))) app = apps.getJSONObject(i);
        }
        assertEquals("Video", app.getString("appName"));
        assertEquals(12, app.getInt("versionCode"));
        Object[] icon = TvServer.get(new URL(app.getString("appIcon")).getPath());
        assertEquals(200, icon[0]);
        assertEquals((byte) 0x89, ((byte[]) icon[1])[0]);
        assertEquals('P', ((byte[]) icon[1])[1]);

        String entry = "{\"packageName\":\"com.example.video\",\"appName\":\"Video\",\"versionCode\":12}";
        String data = "{\"list\":[{\"typeId\":1000,\"name\":\"all\",\"list\":[" + entry + "]},"
                + "{\"typeId\":7,\"name\":\"video\",\"list\":[" + entry + "]}]}";
        Object[] saved = TvServer.post("/saveApplist/", "application/x-www-form-urlencoded",
                ("deviceId=phone1&data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
        assertEquals("success", TvServer.text(saved));
        JSONArray types = new JSONObject(TvServer.text(TvServer.get("/classification/?deviceId=phone1"))).getJSONArray("list");
        assertEquals(2, types.length());
        assertTrue(types.getJSONObject(1).getJSONArray("list").getJSONObject(0).getString("appIcon")
                .endsWith("/icon/com.example.video_12"));

        assertEquals("success", TvServer.text(TvServer.get("/deleteRecord/?packageName=com.example.video")));
        types = new JSONObject(TvServer.text(TvServer.get("/classification/?deviceId=phone1"))).getJSONArray("list");
        assertEquals(0, types.length());
    }

    /**
     * The server's start sends the TV's apps to the content server and keeps their categories (with
     * "全部" first), which a phone that saved none gets; also on a TV that saved its cloud device id (a later start).
     */
    @Test
    public void newPhoneGetsTheTvsCategories() throws Exception {
        File data = folder.newFolder();
        File answer = new File(data, "tvui/application/localtype/list.action.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("[{\"body\":{\"list\":[{\"typeId\":7,\"name\":\"video\","
                + "\"list\":[{\"packageName\":\"com.example.video\"}]}]}}]").getBytes(StandardCharsets.UTF_8));
        content = ContentServer.start(0, data);
        System.setProperty("t9i.server", "http://127.0.0.1:" + content.port() + "/");
        TvServer.installApp("com.example.video", "Video", 12);
        AppConfig.saveDeviceId(RuntimeEnvironment.getApplication(), "tv-0001");
        AppConfig.init(RuntimeEnvironment.getApplication());
        new TvServer();

        Playback.waitFor(() -> (int) TvServer.get("/classification/?deviceId=phone2")[0] == 200);
        JSONArray types = new JSONObject(TvServer.text(TvServer.get("/classification/?deviceId=phone2"))).getJSONArray("list");
        assertEquals("全部", types.getJSONObject(0).getString("name"));
        assertEquals("Video", types.getJSONObject(1).getJSONArray("list").getJSONObject(0).getString("appName"));
        assertTrue(new String(Files.readAllBytes(new File(data, "_posted.jsonl").toPath()), StandardCharsets.UTF_8)
                .contains("com.example.video"));
    }

    @After
    public void stopContentServer() {
        if (content != null) {
            content.stop();
        }
        System.clearProperty("t9i.server");
    }
}

package com.braderio.t9ikandian.tv;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 5, job 3: the app list with icons, and the phone's app categories saved, read and pruned. */
@RunWith(RobolectricTestRunner.class)
public class AppListRoutesTest {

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
}

package com.braderio.t9ikandian.tv;

import android.os.Build;

import com.braderio.t9ikandian.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** About the TV, whether an app is installed, the volume. */
@RunWith(RobolectricTestRunner.class)
public class AboutRoutesTest {

    @Test
    public void aboutCheckAppAndVolume() throws Exception {
        TvServer.installApp("com.example.video", "Video", 12);
        new TvServer();
        JSONArray about = new JSONObject(TvServer.text(TvServer.get("/about/"))).getJSONArray("list");
        assertEquals(9, about.length());
        assertEquals(Build.MODEL, about.getJSONObject(0).getString("value"));
        assertEquals(NetworkUtils.getMacAddress(), about.getJSONObject(7).getString("value"));
        assertEquals(NetworkUtils.getIpAddress(), about.getJSONObject(8).getString("value"));

        assertEquals("1", TvServer.text(TvServer.get("/checkApp/?packageName=com.example.video")));
        assertEquals("0", TvServer.text(TvServer.get("/checkApp/?packageName=com.example.none")));
        assertEquals(500, TvServer.get("/checkApp/")[0]);

        JSONObject volume = new JSONObject(TvServer.text(TvServer.get("/getVolumeInfo")));
        assertTrue(volume.getInt("maxVolume") > 0);
        assertTrue(volume.has("curVolume"));
        assertEquals(1, volume.getInt("stepLengthVolume"));
    }
}

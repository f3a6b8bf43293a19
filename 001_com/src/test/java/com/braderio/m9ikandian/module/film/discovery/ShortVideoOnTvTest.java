package com.braderio.m9ikandian.module.film.discovery;

import android.view.View;
import android.view.ViewGroup;

import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.module.film.discovery.fragment.ShortVideoFragment;
import com.braderio.m9ikandian.module.film.discovery.fragment.ShortVideoTableFragment;
import com.zsdgan.fjpsghish.R;

import org.json.JSONObject;
import org.junit.Test;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;

public class ShortVideoOnTvTest extends DiscoveryTestBase {

    @Test
    public void shortVideoPlaysOnTheConnectedTv() throws Exception {
        ShortVideoTabsTest.recordVideos(this);
        try (ServerSocket tv = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            tv.setSoTimeout(5000);
            ConnectManager.getInstance(app).connect("127.0.0.1", tv.getLocalPort(), ApiConstants.API_CONNECT);
            try (Socket phone = tv.accept()) {
                phone.setSoTimeout(5000);
                ShortVideoFragment videos = ShortVideoTabsTest.openShortVideos(this);
                ShortVideoTableFragment films = ShortVideoTabsTest.tab(videos, ShortVideoTableFragment.class);
                ShortVideoTabsTest.waitForRows(this, films, 2);
                waitFor(() -> ConnectManager.getInstance().isConnected());
                ShortVideoTabsTest.row(films, 1).findViewById(R.id.tv_play_on_tv).performClick();

                // the TV gets the list's videos from the tapped one: 16-byte header (version, type, lengths) + JSON
                final DataInputStream in = new DataInputStream(phone.getInputStream());
                int type;
                int packetLength;
                byte[] json;
                do { // the connection's login (100) comes first
                    waitFor(() -> in.available() >= 16);
                    in.readInt();
                    type = in.readInt();
                    packetLength = in.readInt();
                    json = new byte[in.readInt()];
                    in.readFully(json);
                } while (type == 100);
                assertEquals(86, type);
                assertEquals(16 + json.length, packetLength);
                JSONObject packet = new JSONObject(new String(json, "UTF-8"));
                assertEquals("[\"v1\",\"v2\"]", packet.getJSONArray("list").toString());
                assertEquals(1, packet.getInt("position"));
                assertEquals("1", packet.getString("classification"));
                // the short videos page shows that the TV plays them
                ViewGroup bar = videos.getView().findViewById(R.id.rl_tao_video_view);
                assertEquals(View.VISIBLE, bar.getChildAt(0).getVisibility());
            }
        }
    }
}

package com.braderio.t9ikandian.component;

import android.app.Service;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.t9ikandian.LaunchApp;
import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.common.CommonUtils2;
import com.braderio.t9ikandian.component.activity.MainBannerActivity;
import com.braderio.t9ikandian.component.fragment.HomeTabFragment;
import com.braderio.t9ikandian.tv.component.service.ServerService;
import com.braderio.t9ikandian.tv.component.service.client.ClientManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * As far as the build has it: the home tab's pairing QR code from the server (QRCodeLoader), and
 * the phone connection shown in a home screen's title bar, which changes when a phone connects and hangs up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class HomePageTest extends HomeScreensTest {

    @Test
    public void pairingQrCodeAndPhoneConnection() throws Exception {
        final String qr = image("img/pair.png");
        record("jitvui/action/channel/findcodeImg.action", "{\"img\": {\"codeImg\": \"" + qr + "\"}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeTabFragment()).commitNow();
        final ImageView qrView = host.findViewById(R.id.q7);
        // the server's 16 px image in place of the layout's placeholder
        waitFor(() -> ((BitmapDrawable) qrView.getDrawable()).getBitmap().getWidth() == 16);
        assertEquals(qr, CommonUtils2.getQrCodeUrl(host));

        final MainBannerActivity page = Robolectric.buildActivity(MainBannerActivity.class).setup().get();
        final TextView state = page.findViewById(R.id.tv_conn_status_include);
        assertEquals("手机未连接", state.getText().toString());
        Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        LaunchApp.startServices(RuntimeEnvironment.getApplication(), services);
        ServerService server = (ServerService) services.get(ServerService.class.getName()).get();
        try (Socket phone = connect(server)) {
            waitFor(() -> "手机已连接".equals(state.getText().toString()));
        }
        waitFor(() -> "手机未连接".equals(state.getText().toString()));
    }

    /** A titled screen opened while a phone is connected shows it connected. */
    @Test
    public void screenOpenedWhileAPhoneIsConnectedShowsIt() throws Exception {
        Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        LaunchApp.startServices(RuntimeEnvironment.getApplication(), services);
        ServerService server = (ServerService) services.get(ServerService.class.getName()).get();
        final TextView state;
        try (Socket phone = connect(server)) {
            waitFor(() -> ClientManager.getInstance().getConnectedCount() > 0);
            MainBannerActivity page = Robolectric.buildActivity(MainBannerActivity.class).setup().get();
            state = page.findViewById(R.id.tv_conn_status_include);
            assertEquals("手机已连接", state.getText().toString());
        }
        // the hang-up shown, so no event is left for the next test's main looper
        waitFor(() -> "手机未连接".equals(state.getText().toString()));
    }

    /** A phone's socket to this service's server, once it listens (an earlier test's server may hold the first port). */
    static Socket connect(ServerService server) throws Exception {
        for (int i = 0; ; i++) {
            try {
                java.net.ServerSocket listening = org.robolectric.util.ReflectionHelpers.getField(server, "serverSocket");
                if (listening == null) throw new IOException("not listening yet");
                return new Socket("127.0.0.1", listening.getLocalPort());
            } catch (IOException e) {
                if (i > 200) throw e;
                Thread.sleep(50);
            }
        }
    }
}

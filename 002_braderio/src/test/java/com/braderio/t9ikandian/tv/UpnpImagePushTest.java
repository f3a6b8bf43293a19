package com.braderio.t9ikandian.tv;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.braderio.t9ikandian.module.upnp.R;

import org.junit.Test;

import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The phone pushes an image: the TV shows it. */
public class UpnpImagePushTest extends UpnpPush {

    @Test
    public void pushedImageIsShown() throws Exception {
        TvServer tv = new TvServer();
        try (Socket phone = tv.connect()) {
            Activity player = push(phone, "photo.png");
            ImageView image = player.findViewById(R.id.iv_image);
            Playback.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
            assertEquals(View.VISIBLE, image.getVisibility());
            assertEquals(View.INVISIBLE, player.findViewById(R.id.vv_video).getVisibility());
            assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        }
    }
}

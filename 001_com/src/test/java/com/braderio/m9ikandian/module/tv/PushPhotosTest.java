package com.braderio.m9ikandian.module.tv;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braderio.m9ikandian.module.tv.activity.TvToolsActivity;
import com.braderio.m9ikandian.module.tv.activity.UpnpActivity;
import com.braderio.m9ikandian.module.tv.activity.UpnpImageActivity;
import com.braderio.m9ikandian.module.tv.activity.UpnpShowImagesActivity;
import com.braderio.m9ikandian.module.tv.fragment.UpnpPictureFragment;
import com.braderio.m9ikandian.module.tv.media.UpnpPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.braderio.m9ikandian.module.tv.UploadTest.fragmentView;
import static com.braderio.m9ikandian.module.tv.UploadTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's photo folders; a photo tapped is pushed to the TV (packet 47 with the phone's HTTP URL
 * on port 53254, which serves the photo); a thumbnail tapped pushes that photo; auto play moves on by itself.
 */
public class PushPhotosTest extends PhoneWithTvTestBase {

    @Test
    public void pushesPhotosWithSlideshowAndNext() throws Exception {
        File one = phoneMedia("images", "DCIM/Camera/one.jpg", 300, 0, null, null);
        File two = phoneMedia("images", "DCIM/Camera/two.jpg", 400, 0, null, null);
        phoneMedia("images", "Pictures/Shots/shot.png", 500, 0, null, null);

        TvToolsActivity tools = Robolectric.buildActivity(TvToolsActivity.class).setup().get();
        row(tools.findViewById(R.id.rv_tv_tools), 1).performClick();  // 投屏
        Intent open = next(tools);
        assertEquals(UpnpActivity.class.getName(), open.getComponent().getClassName());
        UpnpActivity upnp = Robolectric.buildActivity(UpnpActivity.class, open).setup().get();
        RecyclerView folders = fragmentView(upnp, UpnpPictureFragment.class).findViewById(R.id.rcv_upup_video);
        waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getItemCount() == 2);
        assertEquals("Camera", UploadTest.text(row(folders, 0), R.id.tv_item_fileName));
        row(folders, 0).performClick();

        UpnpImageActivity photos = Robolectric.buildActivity(UpnpImageActivity.class, next(upnp)).setup().get();
        RecyclerView grid = photos.findViewById(R.id.rv_upnp_images_videos);
        row(grid, 0).findViewById(R.id.iv_item_recycler_images_videos).performClick();
        tvGetsPhoto(one);

        UpnpShowImagesActivity show = Robolectric.buildActivity(UpnpShowImagesActivity.class, next(photos)).setup().get();
        RecyclerView thumbnails = show.findViewById(R.id.rv_npnp_show_image);
        row(thumbnails, 1).findViewById(R.id.iv_item_recycler_images_videos).performClick();
        tvGetsPhoto(two);

        show.findViewById(R.id.tv_upnp_play_auto).performClick();
        tvGetsPhoto(one);
    }

    /** Sorted by date, by letter and by date again, the first photo under its date is the one pushed. */
    @Test
    public void photoTappedAfterSortingBackByDateIsTheOneShown() throws Exception {
        File a = phoneMedia("images", "DCIM/Camera/a.jpg", 300, 0, null, null);
        File b = phoneMedia("images", "DCIM/Camera/b.jpg", 400, 0, null, null);
        a.setLastModified(1577836800000L);  // 2020-01-01: by date b comes first, by letter a
        b.setLastModified(1704067200000L);  // 2024-01-01

        TvToolsActivity tools = Robolectric.buildActivity(TvToolsActivity.class).setup().get();
        row(tools.findViewById(R.id.rv_tv_tools), 1).performClick();  // 投屏
        UpnpActivity upnp = Robolectric.buildActivity(UpnpActivity.class, next(tools)).setup().get();
        RecyclerView folders = fragmentView(upnp, UpnpPictureFragment.class).findViewById(R.id.rcv_upup_video);
        waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getItemCount() == 1);
        row(folders, 0).performClick();

        UpnpImageActivity photos = Robolectric.buildActivity(UpnpImageActivity.class, next(upnp)).setup().get();
        sortBy(photos, "按时间");
        sortBy(photos, "按名称");
        sortBy(photos, "按时间");  // [2024, b.jpg, 2020, a.jpg]
        RecyclerView grid = photos.findViewById(R.id.rv_upnp_images_videos);
        UpnpPlayer.getInstance().disableLoopModes();  // the other test's auto play stays on in the player
        row(grid, 1).findViewById(R.id.iv_item_recycler_images_videos).performClick();
        // the photos behind the view stayed in letter order: a.jpg was pushed
        assertEquals("http://127.0.0.1:53254" + b.getPath(), phoneSends(47).getString("upnpPath"));
    }

    /** Opens the photo screen's sort menu and taps this entry. */
    void sortBy(UpnpImageActivity photos, String entry) {
        photos.findViewById(R.id.iv_upnp_image_top_show_pop).performClick();
        ArrayList<View> found = new ArrayList<>();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewsWithText(found, entry, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    /** The TV is told to show this photo, and the phone's URL serves it. */
    void tvGetsPhoto(File photo) throws Exception {
        String url;
        do {
            url = phoneSends(47).getString("upnpPath");
        } while (!url.endsWith(photo.getPath()));
        assertEquals("http://127.0.0.1:53254" + photo.getPath(), url);
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), readAll(in));
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}

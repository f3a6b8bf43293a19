package com.braderio.t9ikandian.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.component.activity.FeedBackSuccessActivity;
import com.braderio.t9ikandian.component.activity.FeedbackActivity;
import com.braderio.t9ikandian.component.activity.SetActivity;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback from the settings: the question list, one answer, the feedback QR code, a problem sent with the phone model. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class FeedbackTest extends HomeScreensTest {

    @Test
    public void questionsAnswersQrCodeAndProblemSent() throws Exception {
        record("jitvui/action/feedback/question.action", "{\"list\": [{\"question\": \"怎么连接电视\", \"answer\": \"连同一个WiFi\\r\\n扫码\"},"
                + " {\"question\": \"投屏没反应\", \"answer\": \"重启电视\\r\\n再试一次\"}]}");
        final String qr = image("img/feedback.png");
        record("jitvui/action/feedback/qrcode.action", "{\"QRcode\": \"" + qr + "\"}");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.pm).performClick();
        final FeedbackActivity feedback = (FeedbackActivity) startNext();

        final RecyclerView questions = feedback.findViewById(R.id.ns);
        final TextView answer = feedback.findViewById(R.id.nu);
        waitFor(() -> questions.getChildCount() == 2 && "连同一个WiFi\n扫码".equals(answer.getText().toString()));
        assertEquals("2. 投屏没反应", ((TextView) questions.getChildAt(1)).getText().toString());
        questions.getChildAt(1).performClick();
        assertEquals("重启电视\n再试一次", answer.getText().toString());

        ((ViewPager) feedback.findViewById(R.id.vp_feedback)).setCurrentItem(1);
        final ImageView qrView = feedback.findViewById(R.id.ob);
        waitFor(() -> loadedFromServer(qrView));
        RecyclerView problems = feedback.findViewById(R.id.o_);
        assertEquals(9, problems.getAdapter().getItemCount());
        // the phone model typed on its page comes back to the feedback page and goes with the problem
        feedback.findViewById(R.id.o9).performClick();
        Intent brand = shadowOf(feedback).getNextStartedActivityForResult().intent;
        shadowOf(feedback).receiveResult(brand, Activity.RESULT_OK, new Intent().putExtra("model", "mi9"));
        problems.getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedBackSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(qr, next.getStringExtra("qrUrl"));
        assertTrue(feedback.isFinishing());
        final File posted = new File(folder.getRoot(), "_posted.jsonl");
        waitFor(() -> posted.exists()
                && new String(Files.readAllBytes(posted.toPath()), StandardCharsets.UTF_8).contains("手机扫描不了二维码"));
        assertTrue(new String(Files.readAllBytes(posted.toPath()), StandardCharsets.UTF_8).contains("\\\"model\\\":\\\"mi9\\\""));
    }

    /** True once the view shows an image that Glide loaded, not a placeholder from the app's resources. */
    static boolean loadedFromServer(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof LayerDrawable) {
            drawable = ((LayerDrawable) drawable).getDrawable(((LayerDrawable) drawable).getNumberOfLayers() - 1);
        }
        return drawable instanceof GlideDrawable;
    }
}

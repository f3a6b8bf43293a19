/*
 * Opens one of two screens, the feedback screen or the main film tab screen, by starting an
 * activity from the shared TvServiceApp.instance context to serve the Navigator callbacks.
 */
package com.braderio.t9ikandian.model;

import android.content.Intent;

import com.braderio.t9ikandian.MainFilmTabActivity;
import com.braderio.t9ikandian.application.TvServiceApp;
import com.braderio.t9ikandian.component.activity.FeedbackActivity;
import com.braderio.t9ikandian.service.api.Navigator;

public class FeedBackServiceResponse implements Navigator {

    @Override
    public void feedBackIntent() {
        Intent intent = new Intent(TvServiceApp.instance, FeedbackActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TvServiceApp.instance.startActivity(intent);
    }

    @Override
    public void toTvTabLayoutActivity() {
        Intent intent = new Intent(TvServiceApp.instance, MainFilmTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TvServiceApp.instance.startActivity(intent);
    }
}

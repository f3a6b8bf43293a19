package com.braderio.t9ikandian.module.film.module;

import android.content.Context;

import com.braderio.t9ikandian.core.service.FilmNavigator;
import com.braderio.t9ikandian.module.film.common.FilmDetailLauncher;

/**
 * Implements FilmNavigator by passing detail-page launches to FilmDetailLauncher with the given
 * video id.
 */
public class FilmServiceResponse implements FilmNavigator {

    @Override
    public void startFilmDetailActivity(Context context, String videoId) {
        FilmDetailLauncher.launch(context, videoId);
    }
}

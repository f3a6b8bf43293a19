package com.braderio.t9ikandian.module.film.module;

import android.content.Context;

import com.braderio.t9ikandian.core.service.FilmNavigator;

/**
 * Implements FilmNavigator by passing detail-page launches to the film helper's FilmNavigator with the given
 * video id.
 */
public class FilmServiceResponse implements FilmNavigator {

    @Override
    public void startFilmDetailActivity(Context context, String videoId) {
        com.braderio.t9ikandian.module.film.helper.FilmNavigator.openFilm(context, videoId);
    }
}

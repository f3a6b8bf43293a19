package com.braderio.t9ikandian.module.film.helper;

import android.content.Context;
import android.content.Intent;

/**
 * Opens a film's detail screen from a row.
 */
public class FilmNavigator {

    public static void openFilm(Context context, String filmId) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.braderio.t9ikandian.module.film.activity.FilmDetailActivity");
        intent.putExtra("extra_film_id", filmId);
        context.startActivity(intent);
    }
}

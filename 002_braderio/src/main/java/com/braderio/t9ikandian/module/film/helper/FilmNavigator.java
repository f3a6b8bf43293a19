package com.braderio.t9ikandian.module.film.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.braderio.t9ikandian.module.film.common.VideoDetailsStore;

/**
 * Opens a film's detail screen from a row: the full one with play sources, or the one with the
 * pairing QR code, as the main tabs' videoDetails setting says.
 */
public class FilmNavigator {

    public static void openFilm(Context context, String filmId) {
        Intent intent = new Intent();
        intent.setClassName(context, VideoDetailsStore.isShowVideoDetails()
                ? "com.braderio.t9ikandian.module.film.activity.FilmDetailActivity"
                : "com.braderio.t9ikandian.module.film.activity.QrcodeFilmDetailActivity");
        intent.putExtra("extra_film_id", filmId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

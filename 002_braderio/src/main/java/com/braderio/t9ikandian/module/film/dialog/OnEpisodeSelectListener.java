package com.braderio.t9ikandian.module.film.dialog;

import com.braderio.t9ikandian.module.film.entity.FilmEpisodeData;

/**
 * Told the episode chosen in a select-episode dialog and the app id of the source it plays in.
 */
public interface OnEpisodeSelectListener {
    void onEpisodeSelected(FilmEpisodeData data, String appId);
}

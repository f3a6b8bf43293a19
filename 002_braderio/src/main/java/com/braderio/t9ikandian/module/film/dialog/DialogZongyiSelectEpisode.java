package com.braderio.t9ikandian.module.film.dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.braderio.t9ikandian.module.film.entity.FilmEpisodeData;

import java.util.List;

/**
 * 综艺选集: a variety show's episodes by their names (the date and title), one to a line.
 */
public class DialogZongyiSelectEpisode extends DialogCommonSelectEpisode {

    public static DialogZongyiSelectEpisode newInstance(String name, List<FilmEpisodeData> episodes) {
        return (DialogZongyiSelectEpisode) withArguments(new DialogZongyiSelectEpisode(), name, episodes);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected String getEpisodeText(int position, FilmEpisodeData data) {
        return data.getName();
    }
}

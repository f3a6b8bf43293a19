/*
 * Response body for a film's detail screen, pairing one detail record with its episode list on top
 * of BaseModel's fields.
 */
package com.braderio.t9ikandian.module.film.model;

import com.braderio.t9ikandian.http.retrofit.response.BaseModel;
import com.braderio.t9ikandian.module.film.entity.FilmDetailInfo;
import com.braderio.t9ikandian.module.film.entity.FilmEpisodeData;

import java.util.List;

public class FilmDetailModel extends BaseModel {
    private FilmDetailInfo item;
    /**
     * Public and also reachable through getEpisodes; toString prints only item, not this list.
     */
    public List<FilmEpisodeData> list;

    public FilmDetailInfo getItem() {
        return item;
    }

    public List<FilmEpisodeData> getEpisodes() {
        return list;
    }

    @Override
    public String toString() {
        return "FilmDetailModel{" +
                "item=" + item +
                '}';
    }
}

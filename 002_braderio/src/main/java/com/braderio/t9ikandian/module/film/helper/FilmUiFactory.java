package com.braderio.t9ikandian.module.film.helper;

import android.content.Context;

import com.braderio.t9ikandian.module.film.entity.FilmUiData;
import com.braderio.t9ikandian.module.film.uikit.AbsFilmUi;
import com.braderio.t9ikandian.module.film.uikit.FilmUiAlbum;
import com.braderio.t9ikandian.module.film.uikit.FilmUiBigHorizonVideo;
import com.braderio.t9ikandian.module.film.uikit.FilmUiFilter;
import com.braderio.t9ikandian.module.film.uikit.FilmUiGuanggao;
import com.braderio.t9ikandian.module.film.uikit.FilmUiSingleCartoon;

/**
 * 栏目工厂: builds the row view that a row's resourceType names; an unknown type gives no row.
 */
public class FilmUiFactory {
    public static final String TYPE_GUANGGAO = "guanggao";
    /** 专题: a topic's cover, its films and "more" */
    public static final String TYPE_ALBUM = "album";
    public static final String TYPE_BIG_HORIZON_VIDEO = "bigHorizonVideo";
    /** 动漫合集 */
    public static final String TYPE_SINGLE_CARTOON = "singleCartoon";
    /** 筛选入口 */
    public static final String TYPE_FILTER = "filter";

    public static AbsFilmUi createUi(Context context, FilmUiData data) {
        String type = data.getResourceType();
        if (TYPE_GUANGGAO.equals(type)) {
            return new FilmUiGuanggao.Builder(context).setData(data).build();
        } else if (TYPE_ALBUM.equals(type)) {
            return new FilmUiAlbum.Builder(context).setData(data).build();
        } else if (TYPE_BIG_HORIZON_VIDEO.equals(type)) {
            return new FilmUiBigHorizonVideo.Builder(context).setData(data).build();
        } else if (TYPE_SINGLE_CARTOON.equals(type)) {
            return new FilmUiSingleCartoon.Builder(context).setData(data).build();
        } else if (TYPE_FILTER.equals(type)) {
            return new FilmUiFilter.FilmUiFilterBuilder(context).setData(data).build();
        }
        return null;
    }
}

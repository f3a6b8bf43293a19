package com.braderio.t9ikandian.module.film.helper;

import android.content.Context;

import com.braderio.t9ikandian.module.film.entity.FilmUiData;
import com.braderio.t9ikandian.module.film.uikit.AbsFilmUi;
import com.braderio.t9ikandian.module.film.uikit.FilmUiGuanggao;

/**
 * 栏目工厂: builds the row view that a row's resourceType names; an unknown type gives no row.
 */
public class FilmUiFactory {
    public static final String TYPE_GUANGGAO = "guanggao";

    public static AbsFilmUi createUi(Context context, FilmUiData data) {
        String type = data.getResourceType();
        if (TYPE_GUANGGAO.equals(type)) {
            return new FilmUiGuanggao.Builder(context).setData(data).build();
        }
        return null;
    }
}

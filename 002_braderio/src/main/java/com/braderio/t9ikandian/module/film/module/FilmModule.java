/*
 * Module binding that creates one FilmServiceResponse and returns that same instance from every
 * getServiceInterface call.
 */
package com.braderio.t9ikandian.module.film.module;

import com.braderio.t9ikandian.core.BaseModule;

public class FilmModule extends BaseModule<FilmUiResponse, FilmServiceResponse> {

    FilmServiceResponse filmServiceResponse = new FilmServiceResponse();

    @Override
    public FilmServiceResponse getServiceInterface() {
        return filmServiceResponse;
    }
}

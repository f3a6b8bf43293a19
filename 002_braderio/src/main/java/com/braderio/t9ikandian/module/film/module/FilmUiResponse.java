/*
 * Empty type, serving as the UI type argument of FilmModule.
 */
package com.braderio.t9ikandian.module.film.module;

public class FilmUiResponse {
}

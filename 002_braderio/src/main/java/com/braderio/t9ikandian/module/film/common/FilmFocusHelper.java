package com.braderio.t9ikandian.module.film.common;

import android.view.View;

/**
 * Moves focus on for the film screens' own key handling, or keeps it where it is at an edge.
 */
public class FilmFocusHelper {

    public static void focusRight(View view) {
        moveFocus(view, View.FOCUS_RIGHT);
    }

    public static void focusDown(View view) {
        moveFocus(view, View.FOCUS_DOWN);
    }

    /**
     * At the last item of a row the key is consumed and focus stays on the item.
     */
    public static void handleFocusEdge(View view) {
        view.requestFocus();
    }

    private static void moveFocus(View view, int direction) {
        View next = view.focusSearch(direction);
        if (next != null) {
            next.requestFocus(direction);
        }
    }
}

package com.braderio.t9ikandian.module.film.common.listener;

import android.view.View;

/**
 * Told when a list item gains or loses focus, with the item's adapter position.
 */
public interface OnItemFocusListener {
    void onItemFocusChanged(View view, boolean hasFocus, int position);
}

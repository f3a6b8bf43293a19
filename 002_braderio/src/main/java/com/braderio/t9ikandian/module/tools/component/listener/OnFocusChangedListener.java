package com.braderio.t9ikandian.module.tools.component.listener;

import android.view.View;

/**
 * 列表项焦点变化 with the item's adapter position.
 */
public interface OnFocusChangedListener {
    void onFocusChanged(View view, boolean hasFocus, int position);
}

/*
 * Fills the title-bar screen's content stub with the filter layout; a null title hides the back
 * row, and no content setup or data loading happens.
 */
package com.braderio.t9ikandian.module.film.activity;

import com.braderio.t9ikandian.base.BaseTitleActivity;
import com.braderio.t9ikandian.module.film.R;

public class FilterActivity extends BaseTitleActivity {
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_filter;
    }


    @Override
    protected void initContent() {
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void initData() {

    }
}

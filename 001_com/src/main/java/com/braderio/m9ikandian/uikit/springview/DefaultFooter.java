package com.braderio.m9ikandian.uikit.springview;

import android.content.Context;

import com.braderio.m9ikandian.uikit.R;

/**
 * Footer of a SpringView: tells whether letting go loads more, and that loading is running.
 */
public class DefaultFooter extends SpringHeaderView {

    public DefaultFooter(Context context) {
        super(context, R.string.spring_footer_pull, R.string.spring_footer_release, R.string.spring_footer_loading);
    }
}

package com.braderio.m9ikandian.uikit.springview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.braderio.m9ikandian.uikit.R;

/**
 * Header of a SpringView: tells whether letting go refreshes, and that a refresh is running.
 */
public class SpringHeaderView extends TextView {

    private final int pullText;
    private final int releaseText;
    private final int workingText;

    public SpringHeaderView(Context context) {
        this(context, R.string.spring_header_pull, R.string.spring_header_release, R.string.spring_header_refreshing);
    }

    SpringHeaderView(Context context, int pullText, int releaseText, int workingText) {
        super(context);
        this.pullText = pullText;
        this.releaseText = releaseText;
        this.workingText = workingText;
        setGravity(Gravity.CENTER);
        setHeight((int) (60 * context.getResources().getDisplayMetrics().density));
        setText(pullText);
    }

    /**
     * @param overLimit pulled far enough that letting go starts the work
     */
    void onPull(boolean overLimit) {
        setText(overLimit ? releaseText : pullText);
    }

    void onStart() {
        setText(workingText);
    }
}

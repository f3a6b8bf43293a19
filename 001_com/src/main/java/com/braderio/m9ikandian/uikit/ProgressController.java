package com.braderio.m9ikandian.uikit;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Drives the bar that shows a web page's loading progress (0 to 100): shown while the page loads,
 * gone once it has loaded.
 */
public class ProgressController {

    private final ProgressBar progressBar;

    public ProgressController(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void start() {
        setProgress(0);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    public void finishProgress() {
        setProgress(100);
    }

    public void hide() {
        progressBar.setVisibility(View.GONE);
    }
}

package com.braderio.t9ikandian.util.model;

/**
 * 加速结果: the title and description the speed-up screen shows.
 */
public class CleanResult {
    private String title;
    private String description;

    public CleanResult(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}

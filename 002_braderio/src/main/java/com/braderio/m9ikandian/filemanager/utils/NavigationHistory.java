package com.braderio.m9ikandian.filemanager.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览历史: the folders visited and the place in them, for going back and forward.
 */
public class NavigationHistory {

    /** Told of the history's moves; the navigator is one. */
    public interface NavigationListener {
    }

    private final NavigationListener listener;
    private final List<String> paths = new ArrayList<>();
    private int index = -1;

    public NavigationHistory(NavigationListener listener) {
        this.listener = listener;
    }

    public boolean canGoBack() {
        return index > 0;
    }

    public boolean canGoForward() {
        return index < paths.size() - 1;
    }

    public boolean contains(String path) {
        return paths.contains(path);
    }
}

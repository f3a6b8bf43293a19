package com.umeng.socialize.media;

/**
 * Stand-in for the phone's share and sign-in SDK (com.umeng.socialize) web page to share: its
 * address, title, description and thumbnail.
 */
public class UMWeb {

    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
    }

    @Override
    public String toString() {
        return "\"" + title + "\" (" + description + ") " + url;
    }
}

/*
 * Describes one episode of a film: its name, two identifiers and two play data strings, all
 * read-only through getters, and Serializable so instances can go through Java serialization.
 */
package com.braderio.t9ikandian.module.film.entity;

import java.io.Serializable;

public class FilmEpisodeData implements Serializable {
    private String name;
    private String videoId;

    private String playDataBASE;

    private String playData;

    private String videoSid;

    public String getName() {
        return name;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getPlayDataBASE() {
        return playDataBASE;
    }

    public String getPlayData() {
        return playData;
    }

    public String getVideoSid() {
        return videoSid;
    }
}

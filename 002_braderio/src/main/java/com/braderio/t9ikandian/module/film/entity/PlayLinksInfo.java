package com.braderio.t9ikandian.module.film.entity;

import java.io.Serializable;

/**
 * 播放链接: one entry of a play source's link list.
 */
public class PlayLinksInfo implements Serializable {
}

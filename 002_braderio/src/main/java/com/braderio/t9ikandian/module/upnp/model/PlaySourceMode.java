/*
 * Response model for a play source: a raw play-link string, a result description and a parsed list
 * of link entries, each read and written through plain accessors, on top of BaseModel.
 */
package com.braderio.t9ikandian.module.upnp.model;

import com.braderio.t9ikandian.http.retrofit.response.BaseModel;
import com.braderio.t9ikandian.module.film.entity.PlayLinksInfo;

import java.util.List;

public class PlaySourceMode extends BaseModel {
	private String playLinks;
	private String retDesc;
	private List<PlayLinksInfo> link;

	public String getPlayLinks() {
		return playLinks;
	}

	public void setPlayLinks(String playLinks) {
		this.playLinks = playLinks;
	}

	public List<PlayLinksInfo> getLink() {
		return link;
	}

	public void setLink(List<PlayLinksInfo> link) {
		this.link = link;
	}

	public String getRetDesc() {
		return retDesc;
	}

	public void setRetDesc(String retDesc) {
		this.retDesc = retDesc;
	}

}

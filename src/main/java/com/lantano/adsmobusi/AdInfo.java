package com.lantano.adsmobusi;

// One ad of the feed: its creative (an image's address) and its click-through link
public class AdInfo {

	public String imagen = "";
	public String link = "";
}

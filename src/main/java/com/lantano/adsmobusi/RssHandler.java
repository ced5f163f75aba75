/*
 * SAX callbacks for the ad feed: text is collected between tags, and only the first item's imagen
 * and link go into a new AdInfo. getAds gives null when the feed had no item.
 */
package com.lantano.adsmobusi;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

// Reads the first <item> of the ad feed (<imagen> and <link>) into an AdInfo
public class RssHandler extends DefaultHandler {

	private AdInfo ads;
	private boolean leido;
	private StringBuilder texto = new StringBuilder();

	public AdInfo getAds() {
		return ads;
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		// Clearing on every start tag means a parent's text is lost once a child starts, so only
		// leaf values such as imagen come out whole.
		texto.setLength(0);
		if (name.equals("item") && ads == null) {
			ads = new AdInfo();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		texto.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		// Tags before the first item are skipped because ads is still null, and tags after it are
		// skipped because leido is set.
		if (ads == null || leido) {
			return;
		}
		if (name.equals("imagen")) {
			ads.imagen = texto.toString().trim();
		} else if (name.equals("link")) {
			ads.link = texto.toString().trim();
		} else if (name.equals("item")) {
			leido = true;
		}
	}
}

package com.lantano.adsmobusi;

// The offer wall of the ad zone in the extra "mkt"
public class OfferWallFree extends OfferWall {

	@Override
	String direccion() {
		return super.direccion() + "&zona=" + getIntent().getStringExtra("mkt");
	}
}

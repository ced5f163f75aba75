/*
 * Shows the ad network's offer wall in a WebView that fills the activity, loading an address built
 * from the package name and Android id. OfferWallFree overrides direccion to extend that address.
 */
package com.lantano.adsmobusi;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// The ad network's offer wall for this app and device
public class OfferWall extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView muro = new WebView(this);
		// A plain WebViewClient keeps followed links inside this WebView.
		muro.setWebViewClient(new WebViewClient());
		setContentView(muro);
		muro.loadUrl(direccion());
	}

	String direccion() {
		return "http://rtb.adnetwork.example/offerwall/muro.php?bundle=" + getPackageName()
				+ "&deviceID=" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}

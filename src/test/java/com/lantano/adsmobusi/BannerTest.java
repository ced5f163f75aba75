/*
 * Drives the banner path against the test server from PluginTestBase. Requesting a banner adds a
 * view to the activity content, and that view shows the served creative and opens the served link
 * on click. The request must carry the expected zone, format and device fields, and removing the
 * banner takes the view out again. Removing with no banner, and requesting when the server has no
 * ads, must leave the content unchanged.
 */
package com.lantano.adsmobusi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class BannerTest extends PluginTestBase {

	ViewGroup content() {
		return (ViewGroup) UnityPlayer.currentActivity.findViewById(android.R.id.content);
	}

	// Shows the last view added to the content: its creative was fetched and its click opens the ad's link
	void assertShows(String creative, String link) {
		// The banner is taken as the content's last child, and its top margin must be 200.
		ViewGroup banner = (ViewGroup) content().getChildAt(content().getChildCount() - 1);
		assertEquals(200, ((FrameLayout.LayoutParams) banner.getLayoutParams()).topMargin);
		ImageView image = (ImageView) banner.getChildAt(0);
		assertNotNull(image.getDrawable());
		// Exactly one request for this creative's image shows it was downloaded for this banner.
		assertEquals(1, server.requestsTo("/creativos/" + creative + ".png").size());
		image.performClick();
		// The started intent is looked up on the application, and its data must equal the ad's
		// link exactly, query string included.
		assertEquals(link, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void getBannerShowsEachAdAndRemoveBannerTakesItOut() throws Exception {
		int before = content().getChildCount();
		MainActivity.view = null; // no ad received since the game started
		MainActivity.removeBanner(main.getApplication());
		// Removing when no ad was received must not take out any existing view.
		assertEquals(before, content().getChildCount());
		server.ads.add(new String[] {"verde", "http://anunciante.example/juego?id=1&campania=2"});
		MainActivity.getBanner(main.getApplication(), "banner");
		settle();
		assertEquals(before + 1, content().getChildCount());
		assertShows("verde", "http://anunciante.example/juego?id=1&campania=2");

		Map<String, String> request = server.last.get("/sdk/anuncio.php");
		assertEquals("YOUR_AD_ZONE_ID", request.get("zona"));
		assertEquals("1", request.get("formato"));
		assertEquals(ANDROID_ID, request.get("ANDROIDID"));
		assertEquals("YOUR_API_CODE", request.get("CODE"));
		assertFalse(request.get("RESOLUCION").isEmpty());

		MainActivity.removeBanner(main.getApplication());
		assertEquals(before, content().getChildCount());

		// Serving a different ad lets the second banner prove that a new request was made and the
		// old view was not shown again.
		server.ads.set(0, new String[] {"rojo", "http://otro.example/"});
		LantanoAndroidWrapper.AddBanner();
		settle();
		assertShows("rojo", "http://otro.example/");

		server.ads.clear();
		MainActivity.removeBanner(main.getApplication());
		MainActivity.getBanner(main.getApplication(), "banner");
		// With no ads served the request fails, so the count returns to its earlier value and no
		// banner stays.
		settle();
		assertEquals(before, content().getChildCount());
	}
}

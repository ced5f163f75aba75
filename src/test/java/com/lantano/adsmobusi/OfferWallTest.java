/*
 * Checks the offer-wall and reporting entry points of MainActivity against the test server. The
 * offer walls must load the wall address for this package, Android id and zone. compruebaOfferWall
 * must add credited coins only once, save HayOffer and tell Unity to show or hide the offers
 * button, and a reply with no number must leave the coins alone. compruebaPublicidad must save
 * whether ads exist, and getDatos must send the carrier and connection type.
 */
package com.lantano.adsmobusi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class OfferWallTest extends PluginTestBase {

	/**
	 * Idles the main looper so the start request is recorded, and checks that it names the
	 * expected wall class. It then builds that activity from the same intent, so extras such as
	 * mkt reach it, and returns the address its WebView loaded.
	 */
	String wallShownBy(Class<? extends OfferWall> wall) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(wall.getName(), intent.getComponent().getClassName());
		OfferWall activity = Robolectric.buildActivity(wall, intent).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void offerwallsShowTheWallOfThisAppDeviceAndZone() throws Exception {
		MainActivity.offerwall();
		// The full address is compared, so the plain wall must add no zone.
		assertEquals("http://rtb.adnetwork.example/offerwall/muro.php?bundle=com.lantano.adsmobusi&deviceID=" + ANDROID_ID, wallShownBy(OfferWall.class));

		MainActivity.offerwallFree();
		// Only the end is checked: OfferWallFree appends the zone from the mkt extra after the
		// base address.
		assertTrue(wallShownBy(OfferWallFree.class).endsWith("deviceID=" + ANDROID_ID + "&zona=YOUR_AD_ZONE_ID"));
		settle();
		// The free-wall path must also request an ad with formato 0.
		assertEquals("0", server.last.get("/sdk/anuncio.php").get("formato"));
	}

	@Test
	public void compruebaOfferWallCollectsTokensOnceAndShowsTheOffersButton() throws Exception {
		server.credit(ANDROID_ID, 50);
		server.offers.add("Instala Juego X: 50 monedas");
		game().edit().putInt("Monedas", 10).commit();
		ShadowLog.clear();
		MainActivity.compruebaOfferWall();
		settle();
		// 10 starting coins plus 50 credited give 60.
		assertEquals(60, game().getInt("Monedas", 0));
		assertEquals(1, game().getInt("HayOffer", 0));
		assertEquals("Manager.PoneBoton()", ShadowLog.getLogsForTag("Unity").get(0).msg);

		server.offers.clear();
		MainActivity.compruebaOfferWall();
		settle();
		// Still 60 on the second check, so the credit is not paid twice; the Unity message
		// switches to QuitaBoton because no offers are left.
		assertEquals(60, game().getInt("Monedas", 0));
		assertEquals("Manager.QuitaBoton()", ShadowLog.getLogsForTag("Unity").get(1).msg);
	}

	@Test
	public void compruebaOfferWallKeepsTheCoinsWhenTheReplyIsNoNumber() throws Exception {
		List<String> asked = new CopyOnWriteArrayList<String>();
		HttpServer blank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		blank.createContext("/", ex -> { asked.add(ex.getRequestURI().getPath()); ex.sendResponseHeaders(200, -1); ex.close(); });
		blank.start();
		// Changing http.proxyPort sends the plug-in's HTTP requests to this server, which answers
		// every path with 200 and an empty body.
		System.setProperty("http.proxyPort", "" + blank.getAddress().getPort());
		game().edit().putInt("Monedas", 10).commit();
		MainActivity.compruebaOfferWall();
		settle();
		blank.stop(0);
		assertEquals(10, game().getInt("Monedas", 0));
		// Both offer-wall requests still happen, in this order, even though the first reply held
		// no number.
		assertEquals(Arrays.asList("/offerwall/cobroTokens.php", "/offerwall/dameWall.php"), asked);
	}

	@Test
	public void compruebaPublicidadSavesWhetherThereAreAds() throws Exception {
		server.ads.add(new String[] {"verde", "http://anunciante.example/"});
		MainActivity.compruebaPublicidad();
		settle();
		assertEquals(1, game().getInt("Publicidad", -1));
		// compruebaPublicidad also makes exactly one cobroTokens request.
		assertEquals(1, server.requestsTo("/offerwall/cobroTokens.php").size());

		// With the server stopped the check fails, and Publicidad is saved as 0 rather than kept
		// at its earlier 1.
		server.stop();
		MainActivity.compruebaPublicidad();
		settle();
		assertEquals(0, game().getInt("Publicidad", -1));
	}

	@Test
	public void getDatosSendsTheCarrierAndConnection() throws Exception {
		TelephonyManager phone = main.getSystemService(TelephonyManager.class);
		shadowOf(phone).setNetworkOperatorName("Mi Operador");
		shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_HSDPA);
		MainActivity.getDatos(main.getApplication());
		// getDatos reports in the background with no settle point, so the test polls for up to 15
		// seconds.
		long end = System.currentTimeMillis() + 15000;
		while (server.last.get("/sdk/registroIP.php") == null && System.currentTimeMillis() < end) Thread.sleep(200);
		Map<String, String> datos = server.last.get("/sdk/registroIP.php");
		// The space in the operator name arrives as an underscore, and HSDPA is reported as 3g.
		assertEquals("Mi_Operador", datos.get("carrier"));
		assertEquals("3g", datos.get("conexion"));
		assertEquals("com.lantano.adsmobusi", datos.get("bundle"));
	}
}

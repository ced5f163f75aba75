/*
 * Runs one scripted game session against a test ad-network server and prints what happened instead
 * of asserting. It seeds the server with a banner ad, an offer and 50 credited coins for a fixed
 * Android id, then starts MainActivity. It calls each plug-in entry point in turn, sends an
 * install-referrer broadcast and starts every activity those calls asked for. Finally it prints
 * the game and LANTANO preferences, the log lines sent under the Unity tag, and every request the
 * server saw.
 */
package com.lantano.adsmobusi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import example.adnetwork.AdNetworkServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.junit.runner.RunWith;

// The game's part, run under Robolectric: mvn -B -q test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	@Test
	public void play() throws Exception {
		AdNetworkServer server = new AdNetworkServer().start();
		server.ads.add(new String[] {"azul", "http://anunciante.example/juego?id=7&origen=banner"});
		server.offers.add("Instala Juego X: 50 monedas");
		// The server credits this same id below, so the offer-wall check finds coins for this
		// device.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		server.credit("0123456789abcdef", 50);

		System.out.println("== Android launches MainActivity");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Settling after each step that starts background work lets its results show before they
		// are printed.
		PluginTestBase.settle();
		System.out.println("push registration saved: " + main.getSharedPreferences("UnityPlayerNativeActivity", 0).getAll());
		System.out.println("server registrations: " + server.registrations);

		System.out.println("== The game calls the plug-in");
		MainActivity.getDatos(main.getApplication());
		MainActivity.getBanner(main.getApplication(), "banner");
		PluginTestBase.settle();
		ViewGroup content = main.findViewById(android.R.id.content);
		System.out.println("views in the content: " + content.getChildCount() + ", banner: " + content.getChildAt(0));
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		MainActivity.removeBanner(main.getApplication());
		System.out.println("views in the content after removeBanner: " + content.getChildCount());
		MainActivity.compruebaPublicidad();
		PluginTestBase.settle();
		MainActivity.compruebaOfferWall();
		PluginTestBase.settle();
		LantanoAndroidWrapper.AddBanner();
		MainActivity.offerwall();
		MainActivity.offerwallFree();
		MainActivity.compra(0);
		PluginTestBase.settle();
		System.out.println("views in the content after AddBanner: " + content.getChildCount());
		// setPackage limits delivery of the referrer broadcast to this app's receivers.
		main.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(main.getPackageName()).putExtra("referrer", "utm_source=ejemplo&utm_medium=banner"));
		PluginTestBase.settle();

		System.out.println("== Android starts the activities that were asked for");
		// Drains the start requests in order. Intents that name a component, such as the offer
		// walls and Compras, are built and shown as activities; intents without one, such as the
		// ad's link, are only printed.
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			System.out.println("started: " + started.toUri(0));
			if (started.getComponent() != null) {
				Activity activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
				PluginTestBase.settle();
				System.out.println("  " + activity.getLocalClassName() + (activity.isFinishing() ? " finished" : " is showing"));
			}
		}
		// The pause gives network work that runs off the main looper time to reach the server
		// before the final settle and the report.
		Thread.sleep(6000);
		PluginTestBase.settle();

		System.out.println("== What came of it");
		System.out.println("game preferences: " + PluginTestBase.game().getAll());
		System.out.println("LANTANO preferences: " + main.getSharedPreferences("LANTANO", 0).getAll());
		for (ShadowLog.LogItem message : ShadowLog.getLogsForTag("Unity")) System.out.println("to Unity: " + message.msg);
		System.out.println("the ad network received:");
		for (String request : server.requests) System.out.println("  " + request);
		server.stop();
	}
}

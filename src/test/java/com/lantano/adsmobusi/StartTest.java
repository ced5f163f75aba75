/*
 * Checks what launching MainActivity sends to the ad network server and stores on the device: the
 * open report, the screen-on flag, the options menu and the push registration. Each test runs
 * after PluginTestBase has already launched one activity and settled, so request counts include
 * that first launch.
 */
package com.lantano.adsmobusi;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.view.WindowManager;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

public class StartTest extends PluginTestBase {

	SharedPreferences registration() {
		return main.getSharedPreferences("UnityPlayerNativeActivity", 0);
	}

	@Test
	public void startReportsTheOpenKeepsTheScreenOnAndRegistersForPush() throws Exception {
		Map<String, String> open = server.last.get("/sdk/cpd.php");
		assertEquals("apertura", open.get("tipo"));
		assertEquals(ANDROID_ID, open.get("androidID"));
		assertEquals("com.lantano.adsmobusi", open.get("bundle"));
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(main.onCreateOptionsMenu(new PopupMenu(main, main.getWindow().getDecorView()).getMenu()));

		Map<String, String> sent = server.last.get("/apps/push/keepRegistration.php");
		String regid = registration().getString("registration_id", "");
		assertTrue(regid.startsWith("APA91"));
		assertEquals(regid, sent.get("reg"));
		assertEquals(regid, server.registrations.get(sent.get("user") + "@YOUR_APP_ID"));
		// The user sent to the server must match the user saved with the registration.
		assertEquals(sent.get("user"), registration().getString("user", ""));
		assertEquals(9, sent.get("user").length());
		assertEquals(1, registration().getInt("appVersion", 0));
		// An expiry later than now is what lets a later launch skip registering again.
		assertTrue(registration().getLong("onServerExpirationTimeMs", 0) > System.currentTimeMillis());
	}

	@Test
	public void aSavedRegistrationIsKeptUntilItExpires() throws Exception {
		// A second launch reports another open (2 calls to /sdk/cpd.php) but keeps the saved
		// registration (still 1 call to keepRegistration.php).
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		assertEquals(1, server.requestsTo("/apps/push/keepRegistration.php").size());
		assertEquals(2, server.requestsTo("/sdk/cpd.php").size());

		// Backdating the expiry by 1 ms marks the registration as expired, so the third launch
		// must register again. commit() writes it before that launch starts.
		registration().edit().putLong("onServerExpirationTimeMs", System.currentTimeMillis() - 1).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		assertEquals(2, server.requestsTo("/apps/push/keepRegistration.php").size());
	}

	@Test
	public void onAmazonTheAndroidIdIsSavedAndTheStoreIsAskedForTheUser() throws Exception {
		ShadowBuild.setManufacturer("Amazon");
		// Clearing the log means the single PurchasingService entry can only come from this
		// launch.
		ShadowLog.clear();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(ANDROID_ID, game().getString("id", ""));
		assertEquals(1, ShadowLog.getLogsForTag("PurchasingService").size());
	}
}

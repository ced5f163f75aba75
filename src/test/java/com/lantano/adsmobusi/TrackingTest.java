/*
 * Checks install referrer handling. The first referrer is reported once with fs=true and flags are
 * stored in the LANTANO preferences. A later referrer adds no report.
 */
package com.lantano.adsmobusi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;

import java.util.Map;

public class TrackingTest extends PluginTestBase {

	/**
	 * setPackage sends the broadcast to this app only. Idling the main looper delivers it, and
	 * settle() then waits for the report.
	 */
	void installReferrer(String referrer) throws Exception {
		main.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(main.getPackageName()).putExtra("referrer", referrer));
		shadowOf(Looper.getMainLooper()).idle();
		settle();
	}

	@Test
	public void onlyTheFirstInstallReferrerIsReported() throws Exception {
		installReferrer("utm_source=juegos&utm_campaign=navidad");
		Map<String, String> report = server.last.get("/sdk/cpd.php");
		assertEquals("instalacion", report.get("tipo"));
		assertEquals("utm_source=juegos&utm_campaign=navidad", report.get("dato"));
		assertEquals("true", report.get("fs"));
		SharedPreferences lantano = main.getSharedPreferences("LANTANO", Context.MODE_PRIVATE);
		assertTrue(lantano.getBoolean("lantanoFS", false));
		// The default of true means this assertion only passes if false was actually stored.
		assertFalse(lantano.getBoolean("lantanoRFR", true));

		installReferrer("utm_source=otra");
		// The two reports are the launch's open report and the first install report, so the second
		// referrer added none.
		assertEquals(2, server.requestsTo("/sdk/cpd.php").size());
	}
}

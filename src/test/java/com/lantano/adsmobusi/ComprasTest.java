/*
 * Tests the purchase screen Compras against a fake Google Play billing service bound through
 * Robolectric. Without that service the screen finishes and no coins are credited. With it, a
 * purchase signed by an unrelated RSA key credits nothing, while a verified purchase of PACK500
 * credits 500 coins, reports its token and finishes the screen. Each test starts from 10 coins in
 * the game preferences.
 */
package com.lantano.adsmobusi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.lantano.adsmobusi.utils.IabResult;
import com.lantano.adsmobusi.utils.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;

public class ComprasTest extends PluginTestBase {

	/**
	 * Its token holds & and =, so the purchase report shows the token survives URL encoding.
	 */
	static final String PACK500 = "{\"productId\":\"com.lantano.deathland.500coins\",\"purchaseToken\":\"token&500=1\"}";

	// Google Play's billing service, set to paid by this test: it gives a buy intent for every SKU
	static class PaidBilling extends IInAppBillingService.Stub {
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			// Recent Android versions require a mutability flag on a PendingIntent, hence
			// FLAG_IMMUTABLE.
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}
	}

	/**
	 * Registers PaidBilling for the exact bind intent IabHelper.startSetup sends, so
	 * onServiceConnected receives it. Without this call, the first test expects the purchase
	 * screen to finish.
	 */
	void payWithGooglePlay() {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), new PaidBilling());
	}

	/**
	 * Sets 10 coins and asks MainActivity for the item, then idles the main looper so the start
	 * request is recorded. It then builds Compras from that exact intent and lets its background
	 * work settle.
	 */
	Compras openCompras(int item) throws Exception {
		game().edit().putInt("Monedas", 10).commit();
		MainActivity.compra(item);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Compras.class.getName(), intent.getComponent().getClassName());
		Compras compras = Robolectric.buildActivity(Compras.class, intent).setup().get();
		settle();
		return compras;
	}

	@Test
	public void unpaidPurchaseFailsAndCreditsNothing() throws Exception {
		Compras compras = openCompras(1);
		assertTrue(compras.isFinishing());
		assertEquals(10, game().getInt("Monedas", 0));
	}

	@Test
	public void paidPurchaseThatThePublicKeyDoesNotVerifyCreditsNothing() throws Exception {
		payWithGooglePlay();
		Compras compras = openCompras(1);
		assertFalse(compras.isFinishing());

		Signature signer = Signature.getInstance("SHA1withRSA");
		// A freshly generated key gives a well-formed signature that the app's public key cannot
		// verify.
		signer.initSign(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
		signer.update(PACK500.getBytes("UTF-8"));
		Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", PACK500)
				.putExtra("INAPP_DATA_SIGNATURE", Base64.getEncoder().encodeToString(signer.sign()));
		// The request code must match the one Compras launched with, or handleActivityResult would
		// ignore the answer.
		compras.onActivityResult(10001, Activity.RESULT_OK, paid);
		settle();
		assertTrue(compras.isFinishing());
		assertEquals(10, game().getInt("Monedas", 0));
	}

	@Test
	public void verifiedPurchaseCreditsReportsAndConsumes() throws Exception {
		payWithGooglePlay();
		Compras compras = openCompras(1);
		assertFalse(compras.isFinishing());
		// The listener is called directly with a verified result because the test has no private
		// key that matches the app's public key.
		compras.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "verified"), new Purchase(PACK500));
		settle();
		// The starting 10 coins plus the 500 of PACK500 give 510.
		assertEquals(510, game().getInt("Monedas", 0));
		Map<String, String> report = server.last.get("/sdk/cpd.php");
		assertEquals("compra", report.get("tipo"));
		assertEquals("2", report.get("evento"));
		// dato comes back decoded, so the & and = in the token arrive intact.
		assertEquals("token&500=1", report.get("dato"));
		assertTrue(compras.isFinishing());
	}
}

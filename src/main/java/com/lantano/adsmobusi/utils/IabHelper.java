/*
 * Binds Google Play's billing service and wraps its version-3 calls. startSetup binds and checks
 * support, launchPurchaseFlow opens the purchase screen, and handleActivityResult takes that
 * screen's answer. queryInventoryAsync lists owned purchases and consumeAsync consumes one. Each
 * public call answers through its listener with an IabResult, and purchase data is kept only when
 * verified finds its signature valid for the app's public key. startSetup must have connected the
 * service before the other calls run, one purchase at a time is tracked through requestCode and
 * purchaseListener, and dispose unbinds and clears that state.
 */
package com.lantano.adsmobusi.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

// Speaks Google Play's in-app billing (version 3) to the billing service that it binds,
// and takes a purchase only when its data is signed with the app's public key.
public class IabHelper {

	// Response codes of the billing service, and one of this helper's own
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	/**
	 * Not a service code: handleActivityResult reports it when verified rejects the purchase.
	 */
	static final int VERIFICATION_FAILED = -1;

	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Set to the application context, so bindService and unbindService use the same context
	 * whatever the caller passed.
	 */
	Context context;
	String publicKey;
	/**
	 * Null until onServiceConnected runs, and null again after a disconnect or dispose; the
	 * billing calls need it set.
	 */
	IInAppBillingService service;
	ServiceConnection connection;
	/**
	 * Together with purchaseListener this marks the purchase in flight; handleActivityResult
	 * matches the code and clears the listener, so each purchase is answered once.
	 */
	int requestCode;
	OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		this.context = context.getApplicationContext();
		this.publicKey = base64PublicKey;
	}

	/**
	 * Setup answers in one of two ways. When bindService fails it answers synchronously with
	 * BILLING_UNAVAILABLE (3). Otherwise it answers later on the main thread from
	 * onServiceConnected, with the isBillingSupported code.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				int response;
				try {
					response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					// A remote failure becomes ERROR (6), so the listener still hears exactly
					// once.
					response = BILLING_RESPONSE_RESULT_ERROR;
				}
				listener.onIabSetupFinished(new IabResult(response, "Billing setup"));
			}

			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// The explicit package aims the bind at the Play Store app; ComprasTest registers its fake
		// service for exactly this action and package.
		intent.setPackage("com.android.vending");
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			connection = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not found"));
		}
	}

	/**
	 * A non-OK answer from getBuyIntent reaches the listener at once and leaves nothing pending.
	 * Only on OK are the request code and listener stored before the screen starts, so
	 * handleActivityResult can recognize its answer.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buy.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
				return;
			}
			this.requestCode = requestCode;
			purchaseListener = listener;
			PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
			// The zeros are flagsMask, flagsValues and extraFlags, with an empty fill-in intent.
			activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (RemoteException | IntentSender.SendIntentException e) {
			// Clearing the pending listener keeps a later result with the same request code from
			// answering this purchase a second time.
			purchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Unable to buy " + sku + ": " + e), null);
		}
	}

	// Takes the purchase screen's answer; false when it is not the purchase's
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A foreign request code, or no purchase pending, leaves the result to the caller's own
		// handling.
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		// A missing RESPONSE_CODE extra counts as OK; a null intent counts as ERROR.
		int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			// A non-OK result code with an OK response code, e.g. RESULT_CANCELED with an intent
			// lacking RESPONSE_CODE, is reported as USER_CANCELED (1), so the listener never sees
			// success without a purchase.
			if (response == BILLING_RESPONSE_RESULT_OK) response = BILLING_RESPONSE_RESULT_USER_CANCELED;
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase not made"), null);
			return true;
		}
		// A missing extra makes verified throw internally and return null, which is reported as
		// VERIFICATION_FAILED (-1).
		Purchase purchase = verified(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
		if (purchase == null) {
			listener.onIabPurchaseFinished(new IabResult(VERIFICATION_FAILED, "Signature verification failed"), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful"), purchase);
		}
		return true;
	}

	// The purchase, when its data is signed with the app's public key; else null
	Purchase verified(String purchaseData, String signature) {
		// publicKey is the Base64 of an X.509-encoded RSA key, and the signature is SHA1withRSA
		// over the UTF-8 bytes of the exact data string. Any decoding, key or JSON error lands in
		// the catch and gives null, like a bad signature.
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature check = Signature.getInstance("SHA1withRSA");
			check.initVerify(key);
			check.update(purchaseData.getBytes("UTF-8"));
			return check.verify(Base64.decode(signature, Base64.DEFAULT)) ? new Purchase(purchaseData) : null;
		} catch (Exception e) {
			return null;
		}
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// Created before the task so onPostExecute hands over the same map the worker filled,
		// including entries added before an error ended the query.
		final Inventory inventory = new Inventory();
		new AsyncTask<Void, Void, IabResult>() {
			protected IabResult doInBackground(Void... params) {
				try {
					String continuation = null;
					// Pages are fetched until the service gives no continuation token; the data
					// and signature lists of each page pair up by index.
					do {
						Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continuation);
						int response = owned.getInt("RESPONSE_CODE");
						if (response != BILLING_RESPONSE_RESULT_OK) {
							return new IabResult(response, "Unable to query the inventory");
						}
						ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						for (int i = 0; i < data.size(); i++) {
							Purchase purchase = verified(data.get(i), signatures.get(i));
							// Purchases that fail verification are skipped, and a later purchase
							// with the same SKU replaces the earlier one.
							if (purchase != null) inventory.purchases.put(purchase.getSku(), purchase);
						}
						continuation = owned.getString("INAPP_CONTINUATION_TOKEN");
					} while (continuation != null);
					return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed");
				} catch (RemoteException e) {
					return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Unable to query the inventory: " + e);
				}
			}

			protected void onPostExecute(IabResult result) {
				listener.onQueryInventoryFinished(result, inventory);
			}
		}.execute();
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		// A null purchase is answered at once with ITEM_NOT_OWNED (8), without touching the
		// service.
		if (purchase == null) {
			listener.onConsumeFinished(null, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "No purchase to consume"));
			return;
		}
		new AsyncTask<Void, Void, IabResult>() {
			protected IabResult doInBackground(Void... params) {
				try {
					int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
					return new IabResult(response, "Consumed " + purchase.getSku());
				} catch (RemoteException e) {
					return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Unable to consume " + purchase.getSku() + ": " + e);
				}
			}

			protected void onPostExecute(IabResult result) {
				listener.onConsumeFinished(purchase, result);
			}
		}.execute();
	}

	/**
	 * A second call skips unbindService because connection is already null; startSetup must run
	 * again before further billing calls.
	 */
	public void dispose() {
		if (connection != null) context.unbindService(connection);
		connection = null;
		service = null;
		purchaseListener = null;
	}
}

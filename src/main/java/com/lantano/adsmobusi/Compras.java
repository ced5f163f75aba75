/*
 * Sells one of four coin packs through in-app billing and closes once the sale has been handled.
 * The caller passes a "Compra" extra holding an index from 0 to 3. The activity lays a blank
 * full-screen layout over its content, sets up IabHelper asynchronously, then launches the
 * purchase for the chosen SKU. The purchase screen's result comes back through onActivityResult to
 * the helper, which calls mPurchaseFinishedListener. That listener adds coins to "Monedas" in
 * shared preferences, reports the sale to CPD, and starts an inventory query whose listener
 * consumes the item; the consume listener then finishes. The field compra picks the SKU both at
 * launch and at consume time.
 */
package com.lantano.adsmobusi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lantano.adsmobusi.utils.IabHelper;
import com.lantano.adsmobusi.utils.IabResult;
import com.lantano.adsmobusi.utils.Inventory;
import com.lantano.adsmobusi.utils.Purchase;
import com.unity3d.player.UnityPlayer;

/**
 * Each path through the billing callbacks ends in finish(), except a setup success whose compra
 * matches no case, or a successful purchase of an unlisted SKU.
 */
public class Compras extends Activity {
	// Debug tag, for logging
	private static final String TAG = "com.lantano.deadland.inappbilling";

	// SKUs for coins
	static final String ITEM_SKU200 = "com.lantano.deathland.200coins";
	static final String ITEM_SKU500 = "com.lantano.deathland.500coins";
	static final String ITEM_SKU1000 = "com.lantano.deathland.1000coins";
	static final String ITEM_SKU2000 = "com.lantano.deathland.2000coins";

	// The helper object
	IabHelper mHelper;

	/**
	 * Blank overlay added over the activity's content view while billing runs.
	 */
	RelativeLayout vista;

	DisplayMetrics metrics;

	/**
	 * Set to this when the activity is constructed, and later cast back to Activity for addView
	 * and launchPurchaseFlow.
	 */
	Context ctx=this;

	/**
	 * Pack index: 0, 1, 2 and 3 map to 200, 500, 1000 and 2000 coins. It stays 0 when there are no
	 * extras.
	 */
	int compra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		Bundle extras= intent.getExtras();
		if(extras != null){
			// A missing or non-numeric "Compra" value makes parseInt throw NumberFormatException,
			// so onCreate fails before billing is set up.
			compra=Integer.parseInt(extras.getString("Compra"));

		}

		vista =new RelativeLayout(ctx);
		// A clickable view consumes the taps it receives, so they do not reach the views beneath
		// the overlay.
		vista.setClickable(true);

		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		RelativeLayout.LayoutParams paramsview =new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		paramsview.setMargins(0,0,0,0);
		vista.setLayoutParams(paramsview);

		// android.R.id.content is the window's content container, and addView places the overlay
		// on top of its children.
		View content  = ((Activity) ctx).getWindow().getDecorView().findViewById(android.R.id.content);
		((ViewGroup) content).addView(vista);

		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// The helper is created here, before startSetup, and released in onDestroy.
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			
			public void onIabSetupFinished(IabResult result) {

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.d(TAG, "In-app Billing setup failed: " + result);
			        // If setup fails, the activity closes without launching a purchase, so no
			        // coins change.
			        finish();
				} else {
					// IAB is fully set up. Now, launch the purchase of the
					// requested item.
					Log.d(TAG, "In-app Billing is set up OK");
					// For example, compra 2 launches ITEM_SKU1000. Any value outside 0 to 3
					// launches nothing, and the activity stays open. The code 10001 is the request
					// code that the purchase screen's result carries back to onActivityResult.
					switch(compra){
					case 0:
						mHelper.launchPurchaseFlow((Activity) ctx, ITEM_SKU200, 10001,   mPurchaseFinishedListener, "mypurchasetoken");
						break;
					case 1:
						mHelper.launchPurchaseFlow((Activity) ctx, ITEM_SKU500, 10001,   mPurchaseFinishedListener, "mypurchasetoken");
						break;
					case 2:
						mHelper.launchPurchaseFlow((Activity) ctx, ITEM_SKU1000, 10001,   mPurchaseFinishedListener, "mypurchasetoken");
						break;
					case 3:
						mHelper.launchPurchaseFlow((Activity) ctx, ITEM_SKU2000, 10001,   mPurchaseFinishedListener, "mypurchasetoken");
						break;
					}
				}
			}
		});

	}

	// Listener that's called when a purchase finishes: credits the coins
	// and consumes the item
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			

			// A failed result closes the activity, and no coins are credited.
			if (result.isFailure()) {
				// Handle error
				finish();
			} else if (purchase.getSku().equals(ITEM_SKU200)|| purchase.getSku().equals(ITEM_SKU500) || purchase.getSku().equals(ITEM_SKU1000)|| purchase.getSku().equals(ITEM_SKU2000)) {
				// The consume step is asynchronous. The coins below are therefore credited before
				// consumption finishes, and they are not taken back if the consume later fails.
				consumeItem();
				if(purchase.getSku().equals(ITEM_SKU200)){
					// This reads the preferences file named after the app's package, through
					// UnityPlayer.currentActivity. For example, a stored "Monedas" of 150 becomes
					// 350 after the 200 pack. A missing key counts as 0.
					SharedPreferences pref = UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences(UnityPlayer.currentActivity.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
					int monedas=pref.getInt("Monedas", 0);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("Monedas", monedas+200);
					// commit writes synchronously, so the new balance is stored before the
					// transaction is tracked.
					editor.commit();
					CPD cpdTrackPurchase = new CPD(UnityPlayer.currentActivity.getApplicationContext());
					// The tracking ids 1 to 4 follow the pack order 200, 500, 1000 and 2000, and
					// each one is paired with the purchase token.
					cpdTrackPurchase.trackTransaction(1, purchase.getToken());

				}else if(purchase.getSku().equals(ITEM_SKU500)){
					SharedPreferences pref = UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences(UnityPlayer.currentActivity.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
					int monedas=pref.getInt("Monedas", 0);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("Monedas", monedas+500);
					editor.commit();
					CPD cpdTrackPurchase = new CPD(UnityPlayer.currentActivity.getApplicationContext());
					cpdTrackPurchase.trackTransaction(2, purchase.getToken());
				}else if(purchase.getSku().equals(ITEM_SKU1000)){
					SharedPreferences pref = UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences(UnityPlayer.currentActivity.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
					int monedas=pref.getInt("Monedas", 0);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("Monedas", monedas+1000);
					editor.commit();
					CPD cpdTrackPurchase = new CPD(UnityPlayer.currentActivity.getApplicationContext());
					cpdTrackPurchase.trackTransaction(3, purchase.getToken());

				}else if(purchase.getSku().equals(ITEM_SKU2000)){
					SharedPreferences pref = UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences(UnityPlayer.currentActivity.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
					int monedas=pref.getInt("Monedas", 0);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("Monedas", monedas+2000);
					editor.commit();
					CPD cpdTrackPurchase = new CPD(UnityPlayer.currentActivity.getApplicationContext());
					cpdTrackPurchase.trackTransaction(4, purchase.getToken());
				}
				
			}
		}
	};

	/**
	 * The purchase screen launched in onCreate returns its result here.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Pass on the activity result to the helper for handling
		super.onActivityResult(requestCode, resultCode, data); 
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		
		// The helper returns false for results it does not handle. Only those are passed again to
		// the superclass.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
		
	}

	public void consumeItem() {
		// The inventory query is asynchronous, and its result arrives in
		// mReceivedInventoryListener.
		mHelper.queryInventoryAsync(mReceivedInventoryListener);
	}

	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			if (result.isFailure()) {
				// Handle failure
				finish();
			} else {
				// The SKU to consume is chosen by compra, not by the purchase's SKU, using the
				// same index that was used at launch.
				switch(compra){
					case 0:
						mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU200), mConsumeFinishedListener);
						break;
					case 1:
						mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU500), mConsumeFinishedListener);
						break;
					case 2:
						mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU1000), mConsumeFinishedListener);
						break;
					case 3:
						mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU2000), mConsumeFinishedListener);
						break;
					}
				
			}

		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		
		// Both branches call finish, so the activity closes whether or not the item was consumed.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				finish();
			} else {
				finish();
			}
		}
	};
	/**
	 * dispose releases the helper. mHelper is then set to null.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (mHelper != null) 
				mHelper.dispose();
			mHelper = null;
		}
	}

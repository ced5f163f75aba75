// Stand-in for Amazon's app store purchasing service, which can't be had here:
// it only logs the request; it buys and grants nothing.
package com.amazon.device.iap;

import android.util.Log;

public class PurchasingService {

	public static void getUserData() {
		Log.i("PurchasingService", "getUserData");
	}
}

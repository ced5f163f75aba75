// Stand-in for Google Play's in-app billing service (version 3), which can't be had here:
// only the calls that IabHelper makes. Its Stub answers unpaid: billing is there, but no
// buy intent is given (3, billing unavailable), nothing is owned and nothing can be consumed.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	class Stub extends Binder implements IInAppBillingService {

		// The bound service, or this unpaid stand-in where no service was bound
		public static IInAppBillingService asInterface(IBinder service) {
			return service instanceof IInAppBillingService ? (IInAppBillingService) service : new Stub();
		}

		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return 0;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 3);
			return answer;
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
			return answer;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return 8;
		}
	}
}

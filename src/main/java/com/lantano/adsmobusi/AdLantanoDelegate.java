/*
 * Callbacks through which AdLantano hands over an ad view or reports failure.
 */
package com.lantano.adsmobusi;

import android.view.View;

public interface AdLantanoDelegate {

	void didReceiveAd(View adView);

	void didFailToReceiveAd();

	void didCloseAd();
}

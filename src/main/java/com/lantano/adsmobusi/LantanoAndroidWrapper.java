/*
 * Gives Unity a static call that requests a banner through MainActivity.
 */
package com.lantano.adsmobusi;

import com.unity3d.player.UnityPlayer;

public class LantanoAndroidWrapper {

	public static void AddBanner(){
		MainActivity.getBanner(UnityPlayer.currentActivity.getApplication(), "banner");
	}
	
}

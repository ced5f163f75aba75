package com.lantano.adsmobusi;

public class LantanoAndroidWrapper {

	public static void AddBanner(){}
	
}

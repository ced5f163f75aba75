/*
 * Handles the install-referrer broadcast. lantanoRFR defaults to true, so the first delivery sets
 * lantanoFS and passes the referrer to CPD.trackB. Every delivery then sets lantanoRFR to false,
 * so later ones are not tracked.
 */
package com.lantano.adsmobusi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ReferrerReceiver extends BroadcastReceiver {
 
  @Override
  public void onReceive(Context context, Intent intent) {
 
   String referrerString = intent.getExtras().getString("referrer");
   
   SharedPreferences prefsrec = context.getSharedPreferences("LANTANO",Context.MODE_PRIVATE);
   Boolean lantanoRFR = prefsrec.getBoolean("lantanoRFR", true);


   SharedPreferences.Editor editor = prefsrec.edit(); 
   if (lantanoRFR==true){ 
	   editor.putBoolean("lantanoFS", true);
	   editor.commit();

   	CPD cpd = new CPD(context);
   	cpd.trackB(0,referrerString);
   	
   }
   
   editor.putBoolean("lantanoRFR", false); 
   editor.commit();
   
  }
 
}

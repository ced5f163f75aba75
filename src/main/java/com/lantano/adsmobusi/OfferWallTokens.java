/*
 * Fetches a coin amount for this device and adds it to the "Monedas" total in the package-named
 * preferences. The body's lines are joined. A body of "NADA" means nothing is owed, otherwise the
 * body is read as a decimal integer. A stored 50 and a body of "20" leave 70. A non-numeric body,
 * a failed connection or a read error leaves the total unchanged.
 */
package com.lantano.adsmobusi;

import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class OfferWallTokens {

	private URL url;
	
	/**
	 * A malformed URL becomes an unchecked RuntimeException, so the constructor fails at once.
	 */
	public OfferWallTokens(String feedUrl) {
		
		try{
			this.url = new URL(feedUrl);
			
		} catch(MalformedURLException e) {
			throw new RuntimeException(e);
		}		
	}
	
	public void parse(){		
		
		InputStream is = getInputStream();
			if(is != null)
			{
		        BufferedReader r = new BufferedReader(new InputStreamReader(is));
		        StringBuilder total = new StringBuilder();
		        String line = "";
		        try {
					while ((line = r.readLine()) != null) {
					    total.append(line);
					}
					r.close();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
		        
		        String parsedXmlLi = total.toString();
		        String finalXml = parsedXmlLi.replace("&", "&amp;");
		        
		        if(!finalXml.equals("NADA")){
		        	
		        	//Edito las preferencias
		        	SharedPreferences prefs = UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences(
		        			UnityPlayer.currentActivity.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
		        	
		        	// Defaults to 0 when no coins have been stored yet.
		        	int monedasAntiguas = prefs.getInt("Monedas", 0);
		        	
		        	SharedPreferences.Editor editor = prefs.edit();       
		        	try {
		        		// Parsing happens before commit, so a body like "20abc" returns early with
		        		// nothing written.
		        		editor.putInt("Monedas", Integer.parseInt(finalXml)+monedasAntiguas);
		        	} catch (NumberFormatException e) {
		        		return;
		        	}
		        	editor.commit();
		        	
		        }
		        

			}
		        	
	}
	
	/**
	 * Returns null on any IOException, including an 8 s timeout; parse then does nothing.
	 */
	private InputStream getInputStream(){
		try{
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(8000);
			con.setReadTimeout(8000);
			return con.getInputStream();
		}catch(IOException e){
			return null;
		}
	}	
	
}

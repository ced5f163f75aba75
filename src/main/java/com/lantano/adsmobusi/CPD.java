/*
 * Reports app opens, install referrers and purchases as GET requests. Each request carries a type,
 * an event number, the package name, the Android id and the lantanoFS flag from the LANTANO
 * preferences. Each public method maps to one type and calls reporta, which starts a Reporte task.
 * Errors are only logged.
 */
package com.lantano.adsmobusi;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

// Reports the app's opens, its install referrer and its purchases to the ad network
public class CPD {

	private Context contexto;

	public CPD(Context contexto) {
		this.contexto = contexto;
	}

	public void track(int evento) {
		reporta("apertura", evento, "");
	}

	public void trackB(int evento, String referrer) {
		reporta("instalacion", evento, referrer);
	}

	public void trackTransaction(int evento, String token) {
		reporta("compra", evento, token);
	}

	/**
	 * Only dato is URL-encoded, and a null dato is sent as empty. For example, trackTransaction(2,
	 * "token&500=1") sends dato=token%26500%3D1, which ComprasTest reads back decoded.
	 */
	private void reporta(String tipo, int evento, String dato) {
		try {
			String dir = "http://rtb.adnetwork.example/sdk/cpd.php?tipo=" + tipo + "&evento=" + evento
					+ "&bundle=" + contexto.getPackageName()
					+ "&androidID=" + Settings.Secure.getString(contexto.getContentResolver(), Settings.Secure.ANDROID_ID)
					+ "&fs=" + contexto.getSharedPreferences("LANTANO", Context.MODE_PRIVATE).getBoolean("lantanoFS", false)
					+ "&dato=" + URLEncoder.encode(dato == null ? "" : dato, "UTF-8");
			new Reporte().execute(dir);
		} catch (Exception e) {
			Log.e("CPD", "error al reportar " + tipo, e);
		}
	}

	private static class Reporte extends AsyncTask<String, Void, Void> {

		protected Void doInBackground(String... dir) {
			try {
				HttpURLConnection con = (HttpURLConnection) new URL(dir[0]).openConnection();
				con.setConnectTimeout(8000);
				con.setReadTimeout(8000);
				InputStream is = con.getInputStream();
				// The reply body is read to its end and dropped; none of it is used.
				while (is.read() != -1) {}
				is.close();
			} catch (Exception e) {
				Log.e("CPD", "error al conectar", e);
			}
			return null;
		}
	}
}

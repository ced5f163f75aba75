/*
 * Builds the ad request address from the zone, AdFormat, package name and app version, and reads
 * the device data on the calling thread. PideAnuncio then parses the feed and, only when an ad
 * came back, downloads its image, all on a worker thread. On the main thread that image becomes a
 * clickable ImageView inside a FrameLayout whose top margin is posVertical, and the FrameLayout
 * goes to delegate.didReceiveAd. A missing ad or an undecodable image calls
 * delegate.didFailToReceiveAd instead, so delegate must be set before the task finishes.
 */
package com.lantano.adsmobusi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Asks the ad network for an ad of its zone and hands its view, posVertical pixels from the top, to the delegate
public class AdLantano {

	/**
	 * Sent as formato in the request address and read when request builds it, so a change applies
	 * from the next request on.
	 */
	public int AdFormat = 1;
	public AdLantanoDelegate delegate;

	private Context contexto;
	private String zona;
	private int posVertical;

	public AdLantano(Context contexto, String zona, int posVertical) {
		this.contexto = contexto;
		this.zona = zona;
		this.posVertical = posVertical;
	}

	/**
	 * Only the package-info lookup can throw here; later network problems end in
	 * didFailToReceiveAd.
	 */
	public void request() throws PackageManager.NameNotFoundException {
		PackageInfo info = contexto.getPackageManager().getPackageInfo(contexto.getPackageName(), 0);
		String dir = "http://rtb.adnetwork.example/sdk/anuncio.php?zona=" + zona + "&formato=" + AdFormat
				+ "&bundle=" + contexto.getPackageName() + "&version=" + info.versionName;
		new PideAnuncio(dir, datosDispositivo()).execute();
	}

	// Conexion, carrier, IDFA, MAC, Android id, IMEI, IP, agent, SO, resolucion: what the device refuses stays empty
	private String[] datosDispositivo() {
		TelephonyManager teleman = (TelephonyManager) contexto.getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo red = ((ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		DisplayMetrics pantalla = contexto.getResources().getDisplayMetrics();
		String mac = "", ip = "", imei = "";
		// MAC and IP share one try, so an exception from getMacAddress also leaves ip empty.
		try {
			WifiInfo wifi = ((WifiManager) contexto.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
			mac = wifi.getMacAddress();
			ip = Formatter.formatIpAddress(wifi.getIpAddress());
		} catch (Exception e) {}
		// IMEI has its own try, so its refusal keeps the Wi-Fi values already read.
		try {
			imei = teleman.getDeviceId();
		} catch (Exception e) {}
		// The third slot is always the empty string; the last is width by height in pixels, e.g.
		// "1080x1920".
		String[] datos = {red == null ? "" : red.getTypeName(), teleman.getNetworkOperatorName(), "", mac,
				Settings.Secure.getString(contexto.getContentResolver(), Settings.Secure.ANDROID_ID), imei, ip,
				System.getProperty("http.agent"), Build.VERSION.RELEASE, pantalla.widthPixels + "x" + pantalla.heightPixels};
		// Any null lookup becomes an empty string, so no slot of the returned array is null.
		for (int i = 0; i < datos.length; i++) {
			if (datos[i] == null) datos[i] = "";
		}
		return datos;
	}

	private class PideAnuncio extends AsyncTask<Void, Void, AdInfo> {
		String dir;
		String[] datos;
		Bitmap imagen;

		public PideAnuncio(String dir, String[] datos) {
			this.dir = dir;
			this.datos = datos;
		}

		protected AdInfo doInBackground(Void... param) {
			AdInfo anuncio = new RssParserSax(dir, datos).parse();
			if (anuncio != null) {
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(anuncio.imagen).openConnection();
					con.setConnectTimeout(8000);
					con.setReadTimeout(8000);
					InputStream is = con.getInputStream();
					// decodeStream gives null for data it cannot decode; that null, like any
					// exception above, leaves imagen null and makes onPostExecute report failure.
					imagen = BitmapFactory.decodeStream(is);
					is.close();
				} catch (Exception e) {}
			}
			return anuncio;
		}

		/**
		 * Runs on the main thread, where the views can be created.
		 */
		public void onPostExecute(final AdInfo anuncio) {
			if (anuncio == null || imagen == null) {
				delegate.didFailToReceiveAd();
				return;
			}
			ImageView creatividad = new ImageView(contexto);
			creatividad.setImageBitmap(imagen);
			creatividad.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent abre = new Intent(Intent.ACTION_VIEW, Uri.parse(anuncio.link));
					// NEW_TASK lets the link open even when contexto is not an Activity.
					abre.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					contexto.startActivity(abre);
				}
			});
			FrameLayout.LayoutParams lugar = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The offset is a margin on the wrapper, so it shows only where the parent honors
			// FrameLayout margins; BannerTest reads it back as topMargin 200.
			lugar.topMargin = posVertical;
			FrameLayout vista = new FrameLayout(contexto);
			vista.setLayoutParams(lugar);
			vista.addView(creatividad);
			delegate.didReceiveAd(vista);
		}
	}
}

/*
 * Unity's Android activity plus a set of static entry points that Unity code calls. Each static
 * entry point builds a new, unstarted MainActivity and calls one instance method, which reaches
 * the live game through UnityPlayer.currentActivity. Several background tasks chain through shared
 * state. compruebaPublicidad runs HayPublicidad, which stores the Publicidad flag and then calls
 * buscaTokens. buscaTokens runs PideTokens to credit coins, and that in turn runs PideOfertas to
 * show or hide the offer button. Hydra fills the static carrier and conexion fields, and after 5 s
 * MandaDatos reports them every 200 s. onCreate registers with GCM and caches the id with version
 * and expiry in preferences.
 */
package com.lantano.adsmobusi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.amazon.device.iap.PurchasingService;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends UnityPlayerActivity implements AdLantanoDelegate,View.OnClickListener {
	
	/**
	 * Seven days in milliseconds: 7*24*3600*1000 = 604,800,000, which fits in an int before
	 * widening to long. It is added to the current time when a registration id is saved.
	 */
	public static final long EXPIRATION_TIME_MS = 7 * 24 * 3600 * 1000;
	/**
	 * These keys live in the preference file named after UnityPlayerNativeActivity's simple name.
	 * setRegistrationId writes all of them together, and getRegistrationId and the registration
	 * task read them.
	 */
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";	
	private static final String PROPERTY_EXPIRATION_TIME = "onServerExpirationTimeMs";
	private static final String PROPERTY_USER = "user";
	
	static Application app;
	/**
	 * carrier, conexion and bundlepackage are static so the Hydra thread of a throwaway instance
	 * and a later MandaDatos run can share them. bundlepackage is filled in onCreate.
	 */
	private static String carrier;
	private static String conexion;
	private static String bundlepackage;
	/**
	 * Written in onCreate on Amazon-manufactured devices and again in buscaTokens. It is then
	 * handed to PideTokens, and through compruebaWall to PideOfertas.
	 */
	public String androidid;
	
	Activity activity;
	
	/**
	 * Sender id handed to gcm.register during background registration.
	 */
	String SENDER_ID = "YOUR_GCM_SENDER_ID"; 

	private GoogleCloudMessaging gcm;
	Context contexto;
	private String regid;
	
	/**
	 * Last banner view given to didReceiveAd. It is static so the static removeBanner can find and
	 * detach it.
	 */
	static View view;
	
	//Variable de posicion del banner
	static private int posVertical = 200;
	
	/**
	 * Latest ad request. Each Pide or PonOfferWallFree call replaces it and sets this instance as
	 * delegate, so didReceiveAd runs on that same instance.
	 */
	private AdLantano banner;
	
	/**
	 * Used by the static entry points. These instances are not started as activities, so their
	 * methods go through UnityPlayer.currentActivity rather than their own context.
	 */
	public MainActivity(){
	}
	
	public MainActivity(Activity ac)
	{			
		super();			
		this.activity = ac;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState); 
		
		CPD cpd = new CPD(UnityPlayer.currentActivity.getApplicationContext());
    	cpd.track(0);		
		
		// Application context kept for the GCM task, which uses it off the UI thread.
		contexto = UnityPlayer.currentActivity.getApplicationContext();
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Stored statically so MandaDatos, run from any instance, can put the package name in its
		// query.
		bundlepackage = this.getApplicationContext().getPackageName();
			
		// Only when the manufacturer string is exactly "Amazon" is the Android ID saved under
		// "id". It goes in the package-named preference file, the same file used by HayPublicidad
		// and the offer-wall parsers.
		if (android.os.Build.MANUFACTURER.equals("Amazon")){
			
			androidid = Settings.Secure.getString( contexto.getContentResolver(), Settings.Secure.ANDROID_ID);
			SharedPreferences prefs = UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences(
					UnityPlayer.currentActivity.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
           	SharedPreferences.Editor editor = prefs.edit();        		  		
        	editor.putString("id",androidid); 
        	editor.commit();				
			
		}
	
				
		// Runs on a background thread because both gcm.register and the server call block.
		TareaRegistroGCM tarea = new TareaRegistroGCM();		
    	tarea.execute("usuario");

	}	


	protected void onResume(){
		super.onResume();				
		// On Amazon-manufactured devices, user data is requested from the purchasing service on
		// every resume, not only the first.
		if (android.os.Build.MANUFACTURER.equals("Amazon")){
			PurchasingService.getUserData();			
		}
		
	}
	
	
	/**
	 * Starts OfferWall on the UI thread because Unity may call in from its own thread.
	 */
	public void PonOfferWall(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        public void run() {
				Intent myIntent = new Intent(UnityPlayer.currentActivity.getApplication(), OfferWall.class);
				UnityPlayer.currentActivity.startActivity(myIntent);	
	         }
	    });	
        
	} 
	
	
	/**
	 * Asks for an ad with format 0 and this instance as delegate, then opens OfferWallFree with
	 * the zone id as the "mkt" extra. Opening the screen does not wait for the ad request.
	 */
	public void PonOfferWallFree(){
	
		banner = new AdLantano(UnityPlayer.currentActivity.getApplicationContext(),"YOUR_AD_ZONE_ID", 0);
		banner.AdFormat = 0;
		banner.delegate = this;			
		try {
			banner.request();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		
	
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	Intent myIntent = new Intent(UnityPlayer.currentActivity.getApplication(), OfferWallFree.class);
	        	myIntent.putExtra("mkt", "YOUR_AD_ZONE_ID");
	            UnityPlayer.currentActivity.startActivity(myIntent);
	         }
	    });
		
        
	}

	
	/**
	 * item is final because the Runnable captures it; it travels as a decimal string extra, so
	 * item 3 becomes "3".
	 */
	public void Compra(final int item){
		
        
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	Intent myIntent = new Intent(UnityPlayer.currentActivity.getApplication(), Compras.class);
	        	myIntent.putExtra("Compra",""+item);
	            UnityPlayer.currentActivity.startActivity(myIntent);
	         }
	    });	
	
	}	


       
	public void Pide()
	{			 
	
		// Nothing is requested when there is no active connected or connecting network.
		if(isOnline()==true){
	        
			banner = new AdLantano(UnityPlayer.currentActivity.getApplicationContext(),"YOUR_AD_ZONE_ID", posVertical);
			banner.delegate = this;			
			try {
				banner.request();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}			
	        
        } 

	}
	
	
	/**
	 * Collects carrier and network type on a plain thread, then starts MandaDatos 5 s later.
	 * Nothing else orders the two, so the delay is what gives the thread time to fill the fields
	 * first.
	 */
	public void Hydra(){
		
		new Thread(new Runnable() {
	        public void run() {
				
				// "wifi" is the default and stays for any network type not matched below, such as
				// LTE or no mobile network at all.
				conexion = "wifi";
		        TelephonyManager teleman = (TelephonyManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);	        
		        carrier = teleman.getNetworkOperatorName();
		        // Spaces become underscores so the name fits the MandaDatos query, e.g. "My
		        // Carrier" becomes "My_Carrier".
		        carrier = carrier.replaceAll(" ", "_");
		        
		        if (teleman.getNetworkType()==TelephonyManager.NETWORK_TYPE_HSDPA) conexion = "3g";        
		        else if (teleman.getNetworkType()==TelephonyManager.NETWORK_TYPE_HSPAP) conexion = "4g";        
		        else if (teleman.getNetworkType()==TelephonyManager.NETWORK_TYPE_GPRS) conexion = "gprs";        
		        else if (teleman.getNetworkType()==TelephonyManager.NETWORK_TYPE_EDGE) conexion = "edge2g";        
	        
	        } }).start();
        
		
		
		// One-shot timer; calling cancel inside its task ends the timer thread after the single
		// run.
		final Timer task = new Timer();
		task.schedule(new TimerTask() {
		    @Override
		    public void run() {
		        MandaDatos enviar = new MandaDatos();  
				enviar.execute();            	
				task.cancel();
		    }
		}, 5000);
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	

	@Override
	public void onClick(View v) {
	}
	
	
	/**
	 * Static entry point that starts the repeating network report from a fresh, unstarted
	 * instance.
	 */
	public static void getDatos(Application app)
	{	
		MainActivity.app = app;
		MainActivity act = new MainActivity();
		act.Hydra();				
	}
	
	
	/**
	 * Static entry point for a banner; the ad comes back through the new instance's didReceiveAd.
	 */
	public static void getBanner(Application app, String tipo)
	{	
		MainActivity.app = app;
		MainActivity act = new MainActivity();
		act.Pide();
	}
	
	
	public static void compra(int item)
	{	
		MainActivity act = new MainActivity();
		act.Compra(item);
	}
	
	
	public static void offerwall()
	{	
		MainActivity act = new MainActivity();
		act.PonOfferWall();
	}
	
	public static void offerwallFree()
	{	
		MainActivity act = new MainActivity();
		act.PonOfferWallFree();				
	}	
	
	
	public static void removeBanner(Application app)
	{
		// Returns when no banner has been received yet. Otherwise the view is detached from the
		// content view, but the static field keeps pointing at it.
		if (view == null) return;
		View content = UnityPlayer.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
		((ViewGroup)content).removeView(view);
		view.destroyDrawingCache();
	}
	
	
	/**
	 * Starts the chain HayPublicidad, then PideTokens, then PideOfertas, each step started when
	 * the one before finishes.
	 */
	public static void compruebaPublicidad()
	{
		MainActivity act = new MainActivity();
		act.chequeaPublicidad();
	}
	

	public static void compruebaOfferWall()
	{	
		MainActivity act = new MainActivity();
		act.buscaTokens();
		
	}		
	
    void chequeaPublicidad() {
        
    	HayPublicidad disponible = new HayPublicidad();
		disponible.execute();
    	
    }       	
	
	/**
	 * True only when an active network exists and is connected or connecting; with no active
	 * network it is false.
	 */
	public boolean isOnline() {
        ConnectivityManager cm =
            (ConnectivityManager)UnityPlayer.currentActivity.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    
    private void buscaTokens()
    {
    	// Reads the Android ID here so this instance's field is set even though onCreate never ran
    	// for it.
    	androidid = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    	// When offline, both the token and the offer requests are skipped.
    	if (isOnline()) new PideTokens(androidid).execute();
    }
    
	
	//Tokens de OfferWall
	private class PideTokens extends AsyncTask<Void, Void, Void>{
		/**
		 * The device id is carried into the tokens query string.
		 */
		String deviceID;
		     				      				
		public PideTokens(String deviceID){
		Log.v("hola",deviceID);
		this.deviceID = deviceID;
		}
	   
		/**
		 * The parser makes the blocking request and updates the coin total itself, so nothing is
		 * returned.
		 */
		protected Void doInBackground(Void... param) {
        
			String dir = "http://rtb.adnetwork.example/offerwall/cobroTokens.php?bundle="+UnityPlayer.currentActivity.getApplicationContext().getPackageName()+"&deviceID="+deviceID;			
			
			OfferWallTokens parser = new OfferWallTokens(dir);				
			parser.parse();
		return null;
		}				
		
		              
        /**
         * Runs on the UI thread after the tokens request, so offers are fetched only after any
         * coins have been credited.
         */
        public void onPostExecute(Void result) {
        	compruebaWall();		
        }      

    }	
	
	
	/**
	 * Fetches the offer list with the same bundle and device id, adding SO=android.
	 * OfferWallOfertas then shows or hides Unity's offer button.
	 */
	private class PideOfertas extends AsyncTask<Void, Void, Void>{
		String deviceID;
		     				      				
		public PideOfertas(String deviceID){
		this.deviceID = deviceID;
		}
	   
		protected Void doInBackground(Void... param) {
        			    			
			String dir = "http://rtb.adnetwork.example/offerwall/dameWall.php?bundle="+UnityPlayer.currentActivity.getApplicationContext().getPackageName()+"&deviceID="+deviceID+"&SO=android";			
			
			OfferWallOfertas parser = new OfferWallOfertas(dir);				
			parser.parse();
			
		return null;
		}				
		

        public void onPostExecute(Void result) {
        		
        }      

    }		
	

	/**
	 * Uses the androidid field that buscaTokens set on this same instance.
	 */
	private void compruebaWall(){
		new PideOfertas(androidid).execute();
	}	
	
	/**
	 * Reports carrier, connection type and package name, and ignores the reply. onPostExecute
	 * always schedules the next run, so once started it repeats for the life of the process.
	 */
	private class MandaDatos extends AsyncTask<Void, Void, Void> {
		     		
	
        protected Void doInBackground(Void... param) {

			    try
				{
					// Example query: carrier=My_Carrier&conexion=4g&bundle= followed by the
					// package name.
					String ads_formatted = "http://rtb.adnetwork.example/sdk/registroIP.php?carrier="+carrier+"&conexion="+conexion+"&bundle="+bundlepackage;
					
					URL url = new URL(ads_formatted);

					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					// 8 s timeouts bound each attempt. Any exception is only logged, and the next
					// run is scheduled anyway.
					con.setConnectTimeout(8000);
				    con.setReadTimeout (8000);
					BufferedReader r = new BufferedReader(new InputStreamReader(con.getInputStream()));

					// The reply is read to the end but never used.
					StringBuilder total = new StringBuilder();
					String output ="";					
					while ((output = r.readLine()) != null) {									    
					    total.append(output);
					}					
					r.close();
						
										
				}
				catch(Exception e)
				{					
					Log.e("ERROR","error al conectar");					
				}
			

			return null;
		}
		
		// Al terminar doInBackground
        @Override
        public void onPostExecute(Void result) {
        	
        	// Schedules the next report 200 s (200000 ms) after each attempt, successful or not.
        	// Each cycle creates its own timer and cancels it after one run.
        	final Timer task = new Timer();
			task.schedule(new TimerTask() {
			    @Override
			    public void run() {
			        MandaDatos enviar = new MandaDatos();  
					enviar.execute();            	
					task.cancel();
			    }
			}, 200000);			
        	
        	
        	
        }
	}	
	
	// INICIO REGISTRO EN GCM -----------------------------------------------------------------------------------------------------
	
	private class TareaRegistroGCM extends AsyncTask<String,Integer,String>{
		
		/**
		 * Registers with GCM only when no usable id is cached, and saves the id only after the
		 * server confirms it. An IOException anywhere ends the task silently.
		 */
		@ Override
		protected String doInBackground(String... params){
			String msg = "";
			
			String usuario;
			try{
				
				// The GCM instance is fetched lazily and then kept on this activity for later
				// runs.
				if (gcm ==null){
					gcm = GoogleCloudMessaging.getInstance(contexto);
				}
				
				//Nos registramos en los servidores de GCM
				
				if (getRegistrationId(contexto).length()<8)
				{
					
					// Reached when the cached id is shorter than 8 characters. getRegistrationId
					// reports "" when no id is stored, the app version changed, or the id expired.
					SharedPreferences prefs = getSharedPreferences(UnityPlayerNativeActivity.class.getSimpleName(),Context.MODE_PRIVATE);				
					// Blocking call, which is why this runs in doInBackground.
					regid = gcm.register(SENDER_ID);
		
					String idregistro = prefs.getString(PROPERTY_REG_ID,"");
					String usuarioregistro=prefs.getString(PROPERTY_USER,"user");
										
					if (idregistro != regid){
						// A stored user longer than 5 characters is reused. Otherwise a new
						// 9-digit number is made; the default "user" has 4 characters, so it
						// triggers a new one.
						if (usuarioregistro.length()>5) usuario = usuarioregistro;
						else usuario = ""+generateRandom(9);
						
						//Nos registramos en nuestro servidor
			
						String dir = "http://rtb.adnetwork.example/apps/push/keepRegistration.php?reg="+regid+"&app=YOUR_APP_ID&user="+usuario;
						URL url = new URL(dir);
		
						HttpURLConnection con = (HttpURLConnection) url.openConnection();			
						BufferedReader r = new BufferedReader(new InputStreamReader(con.getInputStream()));
		
						StringBuilder total = new StringBuilder();
						String output ="";					
						while ((output = r.readLine()) != null) {							    
						    total.append(output);
						}
						r.close();
						
		
						System.out.println(total);
						
						// Only a reply of exactly "1" counts as success, and then user, id,
						// version and expiry are saved. Any other reply stores nothing, so a later
						// onCreate tries again.
						if (total.toString().equals("1"))
						setRegistrationId(contexto, usuario, regid);
					}
				}
				
				
							
			}catch(IOException ex){}
			return msg;
		}
	}

		
	/**
	 * Returns the stored id, or "" when none is stored, the stored version differs from the
	 * installed versionCode, or the current time is past the expiry. An id saved at time T stays
	 * valid until T + 604,800,000 ms.
	 */
	private String getRegistrationId(Context contexto){
		SharedPreferences prefs = getSharedPreferences(UnityPlayerNativeActivity.class.getSimpleName(),Context.MODE_PRIVATE);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.length() == 0) {
			registrationId = "";
		}else{
			String registeredUser = prefs.getString(PROPERTY_USER,"user");
			// The Integer.MIN_VALUE default makes a missing version compare as a mismatch with a
			// real versionCode.
			int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,Integer.MIN_VALUE);
			long expirationTime = prefs.getLong(PROPERTY_EXPIRATION_TIME,-1);
	    
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm",Locale.getDefault());
			String expirationDate = sdf.format(new Date(expirationTime));
	    
			int currentVersion = getAppVersion(contexto);
			if (registeredVersion != currentVersion){
				registrationId = "";
			}else if (System.currentTimeMillis() > expirationTime) {
				registrationId = "";
			}
		}
		
		return registrationId;
	}
	
	/**
	 * Turns NameNotFoundException for the app's own package into an unchecked exception, so
	 * callers need no catch.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			return packageInfo.versionCode;
		}catch (PackageManager.NameNotFoundException e){
			throw new RuntimeException ("Error al obtener versi—n: "+e);
		}
	}
	
	/**
	 * orderId is stored as the user. All four keys go in one commit, with the expiry set to now
	 * plus seven days.
	 */
	private void setRegistrationId(Context context, String orderId, String registrationId){
		
		SharedPreferences prefs = getSharedPreferences(UnityPlayerNativeActivity.class.getSimpleName(),Context.MODE_PRIVATE);
		int appVersion = getAppVersion(context);
			SharedPreferences.Editor editor = prefs.edit();        
			editor.putString(PROPERTY_USER, orderId);
			editor.putString(PROPERTY_REG_ID, registrationId);
			editor.putInt(PROPERTY_APP_VERSION, appVersion);
			editor.putLong(PROPERTY_EXPIRATION_TIME,System.currentTimeMillis() + EXPIRATION_TIME_MS);
			editor.commit();
	}		

    /**
     * Builds length decimal digits with a nonzero first digit, so length 9 gives 100000000 to
     * 999999999. Length 0 throws ArrayIndexOutOfBoundsException at numbers[0], and a negative
     * length throws NegativeArraySizeException.
     */
    public static String generateRandom(int length) {
    	
     Random rand = new Random();   	
    	 
     char[] numbers = new char[length];

     // First digit is never zero
     numbers[0] = (char) (rand.nextInt(9) + '1');

     for (int i = 1; i < length; i++) {            
         numbers[i] = (char) (rand.nextInt(10) + '0');
     }

     return new String(numbers);
    }	
	
	//FIN REGISTRO EN GCM+------------------------------------------------------------------------------------
	
	
	private class HayPublicidad extends AsyncTask<Void, Void, Void> {

	    /**
	     * Stays null when the connection fails before reading starts, which onPostExecute treats
	     * as no ads.
	     */
	    StringBuilder total;
	    
	    protected Void doInBackground(Void... param) {
	        
	    	//Calculamos si hay publicidad
	
			try{
			
				URL url = new URL("http://rtb.adnetwork.example/apps/ads/service.php?publisherID=YOUR_PUBLISHER_ID");			
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				BufferedReader r = new BufferedReader(new InputStreamReader(con.getInputStream()));
				total = new StringBuilder();
				String output ="NOK";					
				while ((output = r.readLine()) != null) {
				    total.append(output);
				}
				r.close();
				
			}catch(Exception e){}
	
	
	        return null;
	    }
	
	    /**
	     * Lines are joined without separators. Publicidad becomes 1 only when the result is
	     * exactly "OK", and 0 on failure or any other body. The offer-wall token check then
	     * starts.
	     */
	    public void onPostExecute(Void unused) {
	        
	    	SharedPreferences prefs = UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences(
					UnityPlayer.currentActivity.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
			
	    	
	    	//Publicidad
			if (total==null){
				
				SharedPreferences.Editor editor = prefs.edit();       
				editor.putInt("Publicidad", 0);
				editor.commit();		
				
			}
			else if (total.toString().equals("OK")) {
				
				
				SharedPreferences.Editor editorPub = prefs.edit();       
				editorPub.putInt("Publicidad", 1);
				editorPub.commit();				
			}else {
				
				SharedPreferences.Editor editor = prefs.edit();       
				editor.putInt("Publicidad", 0);
				editor.commit();		
				
			}
			
			// Runs on the UI thread and starts PideTokens only when online.
			buscaTokens();
	        
	    }	 
	 }
	
	@Override
	public void didReceiveAd(View adView) {
		
		// Kept in the static field so removeBanner can find it later.
		view = adView;
		// The banner consumes every touch
		view.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            return true; 
	        }
	    });
		
		// Added straight to the activity's content view, so it sits over the Unity view.
		View content = UnityPlayer.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
		((ViewGroup)content).addView(adView);
		
		
	}

	@Override
	public void didFailToReceiveAd() {
		
	}

	@Override
	public void didCloseAd() {
		
	}
	
}

package com.lantano.adsmobusi;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import example.adnetwork.AdNetworkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Starts the ad network stand-in and MainActivity as Android launches it, as the game runs the plug-in
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {

	static final String ANDROID_ID = "a1b2c3d4e5";

	AdNetworkServer server;
	MainActivity main;

	@Before
	public void startGame() throws Exception {
		server = new AdNetworkServer().start();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	// Waits until every AsyncTask has run and the main thread has taken their results
	static void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			done.await(20, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// The game's preferences
	static SharedPreferences game() {
		return UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences(UnityPlayer.currentActivity.getPackageName(), 0);
	}
}

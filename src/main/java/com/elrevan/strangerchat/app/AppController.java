/*
 * Sets up app-wide state once per process. onCreate fills the static preferences handle that the
 * screens read and write, while policyAccepted lives only in memory and is 0 again in a new
 * process.
 */
package com.elrevan.strangerchat.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

/**
 * The application: holds the app-wide preferences, the policy flag for this process and the
 * network check that the screens share.
 */
public class AppController extends Application {
	/**
	 * Null until onCreate has run, so setTermsAccepted and every other user need the application
	 * created first.
	 */
	public static SharedPreferences preferences;
	/** 0 until the policy is accepted; it lasts for the process. */
	public static int policyAccepted;

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	/**
	 * False when no network is active, or when the active one is not connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The tests expect 1 here once the gender screen's terms are accepted, and they set it in
	 * advance to skip that dialog.
	 */
	public static void setTermsAccepted(int value) {
		preferences.edit().putInt("genderpagekey", value).apply();
	}
}

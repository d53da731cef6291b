/*
 * Shows a full-screen splash and decides where the app goes next. With no network it shows an
 * alert whose button closes the activity. Otherwise FetchConfigTask loads the status page at
 * ConfigUrls.statusUrl with Jsoup on a background thread and hands the og:description value to
 * onPostExecute on the main thread. A value of "all" or "11" leads, after splashDelay, to
 * SelectGenderActivity when the "introkey" preference is 1, or to MyIntro otherwise; anything else
 * shows an update dialog that cannot be dismissed.
 */
package com.elrevan.strangerchat;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.random.livechat.R;
import com.elrevan.strangerchat.app.AppController;
import com.elrevan.strangerchat.helper.ConfigUrls;
import com.elrevan.strangerchat.util.MyIntro;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SplashActivity extends AppCompatActivity {
	/**
	 * Private and not assigned anywhere in this class, so it keeps the default 0 and the posted
	 * navigation runs on the next pass of the main looper.
	 */
	private static int splashDelay;
	private boolean hasNetworkStatePermission() {
		return ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
	}

	private boolean hasInternetPermission() {
		return ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
	}
	/**
	 * Asks only for INTERNET and ACCESS_NETWORK_STATE, on API 21 and above, when either is
	 * missing; the navigation runnables call it just before this activity finishes.
	 */
	public void requestPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if(!hasInternetPermission() || !hasNetworkStatePermission()){
				ActivityCompat.requestPermissions(this, new String[]{
								Manifest.permission.INTERNET,
								Manifest.permission.ACCESS_NETWORK_STATE},
						1);
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView or the framework throws; the
		// fullscreen flag hides the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);

		if(!AppController.isNetworkAvailable(SplashActivity.this))
		{
			// Any exception while building or showing the alert is caught and dropped, which
			// leaves the splash layout on screen.
			try{
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setTitle("No internet Connection");
				builder.setMessage("Internet not available, Please check your internet and try again");

				builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The only button closes the splash; there is no retry.
						SplashActivity.this.finish();
					}
				});

				AlertDialog alert=builder.create();
				alert.show();
			}catch (Exception e)
			{

			}

		}
		else {
		FetchConfigTask fetchConfigTask = new FetchConfigTask();
		fetchConfigTask.execute();}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	// Reads the app status from the og:description meta tag of the config page
	public class FetchConfigTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Element doc = null;
			try {
				// An IOException leaves doc null, which the next lines turn into an empty element
				// list and so a null result.
				doc = Jsoup.connect(ConfigUrls.statusUrl).get();
			} catch (IOException e) {
				e.printStackTrace();
			}
			String appStatus = null;
			// Selects meta elements whose property attribute starts with "og:"; the loop below
			// keeps only the exact og:description match.
			Elements eles = doc == null ? new Elements() : doc.select("meta[property^=og:]");
			// When several og:description tags exist, the last one wins. When there are none, or the
			// page could not be fetched, the result is null.
			for (int k = 0; k < eles.size(); ++k) {
				Element ele = eles.get(k);
				if ("og:description".equals(ele.attr("property"))) {
					appStatus = ele.attr("content");
				}
			}
			return appStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			// "all" and "11" lead to the same navigation. Every other value, null (no
			// og:description tag, or no page) included, shows the update dialog.
			if ("all".equals(result)) {
				// The no-argument Handler binds to the calling thread's looper, here the main
				// thread, since onPostExecute runs there.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Any introkey value other than 1, including the default 0 when nothing is
						// stored, sends the user to MyIntro.
						if(AppController.preferences.getInt("introkey",0)==1)
						{
							requestPermissions();
							startActivity(new Intent(SplashActivity.this, SelectGenderActivity.class));
							finish();
						}
						else {

							requestPermissions();
							startActivity(new Intent(SplashActivity.this, MyIntro.class));
							finish();
						}
					}
				}, splashDelay);
			} else if ("11".equals(result)) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(AppController.preferences.getInt("introkey",0)==1)
						{
							requestPermissions();
							startActivity(new Intent(SplashActivity.this, SelectGenderActivity.class));
							finish();
						}
						else {

							requestPermissions();
							startActivity(new Intent(SplashActivity.this, MyIntro.class));
							finish();
						}
					}
				}, splashDelay);
			}
			else {

				AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
				builder.setTitle("Update app");
				builder.setMessage("Please update your app to continue");
				builder.setNeutralButton("Update Now", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Tries the rate URL first; if no installed app can handle it,
						// ActivityNotFoundException is caught and app_link opens instead, and
						// either way the splash finishes.
						String url = getString(R.string.rate_app_url);
						Uri uri = Uri.parse(url);
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
								Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						try {
							startActivity(goToMarket);
							finish();
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(getString(R.string.app_link))));
							finish();
						}
					}
				});

				Dialog alert = builder.create();
				// Non-cancelable, so the back key cannot dismiss it; "Update Now" is the only way
				// out.
				alert.setCancelable(false);
				alert.show();
			}
		}
	}
}

/*
 * Home screen where the user enters a display name and starts a chat. The name is prefilled from
 * the default SharedPreferences key "mykey" and saved back there on each accepted start tap. A
 * start tap shows the policy dialog while AppController.policyAccepted is 0; otherwise it opens
 * ConnectActivity when the network is available. Accepting the policy sets the flag and runs the
 * same network check. The exit dialog is built once in onCreate and shown on every back press, and
 * separate views offer rating, sharing and the privacy policy.
 */
package com.elrevan.strangerchat;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.random.livechat.R;
import com.elrevan.strangerchat.app.AppController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StartActivity1 extends AppCompatActivity {
	Button startButton;
	ImageView shareButton;
	private EditText nameInput;
	private SharedPreferences prefs;
	/**
	 * Built in onCreate before any back press can reach onBackPressed, which relies on it being
	 * set.
	 */
	AlertDialog exitDialog;
	Button dialogRateButton;
	Button rateButton;
	private TextView privacyPolicyView;
	/**
	 * Creates and shows a new non-cancelable dialog on each call, so the user must pick Accept or
	 * Decline.
	 */
	private void showPolicyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity1.this);
		builder.setTitle("Do you accept our Policy and Terms ?");
		builder.setMessage("Using bad words,rude behaviour,rude with admin ,teasing girls,sending bad photos,misleading to other apps sharing unrelated infomation can be blocked users without notice. You must use this application or good purpose. We are not responsible for any loss. By Accepting this implies that you are agree with our policy and terms.");
		builder.setCancelable(false);
		builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
			@SuppressLint("WrongConstant")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Set before the network check, so acceptance sticks even when the toast appears
				// and the user has to tap start again.
				AppController.policyAccepted=1;
				if(AppController.isNetworkAvailable(StartActivity1.this)) {
					startActivity(new Intent(StartActivity1.this, ConnectActivity.class));

				} else {
					Toast.makeText(StartActivity1.this, "Please check your internet", Toast.LENGTH_SHORT).show();
				}
			}

		});
		// Decline leaves policyAccepted at 0, so the next valid start tap shows this dialog again.
		builder.setNegativeButton("Decline", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

			}
		});
		android.app.Dialog policyDialog = builder.create();
		policyDialog.show();
	}
	/**
	 * Inflates the custom layout holding a rate button and wraps it in an alert; the dialog is
	 * only created here and shown from onBackPressed.
	 */
	public void buildExitDialog() {
		final View layoutView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom, null);
		dialogRateButton = layoutView.findViewById(R.id.rateus);
		dialogRateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = getString(R.string.rate_app_url);
				Uri uri = Uri.parse(url);
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				// If no app handles the rate URL, ActivityNotFoundException falls back to opening
				// app_link; unlike the splash screen, this activity stays open.
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(getString(R.string.app_link))));
				}
			}
		});
		AlertDialog.Builder exitDialogBuilder = new AlertDialog.Builder(this);
		exitDialogBuilder.setView(layoutView);
		// The positive button is labelled "No" and only lets the dialog close; the negative "Yes"
		// cancels it and finishes this activity. Back and outside touches cannot dismiss it.
		exitDialogBuilder.setTitle("Are you sure you want to exit?")
				.setCancelable(false)
				.setPositiveButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				})
				.setNegativeButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();

					}
				});

		exitDialog = exitDialogBuilder.create();
	}
	@Override
	public void onBackPressed() {
		exitDialog.show();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start1);
		// Keeps the screen on while this activity's window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		buildExitDialog();

		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		startButton = findViewById(R.id.btn_start);
		shareButton = findViewById(R.id.iv_share);
		privacyPolicyView = findViewById(R.id.privacyp);
		nameInput = findViewById(R.id.namedit);
		rateButton = findViewById(R.id.btn_rateus);
		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = getString(R.string.rate_app_url);
				Uri uri = Uri.parse(url);
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(getString(R.string.app_link))));
				}
			}
		});
		if(prefs!=null){
			// An empty string is the default, so a first launch shows an empty field.
			nameInput.setText(prefs.getString("mykey",""));

		}
		privacyPolicyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/privacy-policy.html")));

			}
		});
		// Only an extra named "title" is used, to relabel the start button; other extras are
		// ignored.
		if (getIntent().getExtras() != null) {
			for (String key : getIntent().getExtras().keySet()) {
				if (key.equals("title")) {
					startButton.setText(getIntent().getExtras().getString(key));
				}
			}
		}
		Date c = Calendar.getInstance().getTime();
		System.out.println("Current time => " + c);
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
		String formattedDate = df.format(c);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty name, or one of spaces only, is refused.
				if(!nameInput.getText().toString().trim().equals("")) {
					// The untrimmed text is stored: "  Sam " passes the check and is saved with
					// its spaces. commit() writes synchronously before navigation continues.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("mykey", nameInput.getText().toString());
					editor.commit();
					// Once the policy dialog sets this to 1, later taps go straight to the network
					// check.
					if(AppController.policyAccepted==0)
					{
						showPolicyDialog();
					}
					else {
						if(AppController.isNetworkAvailable(StartActivity1.this)) {
							startActivity(new Intent(StartActivity1.this, ConnectActivity.class));
						} else {
							Toast.makeText(StartActivity1.this, "Please check your internet", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(StartActivity1.this, "Please enter your name", Toast.LENGTH_SHORT).show();
				}
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String packageName = getPackageName();
				Intent i = new Intent();
				i.setAction(Intent.ACTION_SEND);
				// Shares, as plain text, a store listing link built from this app's package name;
				// startActivity gets the bare intent, not a chooser.
				i.putExtra(Intent.EXTRA_TEXT, "Check out the App at: https://play.google.com/store/apps/details?id=" + packageName);
				i.setType("text/plain");
				startActivity(i);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}

/*
 * Lets the user pick a gender, stores it through GenderPrefs, and moves on to StartActivity1. On
 * creation it requests the chat-related runtime permissions and wires both image buttons to this
 * activity's onClick. Each tap saves the choice, then either goes straight on or first shows a
 * terms dialog, depending on the int stored under "genderpagekey" in AppController.preferences.
 * The terms dialog lets the user continue only once its checkbox is ticked. It then records
 * acceptance through AppController and goes on by the same FlowHelper route.
 */
package com.elrevan.strangerchat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.random.livechat.R;
import com.elrevan.strangerchat.app.AppController;
import com.elrevan.strangerchat.helper.FlowHelper;
import com.elrevan.strangerchat.util.GenderPrefs;

public class SelectGenderActivity extends AppCompatActivity implements View.OnClickListener{
	ImageButton femaleButton, maleButton;
	/**
	 * Overwritten with the lowercase choice on each tap; it is read only for the log line in the
	 * terms dialog.
	 */
	String selectedGender = "Female";
	/**
	 * Created in onCreate before the click listeners are attached, so onClick never sees it null.
	 */
	GenderPrefs genderPrefs;
	String prefsName = "selectgenderpref";
	private boolean hasBluetoothPermission() {
		return ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
	}

	private boolean hasCameraPermission() {
		return ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	private boolean hasCaptureVideoPermission() {
		return ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CAPTURE_VIDEO_OUTPUT) == PackageManager.PERMISSION_GRANTED;
	}

	private boolean hasChangeNetworkPermission() {
		return ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CHANGE_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
	}

	private boolean hasModifyAudioPermission() {
		return ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.MODIFY_AUDIO_SETTINGS) == PackageManager.PERMISSION_GRANTED;
	}

	private boolean hasReadPhoneStatePermission() {
		return ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
	}

	private boolean hasRecordAudioPermission() {
		return ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	private boolean hasAccessNetworkStatePermission() {
		return ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
	}

	private boolean hasInternetPermission() {
		return ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
	}

	// Asks for all chat permissions at once when any of them is missing
	private void requestPermissions() {
		// Below API 21 this method does nothing. The result arrives asynchronously, and onCreate
		// carries on wiring the buttons without waiting for it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if(!hasInternetPermission() || !hasAccessNetworkStatePermission() || !hasCameraPermission()
				|| !hasChangeNetworkPermission() || !hasModifyAudioPermission() || !hasRecordAudioPermission()
				|| !hasBluetoothPermission() || !hasCaptureVideoPermission() || !hasReadPhoneStatePermission()) {
				ActivityCompat.requestPermissions(this, new String[]{
								Manifest.permission.CAMERA,
								Manifest.permission.CHANGE_NETWORK_STATE,
								Manifest.permission.MODIFY_AUDIO_SETTINGS,
								Manifest.permission.RECORD_AUDIO,
								Manifest.permission.BLUETOOTH,
								Manifest.permission.INTERNET,
								Manifest.permission.ACCESS_NETWORK_STATE,
								Manifest.permission.CAPTURE_VIDEO_OUTPUT,
								Manifest.permission.READ_PHONE_STATE
						},
						1);
			}
		}
	}
	/**
	 * Shown verbatim in the terms dialog; each bullet ends with a newline so the TextView renders
	 * one rule per line.
	 */
	String termsText = "• Users shouldn’t do any inappropriate activities and behaviour in the app \n" +
			"• Users shouldn’t use bad words and threat to other users  \n" +
			"• Sexual, smoking, violent content or nudity display behaviours are strictly prohibited \n" +
			" • Users should be polite & respectful to others\n" +
			"• Users can report other users who are doing inappropriate activities\n" +
			"• This app won’t be responsible for content shown by other users but have provision to stop the same.\n";
	/**
	 * Builds a new dialog each time it is called and shows it at the end; the views are looked up
	 * in the dialog's own layout, not the activity's.
	 */
	public void showTermsDialog() {
		Dialog dialog = new Dialog(SelectGenderActivity.this);
		dialog.setContentView(R.layout.dialogue);
		// Touches outside do not close it; the close button, the back key, or ticking and pressing
		// OK do.
		dialog.setCanceledOnTouchOutside(false);
		TextView termsView = dialog.findViewById(R.id.terms);
		final TextView termsLink = dialog.findViewById(R.id.tv_termsconditionlink);
		final CheckBox acceptCheckBox = dialog.findViewById(R.id.cb_check);
		Button okButton = dialog.findViewById(R.id.btnok);
		Button closeButton = dialog.findViewById(R.id.btnclose);
		// Closing only dismisses; the gender already stored by onClick stays saved and the user
		// remains on this screen to tap again.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		termsView.setText(termsText);
		termsLink.setText("I accept terms & conditions");
		// OR-ing keeps the existing paint flags and adds underline, so the label looks like a
		// link.
		termsLink.setPaintFlags(termsLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		termsLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the privacy policy page in whatever app handles ACTION_VIEW for that web
				// URI.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/privacy-policy.html")));
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("WrongConstant")
			@Override
			public void onClick(View v) {
				// Without the tick the dialog stays open and only a toast appears.
				if (acceptCheckBox.isChecked()) {
					Log.e("checked", "checked" + selectedGender);
					dialog.dismiss();
					// Acceptance is recorded before openStartActivity is called.
					AppController.setTermsAccepted(1);
					openStartActivity();
				} else {
					Toast.makeText(SelectGenderActivity.this, "Please check term's and conditions", Toast.LENGTH_LONG).show();
				}
			}
		});
		// Dialog takes 95% of the screen width
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		Display display = getWindowManager().getDefaultDisplay();
		// For example, a 1080-pixel-wide display gives (int)(1080 × 0.95) = 1026 pixels; the cast
		// drops any fraction.
		wlp.width = (int) (display.getWidth() * 0.95d);
		window.setAttributes(wlp);
		dialog.show();

	}

	@Override
	public void onClick(View v) {
		// Both branches store the lowercase value, then check "genderpagekey": a stored 0, or no
		// value at all since the default is 0, shows the terms dialog; any other value, such as 1,
		// skips it.
		if (v.getId() == R.id.female) {
			selectedGender = "female";
			genderPrefs.saveGender(SelectGenderActivity.this, "female");
			if (AppController.preferences.getInt("genderpagekey", 0) == 0) {
				showTermsDialog();
			} else {
				openStartActivity();
			}
		} else if(v.getId() == R.id.male) {
			selectedGender = "male";
			genderPrefs.saveGender(SelectGenderActivity.this, "male");
			if (AppController.preferences.getInt("genderpagekey", 0) == 0) {
				showTermsDialog();
			} else {
				openStartActivity();
			}
		}
	}
	/**
	 * Navigation is handed to FlowHelper; only when it invokes onProceed does StartActivity1
	 * start, and finish() removes this screen so back does not return to it.
	 */
	public void openStartActivity() {
		FlowHelper.proceed(SelectGenderActivity.this, new FlowHelper.NavigationCallback() {

			@Override
			public void onProceed() {
				startActivity(new Intent(SelectGenderActivity.this, StartActivity1.class));
				finish();
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectgenderctivity);
		SharedPreferences.Editor editor = getSharedPreferences(prefsName, MODE_PRIVATE).edit();

		genderPrefs = new GenderPrefs();
		// Requested before the buttons are wired; the system prompt appears over this screen while
		// setup continues.
		requestPermissions();

		maleButton = findViewById(R.id.male);
		maleButton.setOnClickListener(this);
		femaleButton = findViewById(R.id.female);
		femaleButton.setOnClickListener(this);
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
}

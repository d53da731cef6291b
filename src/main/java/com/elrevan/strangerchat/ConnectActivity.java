/*
 * Builds the connect screen and fills its name label from the default shared preferences, so it
 * shows whatever name the start screen last stored there.
 */
package com.elrevan.strangerchat;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.random.livechat.R;

/** The screen that the start button leads to: it shows the name saved under "mykey". */
public class ConnectActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connect);
		TextView nameView = findViewById(R.id.tv_name);
		// An empty label results when no name has been saved yet.
		nameView.setText(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("mykey", ""));
	}
}

/*
 * A single screen whose only action is the next button, and all of its work happens in that click
 * handler.
 */
package com.elrevan.strangerchat.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.random.livechat.R;
import com.elrevan.strangerchat.SelectGenderActivity;
import com.elrevan.strangerchat.app.AppController;

/**
 * First-run intro. Its button marks the intro as seen ("introkey" = 1), so the splash skips it
 * next time, and moves on to gender selection.
 */
public class MyIntro extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		findViewById(R.id.intro_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses AppController.preferences, so the application's onCreate must already have
				// run; apply() updates the in-memory value at once.
				AppController.preferences.edit().putInt("introkey", 1).apply();
				startActivity(new Intent(MyIntro.this, SelectGenderActivity.class));
				// Finishing takes the intro off the back stack, so Back on the gender screen does
				// not return here.
				finish();
			}
		});
	}
}

/*
 * Exercises the start screen: name entry and its saved value, the policy dialog with its network
 * check, the start button label, and the rate, share, privacy and exit actions. Each test builds a
 * fresh activity and presses views or dialog buttons through the SplashActivityTest helpers. It
 * then reads preferences, toasts, dialogs and the next started intent.
 */
package com.elrevan.strangerchat;

import static com.elrevan.strangerchat.SplashActivityTest.app;
import static com.elrevan.strangerchat.SplashActivityTest.click;
import static com.elrevan.strangerchat.SplashActivityTest.nextStarted;
import static com.elrevan.strangerchat.SplashActivityTest.noStoreApp;
import static com.elrevan.strangerchat.SplashActivityTest.setNetwork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elrevan.strangerchat.app.AppController;
import com.random.livechat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivity1Test {
	SharedPreferences prefs;

	@Before
	public void setUp() {
		// policyAccepted is static, so a value left by an earlier test could otherwise carry into
		// this one.
		AppController.policyAccepted = 0;
		// This is the default file, where the start screen keeps the name under "mykey".
		prefs = PreferenceManager.getDefaultSharedPreferences(app());
	}

	StartActivity1 open(Intent intent) {
		return Robolectric.buildActivity(StartActivity1.class, intent).setup().get();
	}

	StartActivity1 start(String name) {
		// Builds a new activity on every call, so repeated starts in one test share no view state.
		StartActivity1 activity = open(null);
		((EditText) activity.findViewById(R.id.namedit)).setText(name);
		activity.findViewById(R.id.btn_start).performClick();
		return activity;
	}

	@Test
	public void savedNameIsShownAndBlankNamesAreRefused() {
		prefs.edit().putString("mykey", "Ann").commit();
		assertEquals("Ann", ((EditText) open(null).findViewById(R.id.namedit)).getText().toString());
		for (String blank : new String[] {"", "   "}) {
			start(blank);
			assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
		}
		// Exactly two toasts: opening with a saved name shows none. The refused names also leave
		// "Ann" stored and open no dialog.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Ann", prefs.getString("mykey", null));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void policyIsAskedUntilAcceptedAndEachStartChecksTheNetwork() {
		// The name is saved on the tap, before the policy dialog is answered.
		StartActivity1 activity = start("Bob");
		assertEquals("Bob", prefs.getString("mykey", null));
		// Declining leaves the policy unaccepted, so the next start shows the dialog again.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, AppController.policyAccepted);

		activity.findViewById(R.id.btn_start).performClick();
		// The network is dropped while the dialog is open, which shows that the check runs after
		// acceptance rather than before the dialog.
		NetworkInfo connected = setNetwork(null);
		click(DialogInterface.BUTTON_POSITIVE);
		// Acceptance is kept even though this start then stops at the no-internet toast.
		assertEquals(1, AppController.policyAccepted);
		assertEquals("Please check your internet", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		setNetwork(connected);
		// Clears the recorded dialogs, so the null below proves that this start showed none.
		ShadowDialog.reset();
		activity.findViewById(R.id.btn_start).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConnectActivity.class.getName(), next.getComponent().getClassName());

		// The connect screen shows the name that was saved.
		ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, next).setup().get();
		assertEquals("Bob", ((TextView) connect.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void titleExtraLabelsTheStartButton() {
		StartActivity1 activity = open(new Intent(app(), StartActivity1.class).putExtra("title", "Go chat"));
		assertEquals("Go chat", ((Button) activity.findViewById(R.id.btn_start)).getText().toString());
	}

	@Test
	public void rateUsOpensTheStoreOrElseTheWebLink() {
		StartActivity1 activity = open(null);
		activity.findViewById(R.id.btn_rateus).performClick();
		// Resolution is not checked yet, so the store link is recorded as started.
		assertEquals(app().getString(R.string.rate_app_url), nextStarted(activity));

		noStoreApp();
		// Back shows exitDialog, whose own rate button falls back to app_link once only that link
		// resolves.
		activity.onBackPressed();
		activity.exitDialog.findViewById(R.id.rateus).performClick();
		assertEquals(app().getString(R.string.app_link), nextStarted(activity));
	}

	@Test
	public void shareSendsTheStoreLink() {
		StartActivity1 activity = open(null);
		activity.findViewById(R.id.iv_share).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		// Only the end is compared, so any text before the link passes.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app().getString(R.string.app_link)));
	}

	@Test
	public void privacyLineOpensThePolicyPage() {
		StartActivity1 activity = open(null);
		activity.findViewById(R.id.privacyp).performClick();
		assertEquals("https://developer.example/privacy-policy.html", nextStarted(activity));
	}

	@Test
	public void backAsksBeforeExiting() {
		StartActivity1 activity = open(null);
		activity.onBackPressed();
		// Positive keeps the screen open, while negative finishes it.
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		// A second Back shows the same exitDialog field again.
		assertTrue(activity.exitDialog.isShowing());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}
}

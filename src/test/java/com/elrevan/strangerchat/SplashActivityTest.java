/*
 * Checks where the splash sends the user for each answer of the status page and for a missing
 * network. Most tests go through StartApp.launch, which serves a status on a local port and waits
 * until the splash finishes or shows a dialog. The helpers here set the network, press dialog
 * buttons, read the next started screen or URL and limit which intents resolve, and the other test
 * classes reuse them.
 */
package com.elrevan.strangerchat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.elrevan.strangerchat.app.AppController;
import com.elrevan.strangerchat.helper.ConfigUrls;
import com.elrevan.strangerchat.util.MyIntro;
import com.random.livechat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import statuspage.StatusPageServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Sets the active network and returns the one before. */
	static NetworkInfo setNetwork(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo before = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		// Callers keep this value so they can restore the connection later, as StartActivity1Test
		// does.
		return before;
	}

	/**
	 * The latest dialog must be an androidx AlertDialog or the cast fails. After the click, the
	 * main looper runs so that handlers posted by the click take effect.
	 */
	static void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes the oldest started intent off the shadow's queue, so each call sees the next one.
	 * Explicit intents give their class name and others give their data, such as a URL. This fails
	 * with a NullPointerException if nothing was started.
	 */
	static String nextStarted(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
	}

	/** Makes starting an activity fail unless something resolves it, and lets only web links resolve. */
	static void noStoreApp() {
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Only a view of app_link resolves. With checkActivities on, starting anything else, such
		// as the rate_app_url link, throws ActivityNotFoundException.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(app().getString(R.string.app_link))), browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	@Test
	public void withoutNetworkOkOnTheDialogClosesTheScreen() {
		// No active network, and no status server is started for this test.
		setNetwork(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(splash.isFinishing());
		// Neutral is the dialog's only button here; it closes the splash and starts nothing.
		click(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void statusAllOnFirstLaunchOpensTheIntroAndAsksForNetworkPermissions() throws Exception {
		Activity splash = StartApp.launch("all");
		assertEquals(MyIntro.class.getName(), nextStarted(splash));
		// Requires exactly these two permissions in this order, unlike the containsAll check in
		// SelectGenderActivityTest.
		assertArrayEquals(new String[] {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE},
				shadowOf(splash).getLastRequestedPermission().requestedPermissions);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void introButtonMarksItSeenSoStatus11SkipsItNextTime() throws Exception {
		MyIntro intro = Robolectric.buildActivity(MyIntro.class).setup().get();
		// Marks the intro as seen before launching, so the "11" launch below takes the path
		// straight to gender selection.
		intro.findViewById(R.id.intro_next).performClick();
		assertEquals(1, AppController.preferences.getInt("introkey", 0));
		assertEquals(SelectGenderActivity.class.getName(), nextStarted(intro));
		assertTrue(intro.isFinishing());

		Activity splash = StartApp.launch("11");
		assertEquals(SelectGenderActivity.class.getName(), nextStarted(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void otherStatusShowsUpdateDialogThatOpensTheStore() throws Exception {
		Activity splash = StartApp.launch("0");
		// Not cancelable, so Back cannot dismiss the update dialog.
		assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
		click(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(app().getString(R.string.rate_app_url), nextStarted(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void pageWithoutStatusShowsUpdateDialogFallingBackToTheWebLink() throws Exception {
		Activity splash = StartApp.launch(null);
		// Called after launch because the dialog is already up; it only affects the click that
		// follows.
		noStoreApp();
		click(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(app().getString(R.string.app_link), nextStarted(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void unreachableStatusPageShowsUpdateDialog() throws Exception {
		// Takes the port of a server and closes it at once, so the splash requests a port that no
		// longer listens.
		try (StatusPageServer page = new StatusPageServer("all")) {
			ConfigUrls.statusUrl = page.url();
		}
		// The no-argument launch uses the statusUrl just set instead of starting a new server.
		Activity splash = StartApp.launch();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
		assertFalse(splash.isFinishing());
	}
}

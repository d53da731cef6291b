/*
 * Launches the app the way a device would, from the manifest's launcher intent, against a local
 * status page, then reports where it ended up. launch(status) owns the server for one launch.
 * launch() builds the launcher activity and polls the main looper until the activity finishes,
 * shows a dialog or 20 seconds pass. start() follows an explicit next intent into that screen and
 * prints the visible texts of the screen or dialog.
 */
package com.elrevan.strangerchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrevan.strangerchat.helper.ConfigUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import statuspage.StatusPageServer;

/**
 * Starts the app under Robolectric, its host: serves the status given by -Dstatus (default "all")
 * from the status page stand-in on 127.0.0.1, points ConfigUrls.statusUrl there, launches the
 * manifest's launcher activity and prints the screen that the app lands on.
 * Run: mvn test -Dtest=StartApp -Dstatus=all
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Activity splash = launch(System.getProperty("status", "all"));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only an explicit intent can be built as an activity; a URL intent falls through to the
		// dialog or the stayed branch.
		if (next != null && next.getComponent() != null) {
			Activity screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			System.out.println("Landed on " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
		} else if (dialog != null) {
			System.out.println("Landed on " + splash.getClass().getSimpleName() + " with a dialog: " + texts(dialog.getWindow().getDecorView()));
		} else {
			System.out.println("Stayed on " + splash.getClass().getSimpleName());
		}
	}

	/** Serves status from the status page stand-in and launches against it. */
	static Activity launch(String status) throws Exception {
		// The server stops when launch() returns, so the page can only be reached while the splash
		// is being waited on.
		try (StatusPageServer page = new StatusPageServer(status)) {
			ConfigUrls.statusUrl = page.url();
			return launch();
		}
	}

	/** Launches the launcher activity against ConfigUrls.statusUrl, and waits until the splash has acted on it. */
	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Null when the manifest has no launcher activity, which then fails on the next line.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		long deadline = System.currentTimeMillis() + 20000;
		// A dialog left from earlier in the same test also ends the wait at once. On timeout the
		// splash is returned as it is, and the caller's assertions decide the outcome.
		while (!splash.isFinishing() && ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			// Runs whatever other threads have posted to the main looper since the last pass.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return splash;
	}

	static String texts(View view) {
		// Hidden or gone views add nothing, and neither do their children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// For example, a TextView reading Hi followed by a Button reading Go gives "[Hi][Go]";
			// empty texts add nothing.
			return text.length() == 0 ? "" : "[" + text + "]";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}

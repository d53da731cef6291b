/*
 * Drives the gender screen under Robolectric. It checks the permission request on opening, that a
 * gender tap is saved before the terms dialog is answered, that the dialog blocks moving on until
 * its box is ticked, and that a stored acceptance skips the dialog. Dialogs, toasts and started
 * screens are read back through shadows, and the next screen comes from
 * SplashActivityTest.nextStarted.
 */
package com.elrevan.strangerchat;

import static com.elrevan.strangerchat.SplashActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;

import com.elrevan.strangerchat.app.AppController;
import com.random.livechat.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectGenderActivityTest {
	/**
	 * Reads the same file and key that GenderPrefs writes; null means no gender was saved.
	 */
	static String savedGender(Context context) {
		return context.getSharedPreferences("selectgenderpref", Context.MODE_PRIVATE).getString("gender", null);
	}

	@Test
	public void opensAskingForTheMissingChatPermissions() {
		SelectGenderActivity activity = Robolectric.buildActivity(SelectGenderActivity.class).setup().get();
		// Uses containsAll, so extra permissions or another order still pass.
		assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
				.containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)));
	}

	@Test
	public void termsDialogComesFirstUntilAcceptedWithTheBoxTicked() {
		SelectGenderActivity activity = Robolectric.buildActivity(SelectGenderActivity.class).setup().get();
		activity.findViewById(R.id.male).performClick();
		assertEquals("male", savedGender(activity));
		// The tap opened the terms dialog because no acceptance is stored; its close button
		// dismisses it without moving on.
		Dialog terms = ShadowDialog.getLatestDialog();
		terms.findViewById(R.id.btnclose).performClick();
		assertFalse(terms.isShowing());

		activity.findViewById(R.id.female).performClick();
		assertEquals("female", savedGender(activity));
		terms = ShadowDialog.getLatestDialog();
		terms.findViewById(R.id.tv_termsconditionlink).performClick();
		assertEquals("https://developer.example/privacy-policy.html", nextStarted(activity));
		// OK with the box unticked must toast, keep the dialog up and leave the activity running.
		terms.findViewById(R.id.btnok).performClick();
		assertEquals("Please check term's and conditions", ShadowToast.getTextOfLatestToast());
		assertTrue(terms.isShowing());
		assertFalse(activity.isFinishing());

		terms.findViewById(R.id.cb_check).performClick();
		terms.findViewById(R.id.btnok).performClick();
		// Only after the box is ticked does OK store 1 under "genderpagekey", open StartActivity1
		// and finish.
		assertEquals(1, AppController.preferences.getInt("genderpagekey", 0));
		assertEquals(StartActivity1.class.getName(), nextStarted(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onceTermsAreAcceptedATapGoesStraightOn() {
		// Stored before the activity is built, so the very first tap already sees the acceptance.
		AppController.setTermsAccepted(1);
		SelectGenderActivity activity = Robolectric.buildActivity(SelectGenderActivity.class).setup().get();
		activity.findViewById(R.id.male).performClick();
		// Null shows that no dialog was shown at any point in this test.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(StartActivity1.class.getName(), nextStarted(activity));
		assertTrue(activity.isFinishing());
	}
}

/*
 * proceed runs the callback at once, on the caller's thread, and does nothing before or after.
 */
package com.elrevan.strangerchat.helper;

import android.app.Activity;

/** Hands navigation on to the caller's callback. */
public class FlowHelper {
	public interface NavigationCallback {
		void onProceed();
	}

	public static void proceed(Activity activity, NavigationCallback callback) {
		callback.onProceed();
	}
}

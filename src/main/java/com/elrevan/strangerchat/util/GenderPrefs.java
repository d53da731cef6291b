/*
 * Writes the gender under "gender" in the private "selectgenderpref" file, replacing any earlier
 * choice; apply() saves without blocking.
 */
package com.elrevan.strangerchat.util;

import android.content.Context;

/** Stores the chosen gender in the "selectgenderpref" preferences. */
public class GenderPrefs {
	public void saveGender(Context context, String gender) {
		context.getSharedPreferences("selectgenderpref", Context.MODE_PRIVATE).edit().putString("gender", gender).apply();
	}
}

/*
 * Reads and writes single values in the app-private preferences file jalvatro_base, opened anew
 * from the given context on each call. Writes use commit, so the value is stored before the method
 * returns and a read right after it sees the value.
 */
package com.jalvatro.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class IoTools {

	private static final String PREFERENCES = "jalvatro_base";

	public static void saveStringInPreferences(String key, String value, Context context) {
		preferences(context).edit().putString(key, value).commit();
	}

	/** "" when the key is unset. */
	public static String getStringInPreferences(String key, Context context) {
		return preferences(context).getString(key, "");
	}

	public static void saveIntegerInPreferences(String key, int value, Context context) {
		preferences(context).edit().putInt(key, value).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}

package com.jalvatro.base.utils;

import android.util.Log;

public class LogTools {

	public static void v(Object tag, String msg) {
		Log.v(tagOf(tag), msg);
	}

	public static void e(Object tag, String msg) {
		Log.e(tagOf(tag), msg);
	}

	/** A String tag is used as it is, any other object gives its class name. */
	private static String tagOf(Object tag) {
		if (tag instanceof String) {
			return (String) tag;
		}
		// So passing this tags the log with the caller's full class name.
		return tag.getClass().getName();
	}
}

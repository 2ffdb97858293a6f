package com.jalvatro.base.utils;

import android.content.Context;

public class AppTools {

	/** The id of the view of that name in the app's resources, 0 when there is none. */
	public static int getWidgetIdByName(Context context, String name) {
		// The id is looked up by name at run time, so this library needs no R constant for it.
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}

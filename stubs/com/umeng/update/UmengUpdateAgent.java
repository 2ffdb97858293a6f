/* Stand-in for Umeng's update service: there is no update server here, so it only logs. */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "no update server; " + context.getPackageName() + " not checked");
	}
}

/* Stand-in for the baitong ad SDK's interstitial: there is no ad service here, so it only logs. */
package com.pmvd.banner;

import android.content.Context;
import android.util.Log;

public class AdFacade {

	public static void showCp(Context context) {
		Log.i("AdFacade", "baitong interstitial for " + context.getPackageName());
	}
}

/*
 * Answers two separate questions: whether the WiFi radio is switched on, which says nothing about
 * a connection, and whether any network is connected right now. A missing system service counts as
 * no.
 */
package com.jalvatro.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetTools {

	/** Whether WiFi is switched on. */
	public static boolean isWifiEnable(Context context) {
		// Taken from the application context, since a WifiManager got from an activity context can
		// keep that activity alive.
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wifi != null && wifi.isWifiEnabled();
	}

	/** Whether there is an active, connected network. */
	public static boolean isConnect(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

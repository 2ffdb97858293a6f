/*
 * Stand-in for Umeng's analytics SDK and its online-parameter server, which no registry serves.
 * updateOnlineConfig reads a JSON object of parameter name -> string value from the URL in the
 * system property "umeng.online.config" (a file: URL or a server on this machine) and keeps the
 * values in the app's preferences; getConfigParams reads them back. Analytics calls only log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONObject;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static final String PREFERENCES = "umeng_online_config";
	private static UmengOnlineConfigureListener listener;

	public static void updateOnlineConfig(Context context) {
		String address = System.getProperty("umeng.online.config");
		if (address == null || address.equals("")) {
			return;
		}
		final JSONObject data;
		try (InputStream in = new URL(address).openStream()) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			Log.w(TAG, "online config not read from " + address + ": " + e);
			return;
		}
		SharedPreferences.Editor editor = preferences(context).edit().clear();
		for (Iterator<String> names = data.keys(); names.hasNext();) {
			String name = names.next();
			editor.putString(name, data.optString(name));
		}
		editor.commit();
		// Delivered later, as the online answer would be, to the listener set by then.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onDataReceived(data);
				}
			}
		});
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener configureListener) {
		listener = configureListener;
	}

	public static String getConfigParams(Context context, String name) {
		return preferences(context).getString(name, "");
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getName());
	}

	public static void onEvent(Context context, String eventId, String value) {
		Log.i(TAG, "onEvent " + eventId + ": " + value);
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}

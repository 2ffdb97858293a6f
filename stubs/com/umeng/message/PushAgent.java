/*
 * Stand-in for Umeng's push service, which has no server here. The agent's state lives in the
 * app's preferences, so every getInstance answers as one agent; registering gives the device an
 * id made here and kept across starts.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushAgent {

	private static int soTimeout;
	private final SharedPreferences preferences;

	private PushAgent(Context context) {
		preferences = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void onAppStart() {
		enable();
	}

	public void enable() {
		preferences.edit().putBoolean("enabled", true).commit();
	}

	public void enable(IUmengRegisterCallback callback) {
		enable();
		String registrationId = getRegistrationId();
		if (registrationId.equals("")) {
			registrationId = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("registration_id", registrationId).commit();
		}
		callback.onRegistered(registrationId);
	}

	public boolean isEnabled() {
		return preferences.getBoolean("enabled", false);
	}

	public boolean isRegistered() {
		return !getRegistrationId().equals("");
	}

	public String getRegistrationId() {
		return preferences.getString("registration_id", "");
	}

	public static void sendSoTimeout(Context context, int seconds) {
		soTimeout = seconds;
		Log.i("PushAgent", "so timeout " + soTimeout + " s");
	}
}

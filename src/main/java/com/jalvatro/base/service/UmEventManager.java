/*
 * Each method sends one MobclickAgent event for the guide page ad, named guide_ad_show,
 * guide_ad_click or guide_ad_down, with the caller's value attached.
 */
package com.jalvatro.base.service;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports the guide page's ad events to analytics.
 */
public class UmEventManager {

	public static void showGuideAd(Context context, String value) {
		MobclickAgent.onEvent(context, "guide_ad_show", value);
	}

	public static void clickGuideAd(Context context, String value) {
		MobclickAgent.onEvent(context, "guide_ad_click", value);
	}

	public static void downGuideAd(Context context, String value) {
		MobclickAgent.onEvent(context, "guide_ad_down", value);
	}
}

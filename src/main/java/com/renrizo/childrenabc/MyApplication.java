/*
 * The application extends ContextUtil, so super.onCreate sets the static instance first. After
 * that, the online config is fetched and the ad ids are parsed.
 */
package com.renrizo.childrenabc;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends ContextUtil {

	private static List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// 获取友盟后台参数，再解析广告位id
		MobclickAgent.updateOnlineConfig(this);
		Constants.getAdIdData(this);
	}

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭所有界面
	public static void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Cleared after the loop and not inside it, since removing from an ArrayList during a
		// for-each over it throws ConcurrentModificationException.
		activityList.clear();
	}
}

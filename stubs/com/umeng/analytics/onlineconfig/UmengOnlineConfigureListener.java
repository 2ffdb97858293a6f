/* Stand-in for Umeng's online-parameter callback: told when new parameters arrive. */
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}

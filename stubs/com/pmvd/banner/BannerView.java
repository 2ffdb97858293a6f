/* Stand-in for the baitong ad SDK's banner: a plain placeholder with the word "Ad" on it. */
package com.pmvd.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {

	public BannerView(Context context) {
		super(context);
	}

	public void create(Activity activity, String appId, String channel) {
		setBackgroundColor(Color.rgb(255, 214, 0));
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
		setText("Ad");
	}
}

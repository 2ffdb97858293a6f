/*
 * Shows a fullscreen layout for a Baidu ad and passes itself to MyApplication.addActivity.
 * jumpWhenCanClick opens MainActivity and finishes this screen at once when the window has focus.
 * Otherwise it sets waitingOnRestart, so that its next call jumps.
 */
package com.renrizo.childrenabc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class FullscreenActivity_baidu extends Activity{
	/**
	 * 是否在等待界面重新获得焦点后再跳转
	 **/
	public boolean waitingOnRestart = false;

	@Override
	protected void onCreate(Bundle arg0) {
		
		// The fullscreen flags are applied before super.onCreate and setContentView, so the window
		// is configured before any content is attached.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(arg0);
		setContentView(R.layout.fullscreen_baidu);
		MyApplication.addActivity(this);
		Log.v("Touch", "inFullBaidu");
		
		RelativeLayout adsRl = (RelativeLayout) this.findViewById(R.id.adsRl);

	}

	private void jumpWhenCanClick() {
		Log.d("test", "this.hasWindowFocus():" + this.hasWindowFocus());
		if (this.hasWindowFocus() || waitingOnRestart) {
			this.jump();
		} else {
			waitingOnRestart = true;
		}
	}

	private void jump() {
		this.startActivity(new Intent(this, MainActivity.class));
		this.finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back and Home presses, so those keys do not leave this screen;
		// other keys get default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) 
				{
			return true;} else {
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
}

/*
 * Shows a fullscreen splash container for a GDT ad and passes itself to MyApplication.addActivity.
 * jumpWhenCanClick leaves for MainActivity at once when the window is focused; otherwise it jumps
 * on the call after the one that set waitingOnRestart.
 */
package com.renrizo.childrenabc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class FullscreenActivity_gdt extends Activity{
	private static final String TAG = "SPLASH_ACTIVITY";
	/**
	 * 是否在等待界面重新获得焦点后再跳转
	 **/
	public boolean waitingOnRestart = false;

	@Override
	protected void onCreate(Bundle arg0) {
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(arg0);
		setContentView(R.layout.fullscreen_gdt);
		MyApplication.addActivity(this);
		Log.v("Touch", "inFullGDT");
		FrameLayout container = (FrameLayout) this.findViewById(R.id.splashcontainer);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home presses are consumed by returning true, so those keys cannot close the
		// splash; other keys fall through to default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) 
				{
			return true;} else {
			return super.onKeyDown(keyCode, event);
		}
		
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
		// Finishing removes the splash from the back stack, so pressing Back in MainActivity does
		// not return to it.
		this.finish();
	}

	
}

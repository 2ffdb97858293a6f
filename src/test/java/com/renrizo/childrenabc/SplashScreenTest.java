/*
 * Checks both splash activities under Robolectric. Each must open with FLAG_FULLSCREEN set and
 * stay open after a back press and release. Each must also consume HOME in onKeyDown but not other
 * keys, and show the layout holding its ad container.
 */
package com.renrizo.childrenabc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	/**
	 * Back goes through dispatchKeyEvent as a down and up pair, the path a real press takes. HOME
	 * and A go straight to onKeyDown, whose return value tells whether the key was consumed. A is
	 * the control key that must fall through.
	 */
	private static Activity checkFullScreenAndSwallowsBackAndHome(Class<? extends Activity> type) {
		Activity activity = Robolectric.setupActivity(type);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		return activity;
	}

	@Test
	public void splashScreensOpenFullScreenOnTheirLayoutsAndSwallowBackAndHome() {
		// A non-null findViewById proves each activity set the layout carrying its own container
		// id.
		assertNotNull(checkFullScreenAndSwallowsBackAndHome(FullscreenActivity_baidu.class).findViewById(R.id.adsRl));
		assertNotNull(checkFullScreenAndSwallowsBackAndHome(FullscreenActivity_gdt.class).findViewById(R.id.splashcontainer));
	}
}

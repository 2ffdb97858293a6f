/*
 * Drives the guide screen with Robolectric. Each test sets the online config first, then starts
 * the activity and feeds it synthetic touch events. It then checks the flipper page, the ad
 * toggle's visibility and drawable, the saved StartKP flag, and which service and activity were
 * started. StartKP is stored under the package name plus StartKP, through IoTools.
 */
package com.renrizo.childrenabc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.service.PullLoadService;
import com.jalvatro.base.utils.IoTools;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideMainActivityTest {

	/**
	 * Two ads of type 1, with spaces and line breaks between the JSON tokens, written as the
	 * JalvatroAdList entry of the online config.
	 */
	private static final String ADS = "'JalvatroAdList':' {\"ads\": [\n"
			+ " {\"name\":\"Zoo\", \"packageName\":\"com.example.zoo\", \"url\":\"http://127.0.0.1/zoo\", \"type\":1},\n"
			+ " {\"name\":\"Farm\", \"packageName\":\"com.example.farm\", \"url\":\"http://127.0.0.1/farm\", \"type\":1}]}'";

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Idling the main looper runs the work the activity posted while it started, before the test
	 * looks at it.
	 */
	private GuideMainActivity start() {
		GuideMainActivity activity = Robolectric.setupActivity(GuideMainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * A down, a move to the midpoint and an up at y 300, 10 ms apart. Going from 300 to 200 is a
	 * 100 px swipe to the left.
	 */
	private static void swipe(GuideMainActivity activity, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	/**
	 * A down and an up at the same point, with no move, so the screen takes it as a tap and not a
	 * swipe.
	 */
	private static void tap(GuideMainActivity activity) {
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 300, 0));
	}

	/**
	 * The ad toggle on the guide pages.
	 */
	private static View toggle(GuideMainActivity activity) {
		return activity.findViewById(R.id.ImageView_bg);
	}

	/**
	 * The drawable resource the background was created from, which tells in_true from in_false.
	 */
	private static int drawableOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void firstStartOnWifiShowsTheFourGuidePages() throws Exception {
		// Under this config a first start on WiFi shows the guide instead of opening the game.
		Online.set("{'versionNameList':'2.0'}");
		GuideMainActivity activity = start();

		ViewFlipper flipper = activity.findViewById(R.id.viewflipper);
		assertEquals(4, flipper.getChildCount());
		assertEquals(View.GONE, toggle(activity).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void startGoesToTheGameOnceTheGuideWasSeenOrWithoutWifiOrPushFlag() throws Exception {
		Online.set("{'versionNameList':'2.0'}");
		// A saved StartKP of 1 means the guide was seen. Each of the three cases below sends the
		// activity straight to the game.
		IoTools.saveStringInPreferences(app.getPackageName() + "StartKP", "1", app);
		assertOpensGame(start());

		IoTools.saveStringInPreferences(app.getPackageName() + "StartKP", "", app);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		assertOpensGame(start());

		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		// Under versionNameList 1.0 with PushChannelList official, the push flag is off, so the
		// game opens.
		Online.set("{'versionNameList':'1.0', 'PushChannelList':'official'}");
		assertOpensGame(start());
	}

	private static void assertOpensGame(GuideMainActivity activity) {
		// No flipper means the guide layout was never set.
		assertNull(activity.findViewById(R.id.viewflipper));
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lastPageTapRecordsStartDownloadsFirstChosenAdAndOpensTheGame() throws Exception {
		Online.set("{'versionNameList':'2.0', " + ADS + "}");
		// Zoo is installed, so Farm is the first chosen ad and the one the last tap downloads.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.zoo";
		shadowOf(app.getPackageManager()).installPackage(installed);
		GuideMainActivity activity = start();
		ViewFlipper flipper = activity.findViewById(R.id.viewflipper);

		// Two 100 px left swipes go from page 0 to page 2. The toggle shows on page 2 only after
		// 600 ms, starting in the in_true state.
		swipe(activity, 300, 200);
		swipe(activity, 300, 200);
		assertEquals(2, flipper.getDisplayedChild());
		assertEquals(View.GONE, toggle(activity).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.VISIBLE, toggle(activity).getVisibility());
		assertEquals(R.drawable.in_true, drawableOf(toggle(activity)));

		// Two more left swipes end on page 3, the last one, where the toggle is hidden again.
		swipe(activity, 300, 200);
		swipe(activity, 300, 200);
		assertEquals(3, flipper.getDisplayedChild());
		assertEquals(View.GONE, toggle(activity).getVisibility());
		// The tap on the last page saves StartKP, starts PullLoadService with Farm and opens
		// MainActivity.
		tap(activity);

		assertEquals("1", IoTools.getStringInPreferences(app.getPackageName() + "StartKP", app));
		Intent download = shadowOf(activity).getNextStartedService();
		assertEquals(PullLoadService.class.getName(), download.getComponent().getClassName());
		assertEquals("com.example.farm", ((TjAtom) download.getSerializableExtra("single_ad")).getPackageName());
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void toggleSwapsOnEachTapAndWhenOffTheLastTapDownloadsNothing() throws Exception {
		Online.set("{'versionNameList':'2.0', " + ADS + "}");
		GuideMainActivity activity = start();
		ViewFlipper flipper = activity.findViewById(R.id.viewflipper);
		swipe(activity, 300, 200);
		swipe(activity, 300, 200);
		swipe(activity, 300, 200);
		// Three left swipes reach page 3, and a 200 px right swipe goes back to page 2. A 100 px
		// right swipe does not move the page, unlike a 100 px left one.
		swipe(activity, 100, 300);
		assertEquals(2, flipper.getDisplayedChild());
		swipe(activity, 100, 200);
		assertEquals("a right swipe of 100 px goes nowhere", 2, flipper.getDisplayedChild());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

		// Each click swaps the drawable: in_false, in_true, then in_false again with the third
		// click.
		toggle(activity).performClick();
		assertEquals(R.drawable.in_false, drawableOf(toggle(activity)));
		toggle(activity).performClick();
		assertEquals(R.drawable.in_true, drawableOf(toggle(activity)));
		toggle(activity).performClick();

		// On page 2 a tap starts nothing. The swipe to page 3 makes the next tap the last-page
		// tap, which only opens the game because the toggle is off.
		tap(activity);
		assertNull("taps before the last page do nothing", shadowOf(activity).getNextStartedActivity());
		swipe(activity, 300, 200);
		tap(activity);
		assertNull(shadowOf(activity).getNextStartedService());
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lastPageTapWithoutAdListRecordsStartAndOpensTheGame() throws Exception {
		Online.set("{'versionNameList':'2.0'}");
		GuideMainActivity activity = start();
		// Four left swipes end on the last page, since swiping past it stays there.
		for (int i = 0; i < 4; i++) {
			swipe(activity, 300, 200);
		}
		tap(activity);
		assertEquals("1", IoTools.getStringInPreferences(app.getPackageName() + "StartKP", app));
		assertNull(shadowOf(activity).getNextStartedService());
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushFlagNeedsANetworkAndFollowsTheVersionAndPushChannelLists() throws Exception {
		// The flag is read from the online config at each call, so one started activity serves for
		// every config below.
		GuideMainActivity activity = start();
		Online.set("{}");
		assertFalse(activity.getADFlag_Push());
		Online.set("{'versionNameList':'1.0', 'PushChannelList':'other'}");
		assertTrue(activity.getADFlag_Push());
		Online.set("{'versionNameList':'2.0'}");
		assertTrue(activity.getADFlag_Push());
		// With no active network the flag is off even under a config that turned it on.
		shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(activity.getADFlag_Push());
	}
}

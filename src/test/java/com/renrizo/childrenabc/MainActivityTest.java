/*
 * Drives the game activity under Robolectric, after writing its online parameters with Online.set,
 * and checks the ad behaviour it shows. The banners laid over the content view must re-appear
 * after 20 seconds. showTableScreen must show the interstitial picked by cumulative percent.
 * getADFlag must follow the version and channel lists. A first exit press must toast, and the push
 * token must land on the clipboard.
 */
package com.renrizo.childrenabc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pmvd.banner.BannerView;
import com.umeng.message.PushAgent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * A JSON member, single-quoted as org.json accepts, listing one ad named Zoo; it is spliced
	 * into the parameter strings so the jalvatro platform has an ad whose name the tests expect as
	 * the dialog title.
	 */
	private static final String ADS = "'JalvatroAdList':{'ads':[{'name':'Zoo','packageName':'com.example.zoo',"
			+ "'url':'http://127.0.0.1/zoo','type':1}]}";

	private MainActivity start() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// MobclickAgent.updateOnlineConfig delivers its data through a post to the main looper, so
		// idling here lets that and other posted setup work run before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The banner layouts that MyAdView laid over the game's content. */
	private static List<RelativeLayout> banners(MainActivity activity) {
		// Only direct children of the content frame are scanned, and every RelativeLayout among
		// them counts, in child order, so index 0 is the first one added.
		ViewGroup content = activity.findViewById(android.R.id.content);
		List<RelativeLayout> banners = new ArrayList<RelativeLayout>();
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof RelativeLayout) {
				banners.add((RelativeLayout) content.getChildAt(i));
			}
		}
		return banners;
	}

	private static String shownTableAd() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// getLatestDialog keeps the last dialog until ShadowDialog.reset, so a later check for
		// null needs a reset first.
		return dialog == null ? null : shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void withAdFlagBannersRotateAndShowTableScreenShowsTheChosenTableAd() throws Exception {
		Online.set("{'versionNameList':'2.0', 'BannerData4':{'platforms':[{'name':'baitong','percent':100}]},"
				+ " 'TableData4':{'platforms':[{'name':'jalvatro','percent':100}]}, " + ADS + "}");
		MainActivity activity = start();

		List<RelativeLayout> banners = banners(activity);
		// Three banner layouts are expected, with only the first visible at start.
		assertEquals(3, banners.size());
		assertTrue(banners.get(0).getChildAt(0) instanceof BannerView);
		assertEquals("Ad", ((TextView) banners.get(0).getChildAt(0)).getText().toString());
		assertEquals(View.VISIBLE, banners.get(0).getVisibility());
		assertEquals(View.INVISIBLE, banners.get(1).getVisibility());
		// Hiding the first banner by hand and then advancing 20 seconds shows the rotation making
		// one visible again, not just keeping its old state.
		banners.get(0).setVisibility(View.INVISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals("re-picked after 20 s", View.VISIBLE, banners.get(0).getVisibility());

		MainActivity.showTableScreen("a");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Zoo", shownTableAd());
	}

	@Test
	public void recreatedGameGetsItsOwnBannersAndTheOldRotationStops() throws Exception {
		Online.set("{'versionNameList':'2.0', 'BannerData4':{'platforms':[{'name':'baitong','percent':100}]}}");
		// setup runs the activity through resume; recreate then swaps in a new instance on the
		// same controller.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		List<RelativeLayout> old = banners(controller.get());
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();

		List<RelativeLayout> banners = banners(controller.get());
		assertEquals(3, banners.size());
		assertEquals(View.VISIBLE, banners.get(0).getVisibility());
		// The old activity's first banner is hidden and must stay hidden after 20 seconds, so
		// nothing still rotates the views of the destroyed instance.
		old.get(0).setVisibility(View.INVISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals(View.INVISIBLE, old.get(0).getVisibility());
	}

	@Test
	public void withoutAdFlagThereAreNoBannersAndNoTableAd() throws Exception {
		// Version 1.0 with channel official is the case that turns the flag off, as the flag test
		// below also checks.
		Online.set("{'versionNameList':'1.0', 'ChannelList':'official', 'TableData4':{'platforms':[{'name':'jalvatro','percent':100}]}, "
				+ ADS + "}");
		MainActivity activity = start();
		assertEquals(0, banners(activity).size());
		MainActivity.showTableScreen("z");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shownTableAd());
	}

	@Test
	public void adFlagFollowsTheVersionAndChannelLists() throws Exception {
		MainActivity activity = start();
		// Each Online.set stores the parameters at once, and no looper idle follows, so the posted
		// listener callback has not run when getADFlag is called.
		Online.set("{}");
		assertFalse(activity.getADFlag());
		Online.set("{'versionNameList':'2.0'}");
		assertTrue(activity.getADFlag());
		// Spaces around the listed versions do not stop the flag being true when the channel is
		// other.
		Online.set("{'versionNameList':' 1.0, 1.1 ', 'ChannelList':'other'}");
		assertTrue(activity.getADFlag());
		Online.set("{'versionNameList':'1.0', 'ChannelList':'other,official'}");
		assertFalse(activity.getADFlag());
		Online.set("{'ChannelList':''}");
		assertFalse(activity.getADFlag());
	}

	@Test
	public void interstitialIsPickedByCumulativePercentAndMalformedDataShowsNone() throws Exception {
		String flag = "'versionNameList':'2.0', 'BannerData4':{'platforms':[]}, " + ADS;
		// With baitong at 0 and jalvatro at 100, jalvatro is picked and its Zoo ad appears as a
		// dialog.
		Online.set("{" + flag + ", 'TableData4':{'platforms':[{'name':'baitong','percent':0},{'name':'jalvatro','percent':100}]}}");
		start();
		MainActivity.showTableScreen("b");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Zoo", shownTableAd());

		// Clears the Zoo dialog from the first case; otherwise the assertNull below would still
		// see it.
		ShadowDialog.reset();
		// Reversing the order picks baitong, whose interstitial here only logs, so no dialog is
		// shown.
		Online.set("{" + flag + ", 'TableData4':{'platforms':[{'name':'jalvatro','percent':0},{'name':'baitong','percent':100}]}}");
		start();
		MainActivity.showTableScreen("c");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shownTableAd());

		// TableData4 holds a string, not an object with a platforms array, and must lead to no
		// dialog.
		Online.set("{" + flag + ", 'TableData4':'{platforms:'}");
		start();
		MainActivity.showTableScreen("d");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shownTableAd());
	}

	@Test
	public void firstExitPressToastsAndTwoSecondsLaterItIsDisarmed() throws Exception {
		Online.set("{}");
		MainActivity activity = start();
		MainActivity.showExitAD("");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("再次点击退出游戏！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());

		// Two seconds after the first press, a second press toasts again instead of finishing the
		// activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		MainActivity.showExitAD("");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void pushRegistrationPutsTheDeviceTokenOnTheClipboard() throws Exception {
		Online.set("{}");
		MainActivity activity = start();
		// Every PushAgent reads the same preferences, so this sees the id that was generated and
		// stored while the activity started.
		String token = PushAgent.getInstance(activity).getRegistrationId();
		assertFalse(token.isEmpty());
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(token, clipboard.getText().toString());
		assertEquals(activity, MainActivity.GetActivity());
		assertFalse(MainActivity.GetisOver());
	}
}

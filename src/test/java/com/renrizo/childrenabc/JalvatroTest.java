/*
 * Tests the ad code under Robolectric: the install filter, the JSON parse, the download service
 * against a local HTTP server, the rate of base ads, and the test screen's buttons. Downloads run
 * on real threads, so waitFor polls while idling the main looper until the posted stop or image
 * has arrived.
 */
package com.renrizo.childrenabc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvatro.base.banner.ImageWheel;
import com.jalvatro.base.logic.TjChoiceLogic;
import com.jalvatro.base.model.JalvatroBaseManager;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.service.PullLoadService;
import com.jalvatro.base.utils.JsonConvertTools;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class JalvatroTest {

	/**
	 * Three ads, types 1, 2 and 2, with a %s for each one's url. Single quotes stand in for JSON's
	 * double quotes.
	 */
	private static final String ADS = "{'ads':[{'name':'Zoo','packageName':'com.example.zoo','url':'%s','type':1},"
			+ "{'name':'Farm','packageName':'com.example.farm','url':'%s','type':2},"
			+ "{'name':'Sea','packageName':'com.example.sea','url':'%s','type':2}]}";

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Registers a package with the shadow package manager, so TjChoiceLogic.isInstalled finds it.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * Polls up to 250 times, 20 ms apart, about 5 s in all. Each poll idles the main looper, so
	 * runnables that worker threads posted there get to run. Fails if the condition is still false
	 * at the end.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Clicks the view with that id, lets the main looper run what the click posted, and returns
	 * the latest dialog.
	 */
	private static AlertDialog click(Activity activity, int button) {
		activity.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void adsWhoseAppIsInstalledAreLeftOutAndMalformedListsGiveNone() {
		install("com.example.farm");
		List<TjAtom> chosen = new TjChoiceLogic(app).choiceAdList(JsonConvertTools.getAdBin(
				String.format(ADS, "a", "b", "c").replace('\'', '"')));
		assertEquals(2, chosen.size());
		assertEquals("com.example.zoo", chosen.get(0).getPackageName());
		assertEquals("com.example.sea", chosen.get(1).getPackageName());

		// Empty text, cut-off JSON, an entry missing fields and a top-level array each fail the
		// parse and so give no ads.
		for (String malformed : new String[] { "", "{ads:", "{\"ads\":[{\"name\":\"Zoo\"}]}", "[]" }) {
			assertTrue(malformed, new TjChoiceLogic(app).choiceAdList(JsonConvertTools.getAdBin(malformed)).isEmpty());
		}
	}

	@Test
	public void tableAdDownloadButtonFetchesTheAppFileFromItsServer() throws Exception {
		final byte[] apk = "app file".getBytes("UTF-8");
		// Port 0 lets the system pick a free port, which is then read back to build the url.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/zoo.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/zoo.apk";
			Activity activity = Robolectric.setupActivity(Activity.class);
			new JalvatroBaseManager(activity).ShowMyTableAd(Collections.singletonList(
					new TjAtom("Zoo", "com.example.zoo", url, 1)));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Zoo", title(dialog));
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();

			// Robolectric only records the started intent, so the test builds and runs the service
			// itself from it.
			final PullLoadService service = startService(shadowOf(activity).getNextStartedService());
			// The service stops itself only after the download thread ends, so this also waits for
			// the file.
			waitFor(() -> shadowOf(service).isStoppedBySelf());
			assertArrayEquals(apk, Files.readAllBytes(new File(app.getFilesDir(), "com.example.zoo.apk").toPath()));
		} finally {
			server.stop(0);
		}
	}

	private static PullLoadService startService(Intent intent) {
		assertEquals(PullLoadService.class.getName(), intent.getComponent().getClassName());
		ServiceController<PullLoadService> controller = Robolectric.buildService(PullLoadService.class, intent);
		// Creates the service and runs onStartCommand with flags 0 and startId 1.
		return controller.create().startCommand(0, 1).get();
	}

	@Test
	public void aFailedDownloadLeavesNoFileAndAnIntentWithoutAdStopsAtOnce() throws Exception {
		Intent intent = new Intent(app, PullLoadService.class);
		// Nothing answers on port 9 of this host, so the test expects the download to fail.
		intent.putExtra("single_ad", new TjAtom("Zoo", "com.example.zoo", "http://127.0.0.1:9/zoo.apk", 1));
		final PullLoadService failed = startService(intent);
		waitFor(() -> shadowOf(failed).isStoppedBySelf());
		assertFalse(new File(app.getFilesDir(), "com.example.zoo.apk").exists());

		// Without a single_ad extra the service stops inside onStartCommand, so no waiting is
		// needed.
		assertTrue(shadowOf(startService(new Intent(app, PullLoadService.class))).isStoppedBySelf());
	}

	@Test
	public void baseAdsShowOnOneCallInRateAndOnlyForTypesInTheList() throws Exception {
		Online.set("{'JalvatroAdList':" + String.format(ADS, "a", "b", "c") + "}");
		JalvatroBaseManager manager = new JalvatroBaseManager(Robolectric.setupActivity(Activity.class));
		// With rate 2, call 1 returns false, and call 2 shows Zoo, the only type 1 ad. Call 3
		// fails the rate. Call 4 passes it but finds no type 3 ad.
		manager.setUserRate(2);
		assertFalse(manager.showBaseAd(1));
		assertTrue(manager.showBaseAd(1));
		assertEquals("Zoo", title(ShadowAlertDialog.getLatestAlertDialog()));
		assertFalse(manager.showBaseAd(3));
		assertFalse(manager.showBaseAd(3));
	}

	@Test
	public void testScreenButtonsShowTheListsAds() throws Exception {
		Online.set("{'JalvatroAdList':" + String.format(ADS, "a", "b", "c") + "}");
		install("com.example.sea");
		com.jalvatro.base.test.MainActivity activity = Robolectric.setupActivity(com.jalvatro.base.test.MainActivity.class);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The banner holds Zoo and Farm only, because Sea is installed.
		assertEquals(2, ((ImageWheel) content.getChildAt(1)).getChildCount());

		AlertDialog zoo = click(activity, R.string.umeng_example_home_btn_tools);
		assertEquals("Zoo", title(zoo));
		// With no ad of type 3 or 4 no new dialog opens, so the latest dialog is still the Zoo
		// one.
		assertSame("no ad of type 3", zoo, click(activity, R.string.umeng_example_home_btn_fb));
		assertSame("no ad of type 4", zoo, click(activity, R.string.umeng_example_home_btn_update));
		assertEquals("Farm", title(click(activity, R.string.umeng_example_home_btn_xp_ufp)));
		assertEquals("Zoo", title(click(activity, R.string.umeng_example_xp_home_btn_container)));

		click(activity, R.string.umeng_example_xp_home_btn_banner);
		// The package list keeps installed apps and marks each one, unlike the chosen-ad lists.
		assertArrayEquals(new CharSequence[] { "com.example.zoo (not installed)", "com.example.farm (not installed)",
				"com.example.sea (installed)" }, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());

		click(activity, R.string.umeng_example_xp_home_btn_banner_ufp);
		assertArrayEquals(new CharSequence[] { "Zoo", "Farm" }, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		// Choosing the second item of the points wall starts the download service with Farm.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent download = shadowOf(activity).getNextStartedService();
		assertEquals("Farm", ((TjAtom) download.getSerializableExtra("single_ad")).getName());
	}

	@Test
	public void testScreenLoadsTheImageAndTellsWhetherTheStartServiceRuns() throws Exception {
		Online.set("{}");
		final com.jalvatro.base.test.MainActivity activity =
				Robolectric.setupActivity(com.jalvatro.base.test.MainActivity.class);
		final ImageView image = activity.findViewById(R.id.test_image_load);
		// A file URI, which URL.openStream can read, so ImageLoader loads the image without a
		// network.
		image.setTag(new File("src/main/res/drawable/in_true.png").toURI().toString());
		activity.test();
		// The bitmap is set through a handler post from the worker thread, so the test polls until
		// a drawable appears.
		waitFor(() -> image.getDrawable() != null);

		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		assertFalse(com.jalvatro.base.test.MainActivity.isServiceRunning(app));
		// A fake running-service entry for ActivityStartService, which isServiceRunning is
		// expected to find by its class name.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, "com.jalvatro.base.service.ActivityStartService");
		shadowOf(manager).setServices(Collections.singletonList(running));
		assertTrue(com.jalvatro.base.test.MainActivity.isServiceRunning(app));
	}
}

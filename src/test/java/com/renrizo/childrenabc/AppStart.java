package com.renrizo.childrenabc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app with Robolectric as the Android host: launches the manifest's launcher activity,
 * then each activity that the shown one starts, and prints each one's class as it shows.
 * Not a test: run it with mvn -q test -Dtest=AppStart -Dumeng.online.config=file:online.json
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws ClassNotFoundException {
		Application application = RuntimeEnvironment.getApplication();
		Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		// Stops after ten screens, so activities that start each other in a loop still end the
		// run.
		for (int shown = 0; intent != null && shown < 10; shown++) {
			// Only an explicit intent carries the component class followed here.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// Runs the tasks posted to the main thread, so an activity that starts the next one
			// from a posted task is followed too.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("shown: " + activity.getClass().getName());
			// Null when the shown activity started nothing, which ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}
}

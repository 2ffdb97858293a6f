package com.renrizo.childrenabc;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: serves online parameters to the Umeng stand-in from a file, as a run would, and
 * clears the singletons that an earlier test's app left in this JVM.
 */
final class Online {

	/**
	 * The steps run in this order. First write the parameters. Then drop the earlier app's ad
	 * singleton and listener, so the posted delivery reaches only the activity started next.
	 */
	static void set(String json) throws Exception {
		point(json);
		clear(MyAdView.class, "instance");
		MobclickAgent.setOnlineConfigureListener(null);
		MobclickAgent.updateOnlineConfig(RuntimeEnvironment.getApplication());
	}

	/** Points the system property at a file holding these parameters. */
	static void point(String json) throws IOException {
		File file = File.createTempFile("online", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), json.getBytes("UTF-8"));
		// MobclickAgent opens this file: URI on every updateOnlineConfig.
		System.setProperty("umeng.online.config", file.toURI().toString());
	}

	/**
	 * This only works for static fields, because the field is written with a null target.
	 */
	static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}
}

/*
 * Each download runs on its own thread, so onStartCommand returns at once. The service stops with
 * that command's startId only after the download ends. Because stopSelf(startId) stops only when
 * startId is the latest one, an earlier download ending does not cut short a later start.
 */
package com.jalvatro.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.utils.LogTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the app file of the TjAtom in the "single_ad" extra into the app's files folder,
 * named after its package, then stops.
 */
public class PullLoadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent, or one without a TjAtom in single_ad, ends this command at once.
		final TjAtom atom = intent == null ? null : (TjAtom) intent.getSerializableExtra("single_ad");
		if (atom == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// The stop is posted to the main looper, so it runs on the service's main thread and not
		// on the worker.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(atom);
				handler.post(new Runnable() {
					@Override
					public void run() {
						stopSelf(startId);
					}
				});
			}
		}).start();
		// Not sticky: if the process is killed, the service is not restarted and the download is
		// not retried.
		return START_NOT_STICKY;
	}

	private void download(TjAtom atom) {
		// The name comes from the package, so downloading the same ad again overwrites the earlier
		// file.
		File file = new File(getFilesDir(), atom.getPackageName() + ".apk");
		try (InputStream in = new URL(atom.getUrl()).openStream();
				OutputStream out = new FileOutputStream(file)) {
			in.transferTo(out);
			LogTools.v(this, "downloaded " + file);
		} catch (IOException e) {
			LogTools.e(this, "download of " + atom.getUrl() + " failed: " + e);
			// Removes whatever was written before the failure, so no partial app file is left
			// behind.
			file.delete();
		}
	}
}

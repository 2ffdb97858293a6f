/*
 * Call setImgViewID, and setSampleSize if needed, before loadBitmap. loadBitmap finds the view by
 * its id name in the given group and reads the address from the view's tag on the calling thread.
 * It then opens and decodes the image on a new thread and posts the bitmap to the handler, which
 * sets it on the view.
 */
package com.jalvatro.base.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.LogTools;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the image at the address in an ImageView's tag on a worker thread and sets it on the view
 * through the handler.
 */
public class ImageLoader {

	private final Handler handler;
	private final Context context;
	/**
	 * Passed on as BitmapFactory's inSampleSize: 2 decodes a 400x400 image as 200x200, and 1 keeps
	 * the full size.
	 */
	private int sampleSize = 1;
	private String imgViewID;

	public ImageLoader(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	public void setSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}

	/** The id name of the ImageView that loadBitmap fills. */
	public void setImgViewID(String imgViewID) {
		this.imgViewID = imgViewID;
	}

	public void loadBitmap(ViewGroup group) {
		final ImageView view = (ImageView) group.findViewById(AppTools.getWidgetIdByName(context, imgViewID));
		// A view without a tag has no address, so nothing is loaded and no thread is started.
		if (view.getTag() == null) {
			return;
		}
		// Read before the thread starts, so the worker uses this address even if the tag is
		// changed later.
		final String address = view.getTag().toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = sampleSize;
				try (InputStream in = new URL(address).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
					// A view may only be changed on its UI thread, so the decoded bitmap is handed
					// to the handler instead of being set here.
					handler.post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				} catch (IOException e) {
					// A failure to open or read is only logged, and the view keeps the image it
					// had.
					LogTools.e(ImageLoader.this, "image " + address + " not loaded: " + e);
				}
			}
		}).start();
	}
}

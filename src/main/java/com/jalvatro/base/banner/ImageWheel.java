package com.jalvatro.base.banner;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * A banner that flips through its children by itself.
 */
public class ImageWheel extends ViewFlipper {

	public ImageWheel(Context context) {
		super(context);
		// Five seconds per child; with auto start, flipping begins once the view is attached to a
		// window, with no call to startFlipping.
		setFlipInterval(5000);
		setAutoStart(true);
	}
}

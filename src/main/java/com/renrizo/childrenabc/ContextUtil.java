package com.renrizo.childrenabc;

import android.app.Application;

/**
 * The application, reachable from code that has no context of its own at hand.
 */
public class ContextUtil extends Application {

	private static ContextUtil instance;

	/**
	 * null until onCreate has run, for instance in content providers created before the
	 * application.
	 */
	public static ContextUtil getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set after super.onCreate, so a subclass that calls super first sees it set.
		instance = this;
	}
}

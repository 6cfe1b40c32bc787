package com.lemon.play.majiang;

import android.app.Application;
import android.content.Context;

/**
 * The application; holds its context for code that has no activity at hand.
 */
public class MMUApplication extends Application {
	/**
	 * This is null until onCreate runs; the application context outlives any activity.
	 */
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}

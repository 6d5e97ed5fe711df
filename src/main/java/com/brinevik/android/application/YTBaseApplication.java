/*
 * Keeps a static reference to the application object. getInstance returns null until onCreate has
 * run.
 */
package com.brinevik.android.application;

import android.app.Application;

public class YTBaseApplication extends Application {
	protected static YTBaseApplication instance;
	
	public static YTBaseApplication getInstance() {
		return instance;
	}
	
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

package com.brinevik.mbank.app.android.application;

import android.app.Application;

/** Holds the application for the components OBApplication starts after it. */
public class StartupHelper {
	private static final StartupHelper INSTANCE = new StartupHelper();
	private Application application;

	public static StartupHelper getInstance() {
		return INSTANCE;
	}

	public void init(Application app) {
		application = app;
	}
}

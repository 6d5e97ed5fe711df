package com.brinevik.mbank.app.startup;

import com.brinevik.mbank.app.android.database.EncryptedDbManager;

/** Start-up step after the database is configured: opens it, so its schema is created at start. */
public class AppInitializer {

	public static void init() {
		EncryptedDbManager.getInstance().getDatabase();
	}
}

/*
 * Loads the native library obsec when the class is initialized and declares its native methods.
 * initEnv returns a long, and every other method takes a long envId.
 */
package cn.com.valtarix.maclient;

import android.app.Activity;

public class MAEngine {

	static {
		System.loadLibrary("obsec");
	}

	protected native long initEnv(Activity activity, String bizType);

	protected native void update(long envId, String jsonData);

	protected native String e(long envId, String jsonData);

	protected native String s1(long envId, String jsonData);

	protected native String d(long envId, String jsonData);

	protected native String gk(long envId);

	protected native String f(long envId);

}

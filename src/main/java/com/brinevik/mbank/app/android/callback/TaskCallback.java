/*
 * Declares a single no-argument callback that is invoked when a task completes.
 */
package com.brinevik.mbank.app.android.callback;

public interface TaskCallback {
public	void onComplete();
}

/*
 * Handler that runs subclass code on the main thread until it is cancelled once.
 */
package cn.valtarix.cfuap.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主线程处理网络返回；cancelAllRequest 之后到达的返回被丢弃
 */
public abstract class UIHandler extends Handler {
	private boolean cancelled;

	public UIHandler() {
		// Bound to the main looper, so handleUIMessage can touch views whichever thread sends the
		// message.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (!cancelled) {
			handleUIMessage(msg);
		}
	}

	protected abstract void handleUIMessage(Message msg);

	public void cancelAllRequest() {
		// The flag is never reset, so a cancelled handler stays silent even for messages sent
		// later.
		cancelled = true;
		removeCallbacksAndMessages(null);
	}
}

/*
 * Lazily created process-wide relay that holds one Handler and one ResultCallback. A screen
 * registers its Handler here so that code holding the relay can post a (what, result) message back
 * to it. sendResult drops the result silently while no Handler is set.
 */
package cn.com.valtarix.guarder;

import android.os.Handler;
import android.os.Message;

public class MessageRelay {

	private static MessageRelay instance;

	private Handler handler;

	private ResultCallback callback;

	public static final MessageRelay getInstance() {
		if (instance == null) {
			instance = new MessageRelay();
		}
		return instance;
	}

	public final void sendResult(int what, String result) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	public final void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	public final ResultCallback getCallback() {
		return this.callback;
	}
}

/*
 * Process-wide holder that turns an action code and a result string into a Message on one Android
 * Handler, and keeps a single ResultCallback for other code to fetch. getInstance creates the
 * holder on first use.
 */
package cn.com.valtarix.maclient;

import android.os.Handler;
import android.os.Message;

public class MessageDispatcher {

    private Handler handler;
    private ResultCallback listener;

    private static MessageDispatcher instance = null;
    public static final MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }

        return instance;
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }
    public final void sendResult(int action, String result) {
        // Without a handler, the result is dropped silently.
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage();
            msg.what = action;
            msg.obj = result;
            this.handler.sendMessage(msg);
        }
    }

    public final ResultCallback getListener() {
        return this.listener;
    }

    public final void setListener(ResultCallback listener) {
        this.listener = listener;
    }
}

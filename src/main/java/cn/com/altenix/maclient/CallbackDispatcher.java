/*
 * Keeps one shared Handler and one ResultCallback for the whole process, created lazily by
 * getInstance. sendResult wraps a result code and text into a Message for that Handler; the
 * listener is only stored and handed back.
 */
package cn.com.altenix.maclient;

import android.os.Handler;
import android.os.Message;

/**
 * Message Relay
 *
 */

public class CallbackDispatcher {
    private static CallbackDispatcher instance = null;
    private Handler handler;
     private ResultCallback listener;

    public static final CallbackDispatcher getInstance() {
        if (null == instance) {
            instance = new CallbackDispatcher();
        }

        return instance;
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * With no Handler set, the result is dropped silently. Otherwise what and extra arrive as
     * Message.what and Message.obj on the Handler's thread.
     */
    public final void sendResult(int what, String extra) {
        if (null != this.handler) {
            Message m = handler.obtainMessage();
            m.what = what;
            m.obj = extra;

            this.handler.sendMessage(m);
        }
    }

    public final ResultCallback getListener() {
        return listener;
    }

    public final void setListener(ResultCallback listener) {
        this.listener = listener;
    }

}

/*
 * Counts down a number of seconds on a background thread and reports each remaining second, and
 * then the end, to a BizTimerCallback. startTiming creates a Handler on the calling thread, so it
 * must run on a thread with a Looper, and the callback runs on that thread. The worker thread
 * posts a tick message about once a second and a finish message when time runs out or it is
 * interrupted. handleMessage forwards ticks with finished=false, and the finish with finished=true
 * plus the last second seen. Messages from a Handler that is no longer current are ignored.
 */
package cn.com.valtarix.biz;

import android.os.Handler;
import android.os.Message;

public class BizTimer implements Handler.Callback {

    private static final int MSG_SMS_SECOND = 0;
    private static final int MSG_SMS_FINISH = 2;

    private BizTimerCallback mCallback;
    private Handler mHandler;
    private int mTimeInSeconds;
    /**
     * Last second reported by a tick; it is passed again with the finish notification.
     */
    private  int mLastSecond;

    public static final BizTimer buildTimer(int second, BizTimerCallback callback) {
        return new BizTimer(second, callback);
    }

    private BizTimer(int seconds, BizTimerCallback callback) {
        mCallback = callback;
        mTimeInSeconds = seconds;
    }

    public final void startTiming() {
        // A fresh Handler on each start; the target check in handleMessage makes an earlier run's
        // messages go unhandled.
        mHandler = new Handler(this);
        final Handler handler = mHandler;
        new Thread() {
            public void run() {
                long mEndTime = System.currentTimeMillis() + mTimeInSeconds * 1000;
                while (true) {
                    long time = System.currentTimeMillis();
                    if (time > mEndTime) {
                        break;
                    }
                    // Remaining seconds, rounded down: a 60-second timer first gives
                    // (60000+60)/1000 = 60, and with 10 ms left it gives 0, which ends the loop.
                    int second = (int) ((mEndTime - time + mTimeInSeconds) / 1000);
                    if (second > 0) {
                        Message msg = Message.obtain();
                        msg.what = MSG_SMS_SECOND;
                        msg.arg1 = second;
                        handler.sendMessage(msg);
                    } else {
                        break;
                    }
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        // 发生中断, 直接设置成计时结束
                        handler.sendEmptyMessage(MSG_SMS_FINISH);
                        return;
                    }
                }// end while
                // The finish message is sent when the deadline passes or when fewer than one
                // second is left.
                handler.sendEmptyMessage(MSG_SMS_FINISH);
            }
        }.start();
    }

    public final boolean handleMessage(Message msg) {
        int status = msg.what;
        // Messages whose target is not the current Handler are consumed without any callback.
        if (msg.getTarget() != mHandler) {
            return true;
        }

        switch (status) {
            case MSG_SMS_SECOND:
                mLastSecond = msg.arg1;
                if (mCallback != null)
                    mCallback.notifyProcess(false, mLastSecond);
                break;
            case MSG_SMS_FINISH:
                if (mCallback != null)
                    mCallback.notifyProcess(true, mLastSecond);
                // Clearing the Handler makes any later message from this run go unhandled.
                mHandler = null;
                break;
            default:
                // Returning false leaves unknown message codes unhandled here.
                return false;
        }

        return true;
    }

    public interface BizTimerCallback{
        public void notifyProcess(boolean finished, int second);
    }
}

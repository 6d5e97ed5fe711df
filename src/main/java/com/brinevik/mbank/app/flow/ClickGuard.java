/*
 * Debounces taps using two separate static timestamps, one for an 800 ms window and one for a 5000
 * ms window. A caller asks after each tap and skips its action when the answer is true.
 */
package com.brinevik.mbank.app.flow;

import com.brinevik.log.Logger;

/***
 * 防重复点击类
 * 点击监听后需调用 isRepeatClickShort() 判断是否重复点击
 */
public class ClickGuard {

    private static long shortClickTime;
    private static long longClickTime;

    //800ms 内连续重复点击
    public static boolean isRepeatClickShort() {
        long curTime = System.currentTimeMillis();
        long intervalTime = curTime - shortClickTime;
        // A tap counts as repeated only if it comes strictly after the last accepted tap and less
        // than 800 ms later. For example, a tap 300 ms later returns true and leaves the timestamp
        // unchanged, so the next tap 800 ms or more after the accepted one goes through.
        if (0 < intervalTime && intervalTime < 800) {
            return true;
        } else {
            // 超过指定时间后再次点击，记录本次点击时间。
            Logger.error("AvoidClickAgain", String.valueOf(intervalTime));
            shortClickTime = curTime;
            return false;
        }
    }

    //5000ms 内连续重复点击
    public static boolean isRepeatClickLong() {
        long curTime = System.currentTimeMillis();
        long intervalTime = curTime - longClickTime;
        if (0 < intervalTime && intervalTime < 5000) {
            return true;
        } else {
            // 超过指定时间后再次点击，记录本次点击时间。
            Logger.error("AvoidClickAgain", String.valueOf(intervalTime));
            longClickTime = curTime;
            return false;
        }
    }
}

/*
 * Receives the result of a detection as an event code, a message and extra text; the event is
 * EVENT_S, EVENT_F or EVENT_BACKKEY.
 */
package cn.com.valtarix.facedetector;

public interface DetectCallback {

    public static final int EVENT_F = 1;
    public static final int EVENT_S = 0;
    // 按返回键时
    public static final int EVENT_BACKKEY = 255;
    void notifyDetectResult(int event, String msg, String extra);
}

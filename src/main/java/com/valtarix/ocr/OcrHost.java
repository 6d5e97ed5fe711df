/*
 * Gives a scan worker its camera helper, frame queue, activity, result handler, hint display and
 * engine resource path.
 */
package com.valtarix.ocr;

import android.app.Activity;
import android.os.Handler;

import java.util.concurrent.BlockingQueue;

public interface OcrHost {
    CameraHelper getCameraHelper();
    BlockingQueue<byte[]> getFrameQueue();
    Activity getActivity();
    Handler getHandler();
    void showHint(String hint);
    String getResourcePath();
}

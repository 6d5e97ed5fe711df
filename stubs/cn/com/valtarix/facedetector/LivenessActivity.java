package cn.com.valtarix.facedetector;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;

/**
 * Stands in for the vendor (Megvii) liveness screen: there is no camera here. The frame the
 * device's front camera would give is set in {@link #cameraFrame}; the screen reports it through
 * DetectEngine's callback as the base64 face (code 0), or a failure when no face frame is there.
 * Back reports EVENT_BACKKEY.
 */
public class LivenessActivity extends Activity {
    /** JPEG bytes of the current front-camera frame, null when no face is in view. */
    public static byte[] cameraFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DetectCallback cb = DetectEngine.getInstance().getCallback();
        if (cb != null) {
            if (cameraFrame != null && cameraFrame.length > 0) {
                cb.notifyDetectResult(DetectCallback.EVENT_S, "",
                        Base64.encodeToString(cameraFrame, Base64.NO_WRAP));
            } else {
                cb.notifyDetectResult(DetectCallback.EVENT_F, "未检测到人脸", "");
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        DetectCallback cb = DetectEngine.getInstance().getCallback();
        if (cb != null) {
            cb.notifyDetectResult(DetectCallback.EVENT_BACKKEY, "", "");
        }
        super.onBackPressed();
    }
}

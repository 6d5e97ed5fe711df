/*
 * Process-wide, lazily created singleton that holds a DetectCallback and a Handler for detection
 * results. sendFeedBack turns a result code and text into a Message for the Handler, with the code
 * as what and the text as obj. The callback is only stored and returned; nothing here calls it.
 */
package cn.com.valtarix.facedetector;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class DetectEngine {
    /**
     * Created on the first getInstance call and kept afterwards.
     */
    private static DetectEngine _instance;
    private DetectCallback detectCallback;
    private Handler mDetectHandler;

    // for detect status
    public static final int ID_SUCCESS = 0;
    public static final int ID_ERROR_NETWORK = 1;
    public static final int ID_FAIL = 2;
    public static final int ID_ERR_ARGS = 3;
    public static final int ID_UNKNOW = 255;

    private DetectEngine() {

    }

    public static DetectEngine getInstance() {
        if (_instance == null) {
            _instance = new DetectEngine();
        }
        return _instance;
    }

    public final DetectCallback getCallback() {
        return detectCallback;
    }

    public final void sendFeedBack(int result, String msg) {
        // With no Handler set, the feedback is dropped without notice.
        if (null != mDetectHandler) {
            Log.d("LivenessActivity", " face compare notify ok!!");
            Message message = new Message();
            // The receiving Handler tells results apart by what, and reads the text from obj.
            message.what = result;
            message.obj = msg;
            mDetectHandler.sendMessage(message);
        }
    }

    public final void setDetectCallback(DetectCallback cb) {
        this.detectCallback = cb;
    }

    public final void setDetectHandler(Handler handler) {
        // Replaces any earlier Handler; passing null turns off feedback delivery.
        this.mDetectHandler = handler;
    }
}

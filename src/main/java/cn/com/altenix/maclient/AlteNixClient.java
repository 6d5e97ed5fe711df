/*
 * Drives a server-backed enrolment flow for an SDKClient caller. init creates the SessionContext
 * that the later calls read. Each public call turns its arguments into a RequestBuilder from
 * request() and runs it through send() on a new thread, and the session's security module reports
 * the reply under the call's BizStep. The password, liveness and camera screens report back
 * through callbacks registered here just before each screen starts; those callbacks either send a
 * follow-up request or end the step through the security module.
 */
package cn.com.altenix.maclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.com.mivoro.libcommon.network.FastHttp;
import cn.com.mivoro.libcommon.network.HttpReq;
import cn.com.mivoro.libcommon.network.HttpRsp;
import cn.com.mivoro.libcommon.util.ImageUtil;
import cn.com.mivoro.libcommon.util.ObTextUtils;
import cn.com.mivoro.libcommon.util.SignUtils;
import cn.com.altenix.callback.ProgressCallback;
import cn.com.altenix.request.BizStep;
import cn.com.altenix.request.RequestBuilder;
import cn.com.valtarix.facedetector.DetectCallback;
import cn.com.valtarix.facedetector.LivenessActivity;
import cn.com.valtarix.guarder.BasePwdActivity;
import cn.com.valtarix.guarder.MessageRelay;
import cn.com.valtarix.guarder.PasswordCallback;
import cn.com.valtarix.guarder.PasswordActivity;
import com.valtarix.ocr.CameraPhotoActivity;
import com.valtarix.ocr.CameraPreviewActivity;
import com.valtarix.ocr.DetectResult;
import com.valtarix.ocr.MaOcrInstance;

import java.util.HashMap;

/**
 * SDKClient implementation: each call builds a signed request on the session's MaClientEngine and
 * posts it on its own thread; BizResponseHandler reports to the caller's Handler.
 */
public class AlteNixClient extends SDKClient {

    /**
     * Null until init runs; every call that sends a request or registers a callback dereferences
     * it, so init has to come first.
     */
    private SessionContext session;
    /**
     * Kept from init only to pass to the password screens as the ENV_TAG extra.
     */
    private int envId;

    @Override
    public void init(Context context, Handler serviceCallback, int envId, String deviceSessionInfo) {
        this.envId = envId;
        session = SessionContext.create(context, serviceCallback, envId);
        session.setSessionId(deviceSessionInfo);
        // The engine's device-info map becomes the init body, with deviceSessionInfo put under
        // sessionId, replacing any sessionId entry the engine supplied.
        HashMap<String, String> dprms = session.getEngine().getDeviceInfo();
        dprms.put("sessionId", deviceSessionInfo);
        send("URI_INIT", BizStep.INIT, request().addParams(false, dprms));
    }

    /**
     * Common head of every request: nonce, timestamp, bizFlow, and either the session's SID or,
     * while SID is null or empty, a new skey. In the skey case the same string goes to
     * updateSessionKey and into the request, so each call to request() before a SID is stored
     * replaces the engine's key again.
     */
    private RequestBuilder request() {
        String sid = session.getParam("SID");
        RequestBuilder params = RequestBuilder.create(session.getEngine());
        params.addParam(false, "nonce", SignUtils.getNonce(32));
        params.addParam(false, "timestamp", SignUtils.getTimeStamp());
        if (TextUtils.isEmpty(sid)) {
            String skey = SignUtils.createHexString(32);
            session.getEngine().updateSessionKey(skey, "");
            params.addParam(false, "skey", skey);
        } else {
            params.addParam(false, "sid", sid);
        }
        params.addParam(false, "bizFlow", session.getParam("bizFlow"));
        return params;
    }

    /**
     * The card, customer, account, phone, name, certificate, SMS and PIN fields all pass through
     * here with the same fixed flags, while bizType, channelNo, serial and similar fields use
     * plain addParam.
     */
    private RequestBuilder enc(RequestBuilder params, String key, String value) {
        return params.addParamMaybeEncrypted(false, key, value, true);
    }

    /**
     * Uses an empty header map and runs the exchange on a fresh thread per call, so the network
     * call never runs on the caller's thread and replies to several calls can arrive in any order.
     * The body reaches onResult only for code 0: a good exchange gives (step, 0, body), any other
     * code gives (step, code, null).
     */
    private void send(String uri, final BizStep step, RequestBuilder params) {
        final HttpReq req = HttpReq.createHttpReq(session.buildUrl(uri), new HashMap<String, String>(), params.build());
        new Thread() {
            @Override
            public void run() {
                HttpRsp rsp = new FastHttp().performRequest(req);
                session.getSecurityModule().onResult(step, rsp.getCode(),
                        rsp.getCode() == 0 ? rsp.getResponse() : null);
            }
        }.start();
    }

    /**
     * Caller-supplied extras are added in one call with the first flag true, unlike the fixed
     * fields; a null map adds nothing.
     */
    private static void extra(RequestBuilder params, HashMap<String, String> addition) {
        if (addition != null) {
            params.addParams(true, addition);
        }
    }

    @Override
    public void upgradeAcct(String biz, String custNo, String channelNo, String acctNo, String serverUrl, String sessionKey) {
        RequestBuilder p = request();
        p.addParam(false, "bizType", biz);
        enc(p, "custNo", custNo);
        p.addParam(false, "channelNo", channelNo);
        enc(p, "acctNo", acctNo);
        send("URI_UPGRADE_ACCOUNT", BizStep.UPGRADEACCT, p);
    }

    @Override
    public void unbind(String acctNo, String serverUrl) {
        send("URI_UNBIND", BizStep.UNBIND, enc(request(), "acctNo", acctNo));
    }

    @Override
    public void verify(String biz, String cardNo, String custNo, String mobile, HashMap<String, String> addition) {
        RequestBuilder p = request();
        p.addParam(false, "bizType", biz);
        enc(p, "cardNo", cardNo);
        enc(p, "custNo", custNo);
        enc(p, "phone", mobile);
        extra(p, addition);
        send("URI_VERIFY", BizStep.VERIFY, p);
    }

    @Override
    public void IDVerify(String custNo, String name, String idNo) {
        RequestBuilder p = request();
        enc(p, "custNo", custNo);
        enc(p, "name", name);
        enc(p, "certNo", idNo);
        send("URI_ID_VERIFY", BizStep.IDVERIFY, p);
    }

    @Override
    public void checkSms(String smsData) {
        send("URI_CHKSMS", BizStep.CHKSMS, enc(request(), "sms", smsData));
    }

    @Override
    public void getSms(String mobile) {
        // Delegates with a null serial, which is then handed to addParam as is.
        getSms(mobile, null);
    }

    @Override
    public void getSms(String mobile, String serial) {
        RequestBuilder p = enc(request(), "phone", mobile);
        p.addParam(false, "serial", serial);
        send("URI_SMS", BizStep.SMS, p);
    }

    @Override
    public void bind(String biz, String cardNo, String custNo, String mobile, String sms, String idServerSerial, HashMap<String, String> addition) {
        bind(biz, cardNo, custNo, mobile, sms, idServerSerial, null, addition, null);
    }

    @Override
    public void bind(String biz, String cardNo, String custNo, String mobile, String sms, String idServerSerial, String serial, HashMap<String, String> addition, String serverUrl) {
        RequestBuilder p = request();
        p.addParam(false, "bizType", biz);
        enc(p, "cardNo", cardNo);
        enc(p, "custNo", custNo);
        enc(p, "phone", mobile);
        enc(p, "sms", sms);
        p.addParam(false, "idServerSerial", idServerSerial);
        p.addParam(false, "serial", serial);
        extra(p, addition);
        send("URI_BIND", BizStep.BIND, p);
    }

    /**
     * The password screen's results: a PIN to check goes to pwdcheck, a new PIN to tradspwd; a
     * cancel ends the step (arg1 1), a session timeout reports 2.
     */
    private final PasswordCallback guard = new PasswordCallback() {
        @Override
        public void onResult(int what, String data) {
            // Worked cases: what 0 sends CHKPWD, what 3 or 5 sends PWDSET; what 1 with "s" while
            // running sends code 0, with "C" sends code 1 whether running or not, and with "S"
            // while not running does nothing; what 2 reports a timeout, and any other code is
            // ignored.
            if (what == 0) {
                send("URI_CHKPWD", BizStep.CHKPWD, enc(request(), "transPin", data));
            } else if (what == 3 || what == 5) {
                send("URI_PWDSET", BizStep.PWDSET, enc(request(), "transPin", data));
            } else if (what == 1 && (session.isRunning() || !"S".equalsIgnoreCase(data))) {
                // A guarded step was answered with its reply; a flow-channel one ends here.
                session.getSecurityModule().sendCode("S".equalsIgnoreCase(data) ? 0 : 1);
            } else if (what == 2) {
                session.getSecurityModule().notifySessionTimeout();
            }
        }
    };

    @Override
    public void startPasswordSetting(Activity activity, int actionId, String serverUrl) {
        // This overload registers the listener but leaves the session's running flag as it is,
        // unlike the two overloads below.
        session.getEngine().setPasswordListener(guard);
        Intent intent = new Intent(activity, PasswordActivity.class);
        intent.putExtra("TYPE_SCENE", actionId);
        intent.putExtra("ENV_TAG", envId);
        activity.startActivity(intent);
    }

    /** The caller's answer to a flow-channel PIN (CallbackDispatcher.sendResult) goes on to the password screen. */
    private static final Handler TO_SCREEN = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is cast to String, so a message carrying any other object type throws
            // ClassCastException on the main thread; a null obj goes through as null.
            MessageRelay.getInstance().sendResult(msg.what, (String) msg.obj);
        }
    };

    @Override
    public void startPasswordSetting(Activity activity, int actionId, String serverUrl, Class<? extends BasePwdActivity> clazz) {
        // Reset here so a plain custom-screen flow starts with running false, which makes a "S"
        // reply from the screen end nothing.
        session.setRunning(false);
        session.getEngine().setPasswordListener(guard);
        Intent intent = new Intent(activity, clazz);
        intent.putExtra("TYPE_SCENE", actionId);
        intent.putExtra("ENV_TAG", envId);
        activity.startActivity(intent);
    }

    @Override
    public void startPasswordSetting(Activity activity, int actionId, String serverUrl, Class<? extends BasePwdActivity> clazz, ResultCallback resultCallback) {
        CallbackDispatcher.getInstance().setListener(resultCallback);
        CallbackDispatcher.getInstance().setHandler(TO_SCREEN);
        startPasswordSetting(activity, actionId, serverUrl, clazz);
        // Has to follow the call above, because that call resets the flag to false; with running
        // true, a "S" reply ends the step with code 0.
        session.setRunning(true);
    }

    /** The liveness screen's face goes to the server's face compare; other events end the step. */
    @Override
    public void startFaceDetect(Activity activity, int actionId) {
        // The event number of every non-success event is passed unchanged as the code to sendCode.
        session.getEngine().setDetectCallback(new DetectCallback() {
            @Override
            public void notifyDetectResult(int event, String msg, String image) {
                if (event == DetectCallback.EVENT_S) {
                    send("URI_FACECMP_SERVICE", BizStep.FACEDETECT, request().addParam(false, "imageData", image));
                } else {
                    session.getSecurityModule().sendCode(event);
                }
            }
        });
        activity.startActivity(new Intent(activity, LivenessActivity.class));
    }

    @Override
    public void queryUserAcctsInfo(String custNo, String serialSrv) {
        RequestBuilder p = enc(request(), "custNo", custNo);
        p.addParam(false, "serial", serialSrv);
        send("URI_QUERY_ACCTLIST", BizStep.QUERYACCTLIST, p);
    }

    @Override
    public void queryAccountStatus(String custNo, String acctNo) {
        RequestBuilder p = enc(request(), "custNo", custNo);
        enc(p, "acctNo", acctNo);
        // The reply is reported under BizStep.QUERYLICENSE.
        send("URI_ACCSTATUS", BizStep.QUERYLICENSE, p);
    }

    @Override
    public void queryBankInfo(String cardNo) {
        send("URI_BINQUERY", BizStep.BINQUERY, enc(request(), "cardNo", cardNo));
    }

    @Override
    public <T extends Activity & ProgressCallback> void startOcr(T activity, String typeId, String serverUrl) {
        // serverUrl picks the camera: BIZ_OCR4BC opens the bank-card camera; BIZ_OCR4IDBACK opens
        // the ID camera with ocrSide false; any other value, null included, opens it with ocrSide
        // true. typeId becomes the appKey extra in each case.
        if (BIZ_OCR4BC.equals(serverUrl)) {
            startBcOcr(activity, typeId);
        } else {
            startIdOcr(activity, typeId, !BIZ_OCR4IDBACK.equals(serverUrl));
        }
    }

    /**
     * The camera screen's ID-card side is kept in the session and its image goes up to the server;
     * the upload's reply hands the kept fields to the caller (BizResponseHandler UPLOAD_IF/IB).
     */
    @Override
    protected <T extends Activity & ProgressCallback> void startIdOcr(T activity, String serverUrl, boolean type) {
        // Kept in the session for the later UPLOAD_IF or UPLOAD_IB reply.
        session.setOcrCallback(activity);
        MaOcrInstance.getMaOcr().setOcrCallback(new MaOcrInstance.MaOcrCallback() {
            @Override
            public void notifyMaOcrResult(int kind, HashMap<String, String> data) {
                if (kind != MaOcrInstance.MaOcrCallback.OCR_ID) {
                    session.getSecurityModule().replyFailure(data);
                    return;
                }
                // Only a side value of exactly "IDF" counts as the front; any other value, null
                // included, is handled as the back and its image stored under ID_IMG_B_BASE64.
                boolean front = "IDF".equals(data.get(DetectResult.ID_SIDE));
                String image = imageOf(data.get(DetectResult.ID_IMAGE_PATH));
                session.putParam(front ? "ID_IMG_F_BASE64" : "ID_IMG_B_BASE64", image);
                // Both sides write all nine text fields, so after a front scan then a back scan
                // the session holds the back side's value for each of them.
                session.putParam("name", data.get(DetectResult.ID_NAME));
                session.putParam("idNum", data.get(DetectResult.ID_NUM));
                session.putParam("sex", data.get(DetectResult.ID_SEX));
                session.putParam("address", data.get(DetectResult.ID_ADDRESS));
                session.putParam("nationalType", data.get(DetectResult.ID_NATIONAL_TYPE));
                session.putParam("birthday", data.get(DetectResult.ID_BIRTHDAY));
                session.putParam("startDate", data.get(DetectResult.ID_START_DATE));
                session.putParam("endDate", data.get(DetectResult.ID_END_DATE));
                session.putParam("issuingAuthority", data.get(DetectResult.ID_ISSUING_AUTHORITY));
                upload(front ? BizStep.UPLOAD_IF : BizStep.UPLOAD_IB, front ? "IF" : "IB", image);
            }
        });
        Intent intent = new Intent(activity, CameraPreviewActivity.class);
        intent.putExtra("ocrType", 0);
        intent.putExtra("ocrSide", type);
        intent.putExtra("appKey", serverUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void startBcOcr(Activity activity, String serverUrl) {
        Intent intent = new Intent(activity, CameraPreviewActivity.class);
        intent.putExtra("ocrType", 1);
        intent.putExtra("appKey", serverUrl);
        activity.startActivity(intent);
    }

    /**
     * Reads the file at path as a bitmap, turns it into bytes and returns Base64 with NO_WRAP, so
     * the string has no line breaks.
     */
    private static String imageOf(String path) {
        return ObTextUtils.base64encode(ImageUtil.bitmap2bytes(ImageUtil.readBitmapFromFile(path)));
    }

    /**
     * Only imageData is added with the first flag true; imageType carries the tag IF, IB or HIP,
     * and the step passed through decides how the reply is reported.
     */
    private void upload(BizStep step, String imageType, String image) {
        RequestBuilder p = request();
        p.addParam(false, "imageType", imageType);
        p.addParam(true, "imageData", image);
        send("URI_UPLOAD", step, p);
    }

    /** The photo taken goes up to the server; the upload's reply hands it to the caller (UPLOAD_HIP). */
    @Override
    public <T extends Activity & ProgressCallback> void startPhotograph(T activity, String serverUrl) {
        // Kept for the UPLOAD_HIP reply; any OCR kind other than OCR_PH ends the step through
        // replyFailure with the OCR data.
        session.setOcrCallback(activity);
        MaOcrInstance.getMaOcr().setOcrCallback(new MaOcrInstance.MaOcrCallback() {
            @Override
            public void notifyMaOcrResult(int kind, HashMap<String, String> data) {
                if (kind != MaOcrInstance.MaOcrCallback.OCR_PH) {
                    session.getSecurityModule().replyFailure(data);
                    return;
                }
                String image = imageOf(data.get(DetectResult.PH_IMAGE_PATH));
                session.putParam("HIP_IMG_BASE64", image);
                upload(BizStep.UPLOAD_HIP, "HIP", image);
            }
        });
        activity.startActivity(new Intent(activity, CameraPhotoActivity.class));
    }
}

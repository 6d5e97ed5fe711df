/*
 * Turns the raw server reply for each business step into a result for the app layer, the face
 * detector or a message relay. onResult is the entry point and picks a handler by step. Each
 * handler checks the transport code, parses the JSON, branches on the resp field, checks the
 * signature, then stores bizFlow and the derived next business name in the shared session. Results
 * reach the UI as Android Messages on the session's Handler: what 0 for success, 1 for failure, 2
 * for session timeout, 8 for an agreement list and 255 for a status code. Signature checks use the
 * session's engine to decrypt marked fields and hash the rebuilt plain string.
 */
package cn.com.altenix.request;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.mivoro.libcommon.util.ObTextUtils;
import cn.com.mivoro.libcommon.util.SignUtils;
import cn.com.mivoro.libcommon.util.XJSONUtil;
import cn.com.mivoro.libcommon.util.XLogger;
import cn.com.valtarix.facedetector.DetectEngine;
import cn.com.valtarix.guarder.MessageRelay;
import cn.com.altenix.biz.BizUtil;
import cn.com.altenix.maclient.CallbackDispatcher;
import cn.com.altenix.maclient.MaClientEngine;
import cn.com.altenix.maclient.RequestConfig;
import cn.com.altenix.maclient.SessionContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 业务结果处理
 */
public final class BizResponseHandler implements ResultCallback {

    /**
     * Shared session that holds the UI handler, request parameters and flow state; every handler
     * here reads it and writes to it.
     */
    private SessionContext session;
    /**
     * Used to decrypt fields and the session key and to compute the SHA-1 digest for signature
     * checks; the INIT reply updates its device id and session key.
     */
    private MaClientEngine cryptoHelper;

    public BizResponseHandler(SessionContext session) {
        this.session = session;
        // Read once here, so if the session later holds a different engine object, this handler
        // keeps using the one it got at construction.
        this.cryptoHelper = session.getEngine();
    }

    /**
     * post业务成功结果
     */
    public final void replySuccess(Map<String, String> resultmap) {
        // what 0 marks success; the map itself becomes Message.obj, so the caller should not
        // change it after posting.
        postMessage(0, resultmap);
    }

    /**
     * post业务失败结果
     */
    public final void replyFailure(Map<String, String> resultmap) {
        postMessage(1, resultmap);
    }

    /**
     * post业务失败(错误)结果
     */
    public final void replyError(String code, String desc) {
        // Builds the failure map with retCode and retMsg, plus MSG joining them; for example, code
        // P00002 with desc X gives MSG "[P00002]X".
        Map<String, String> errormap = new HashMap<String, String>();
        errormap.put("retCode", code);
        errormap.put("retMsg", desc);
        errormap.put("MSG", "[" + code + "]" + desc);

        postMessage(1, errormap);
        return;
    }

    /**
     * 通知用户session过期
     */
    public final void notifySessionTimeout() {
        XLogger.d("notify session timeout...");
        // If the session has no handler, the notice is dropped silently; every post in this class
        // behaves the same way.
        Handler uihandler = session.getHandler();
        if (uihandler != null) {
            Message m = Message.obtain();
            m.what = 2;
            uihandler.sendMessage(m);
        }
    }

    /**
     * 通知用户查询到的协议列表
     */
    public final void notifyAgreementList(String[] agreements) {
        // A null array gives a message whose obj is null rather than an empty list; Arrays.asList
        // wraps the array, so later writes to the array show in the list.
        List<String> agreementList = null;
        if (agreements != null) {
            agreementList = Arrays.asList(agreements);
        }
        Handler uihandler = session.getHandler();
        if (uihandler != null) {
            Message m = Message.obtain();
            m.what = 8;
            m.obj = agreementList;
            uihandler.sendMessage(m);
        }
    }

    /**
     * 发送状态码
     */
    public final void sendCode(int code) {
        // Sends only the status in arg1, with no obj attached.
        sendStatus(code, null);
    }

    /**
     * 发送状态
     */
    public final void sendStatus(int status, HashMap<String, String> params) {
        Handler uihandler = session.getHandler();
        if (uihandler != null) {
            Message m = Message.obtain();
            // what 255 carries the status in arg1 and the optional map in obj, kept apart from the
            // 0 and 1 result codes.
            m.what = 255;
            m.arg1 = status;
            if (params != null)
                m.obj = params;
            uihandler.sendMessage(m);
        }
    }

    /**
     * 发送消息给应用层
     */
    private final void postMessage(int relayCode, Map<String, String> params) {
        // Shared sender for success and failure; relayCode becomes Message.what.
        Handler uihandler = session.getHandler();
        if (uihandler != null) {
            Message m = Message.obtain();
            m.what = relayCode;
            m.obj = params;
            uihandler.sendMessage(m);
        }
    }

    /**
     * Password-step path used while the session is running: replies go to the listener held by
     * CallbackDispatcher instead of the session handler. With no listener, the reply is discarded
     * before parsing, so session flow state is not updated either.
     */
    private void handleFlowResponse(int code, String response) {
        HashMap<String, String> resultmap = new HashMap<String, String>();
        cn.com.altenix.maclient.ResultCallback relay = CallbackDispatcher.getInstance().getListener();
        if (relay == null) {
            return;
        }
        // Any non-zero transport code is reported as a network failure without looking at the
        // body.
        if (code != 0) {
            resultmap.put("retCode", "P00002");
            resultmap.put("retMsg", "网络错误，请重试");
            relay.onResult(1, resultmap);
            return;
        }
        // An unparsable body yields P00100.
        JSONObject json = this.parseResponse(response);
        if (json == null) {
            resultmap.put("retCode", "P00100");
            resultmap.put("retMsg", "系统错误，请联系示例机构客服");
            relay.onResult(1, resultmap);
            return;
        }
        String resp = XJSONUtil.getValue(json, "resp");
        String msg = XJSONUtil.getValue(json, "msg");
        JSONObject params = XJSONUtil.getObject(json, "params");
        // resp 008888 goes to MessageRelay with status 2 and the msg, and the relay gets nothing.
        if ("008888".equalsIgnoreCase(resp)) {
            MessageRelay.getInstance().sendResult(2, msg);
            return;
        } else if (!"000000".equalsIgnoreCase(resp)) {
            // Any resp other than 000000 is passed back unchanged, code and message.
            resultmap.put("retCode", resp);
            resultmap.put("retMsg", msg);
            relay.onResult(1, resultmap);
            return;
        }

        // The signature is checked only after resp reports success, so error replies are accepted
        // without a signature.
        if (!this.checkSignature(response)) {
            resultmap.put("retCode", "P00100");
            resultmap.put("retMsg", "系统错误，请联系示例机构客服");
            relay.onResult(1, resultmap);
            return;
        }

        //更新bizFlow和nextbiz
        String bizFlow = XJSONUtil.getValue(params, "bizFlow");
        // The nested params object supplies bizFlow, which flowCode2BizName maps to the next
        // business name; both are stored in the session before the reply, so the listener sees the
        // updated state.
        String nextbiz = BizUtil.flowCode2BizName(bizFlow);
        session.setBizFlow(bizFlow);
        session.setNextBiz(nextbiz);
        session.updateBiz(nextbiz, bizFlow);

        //构造返回结果map
        if (!ObTextUtils.isEmpty(nextbiz)) {
            // nextbiz is present only when non-empty, so an empty map means success with no next
            // step named.
            resultmap.put("nextbiz", nextbiz);
        }
        relay.onResult(0, resultmap);
        return;
    }

    /**
     * Password-step path used when the session is not running: outcomes go to MessageRelay as
     * status 0 for success, 1 for failure and 2 for resp 008888.
     */
    private void handleGuarderResponse(BizStep step, int code, String response) {
        if (code != 0) {
            MessageRelay.getInstance().sendResult(1, "网络错误，请重试");
            return;
        }
        JSONObject json = this.parseResponse(response);
        if (json == null) {
            MessageRelay.getInstance().sendResult(1, "系统错误，请联系示例机构客服");
            return;
        }
        String resp = XJSONUtil.getValue(json, "resp");
        String msg = XJSONUtil.getValue(json, "msg");
        JSONObject params = XJSONUtil.getObject(json, "params");
        if ("008888".equalsIgnoreCase(resp)) {
            MessageRelay.getInstance().sendResult(2, msg);
            return;
        } else if (!"000000".equalsIgnoreCase(resp)) {
            // The failure text joins code and message with a comma; for example, resp E1 with msg
            // M gives "E1,M".
            MessageRelay.getInstance().sendResult(1, resp + "," + msg);
            return;
        }

        if (!this.checkSignature(response)) {
            MessageRelay.getInstance().sendResult(1, "系统错误，请联系示例机构客服");
            return;
        }

        //更新bizFlow和nextbiz
        String bizFlow = XJSONUtil.getValue(params, "bizFlow");
        String nextbiz = BizUtil.flowCode2BizName(bizFlow);
        session.setBizFlow(bizFlow);
        session.setNextBiz(nextbiz);
        session.updateBiz(nextbiz, bizFlow);
        // MessageRelay gets success with empty text first, then the same outcome is posted to the
        // session handler as what 0 with the nextbiz map.
        MessageRelay.getInstance().sendResult(0, "");

        Map<String, String> resultmap = new HashMap<String, String>();
        //构造返回结果map
        if (!ObTextUtils.isEmpty(nextbiz)) {
            resultmap.put("nextbiz", nextbiz);
        }

        postMessage(0, resultmap);
        return;
    }

    /**
     * 处理上传接口返回结果
     */
    private final void handleUploadResponse(int code, String response, BizStep step) {

        // A transport error, an empty body and unparsable JSON all give the same network-error
        // reply, P00002; every exit from this method dismisses the OCR progress indicator, so a
        // new early return must do the same.
        if (code != 0 || ObTextUtils.isEmpty(response) || parseResponse(response) == null) {
            session.getOcrCallback().dismissProgress();
            replyError("P00002", "网络错误，请重试");
            return;
        }

        JSONObject json = parseResponse(response);
        // The signature is computed up front but enforced only after resp is checked, so a reply
        // carrying an error resp still reports that error whatever its signature.
        boolean isverify = checkSignature(response);
        String resp = XJSONUtil.getValue(json, "resp");
        String msg = XJSONUtil.getValue(json, "msg");
        if ("008888".equalsIgnoreCase(resp)) {
            // Session timeout (resp 008888) is reported here as a plain failure with that code,
            // not as the what 2 notice.
            replyError(resp, "网络错误，请重试");
            session.getOcrCallback().dismissProgress();
            return;
        } else if (!"000000".equalsIgnoreCase(resp)) {
            replyError(resp, msg);
            session.getOcrCallback().dismissProgress();
            return;
        }

        if (!isverify) {
            session.getOcrCallback().dismissProgress();
            // A signature failure here uses P00103, unlike the P00100 used by the flow handlers.
            replyError("P00103", "系统错误，请联系示例机构客服");
            return;
        }

        JSONObject bundle = XJSONUtil.getObject(json, "params");
        String bizFlow = XJSONUtil.getValue(bundle, "bizFlow");
        String nextbiz = BizUtil.flowCode2BizName(bizFlow);

        session.setBizFlow(bizFlow);
        session.setNextBiz(nextbiz);
        session.updateBiz(nextbiz, bizFlow);

        Map<String, String> resultmap = new HashMap<>();
        // Each upload step echoes back the values stored in the session for it, plus the image
        // Base64. Any reply reaching this point has a valid signature and resp 000000, so the
        // removals below run on every such reply.
        switch (step) {
            case UPLOAD_BC:
                String bankName = session.getParam("bankName");
                String bankNum = session.getParam("bankCode");
                resultmap.put("bankName", bankName);
                // The bankCode param is sent back under the key bankNum.
                resultmap.put("bankNum", bankNum);
                if (isverify && "000000".equals(resp)) {
                    session.removeParam("bankName");
                    session.removeParam("bankCode");
                }
                break;
            case UPLOAD_IF:
                String idImgBase64 = session.getParam("ID_IMG_F_BASE64");
                String idNum = session.getParam("idNum");
                String name = session.getParam("name");
                String sex = session.getParam("sex");
                String address = session.getParam("address");
                String nation = session.getParam("nationalType");
                String birthday = session.getParam("birthday");
                resultmap.put("name", name);
                resultmap.put("sex", sex);
                resultmap.put("address", address);
                resultmap.put("nationalType", nation);
                resultmap.put("birthday", birthday);
                resultmap.put("idNum", idNum);

                resultmap.put("image", idImgBase64);

                if (isverify && "000000".equals(resp)) {
                    // The head picture is removed along with the front image, although only the
                    // front image is returned; the text fields stay in the session.
                    session.removeParam("HEAD_PIC_BASE64");
                    session.removeParam("ID_IMG_F_BASE64");
                }
                break;
            case UPLOAD_IB:
                idImgBase64 = session.getParam("ID_IMG_B_BASE64");
                String startDate = session.getParam("startDate");
                String endDate = session.getParam("endDate");
                String issuingAuthority = session.getParam("issuingAuthority");
                resultmap.put("startDate", startDate);
                resultmap.put("endDate", endDate);
                resultmap.put("issuingAuthority", issuingAuthority);

                resultmap.put("image", idImgBase64);

                if (isverify && "000000".equals(resp)) {
                    // Only the back image is removed; the dates and issuing authority remain in
                    // the session.
                    session.removeParam("ID_IMG_B_BASE64");
                }
                break;
            case UPLOAD_HIP:

                // The hand-held image is returned and then removed, and no other fields are added
                // for this step.
                resultmap.put("image", session.getParam("HIP_IMG_BASE64"));
                if (isverify && "000000".equals(resp)) {
                    session.removeParam("HIP_IMG_BASE64");
                }
                break;
            default:
                break;
        }

        // Blocks the calling thread for one second before reporting success; this runs on
        // whichever thread called onResult.
        SystemClock.sleep(1000);
        if (!ObTextUtils.isEmpty(nextbiz)) {
            resultmap.put("nextbiz", nextbiz);
        }
        // Progress is dismissed just before the success message is posted.
        session.getOcrCallback().dismissProgress();
        replySuccess(resultmap);
    }

    /**
     * 处理比对相关的接口返回结果
     */
    private final void handleFaceCompareResponse(int code, String response) {
        // Face-compare outcomes go to DetectEngine feedback: 1 for a network error, 3 for a parse
        // or signature error, 255 for a server error with "code,msg", 0 for a match and 2 for no
        // match. Timeout 008888 goes to the session handler as what 2 instead.
        DetectEngine engine = DetectEngine.getInstance();
        if (code != 0) {
            engine.sendFeedBack(1, "网络错误，请重试");
            return;
        }
        JSONObject json = this.parseResponse(response);
        if (json == null) {
            String errmsg = "系统错误，请联系示例机构客服";
            engine.sendFeedBack(3, errmsg);
            return;
        }
        String resp = XJSONUtil.getValue(json, "resp");
        String msg = XJSONUtil.getValue(json, "msg");
        if ("008888".equalsIgnoreCase(resp)) {
            this.notifySessionTimeout();
            return;
        } else if (!"000000".equalsIgnoreCase(resp)) {
            engine.sendFeedBack(255, resp + "," + msg);
            return;
        }

        if (!this.checkSignature(response)) {
            engine.sendFeedBack(3, "系统错误，请联系示例机构客服");
            return;
        }

        JSONObject params = XJSONUtil.getObject(json, "params");
        String bizFlow = XJSONUtil.getValue(params, "bizFlow");
        String nextbiz = BizUtil.flowCode2BizName(bizFlow);
        session.setBizFlow(bizFlow);
        session.setNextBiz(nextbiz);
        session.updateBiz(nextbiz, bizFlow);

        String compare_result = XJSONUtil.getValue(params, "compareResult");

        // Only the string "true", in any letter case, counts as a match; a missing or other value
        // is treated as a mismatch.
        if ("true".equalsIgnoreCase(compare_result)) {

            //比对成功
            this.session.getUploadEngine().addNewTask(session.getParam("AID"), session.getParam("UID"), session.getParam("FID"));
            // On a match, an upload task is queued with the AID, UID and FID params before the
            // detector feedback and the app reply.
            XLogger.d(" face compare passed!!");
            engine.sendFeedBack(0, null);

            //构造返回结果map
            Map<String, String> resultmap = new HashMap<String, String>();
            resultmap.put("compareResult", compare_result);
            if (!ObTextUtils.isEmpty(nextbiz)) {
                resultmap.put("nextbiz", nextbiz);
            }
            // The app handler hears only about a match; a mismatch sends detector feedback alone.
            replySuccess(resultmap);
        } else {

            //比对失败
            engine.sendFeedBack(2, null);
        }
    }

    /**
     * PWDSET and CHKPWD go to the flow or relay path depending on whether the session is running.
     * Upload steps and FACEDETECT have their own handlers, and every other step takes the generic
     * path below.
     */
    @Override
    public void onResult(BizStep step, int code, String response) {
        // Only the generic path fills this map.
        Map<String, String> resultmap = new HashMap<>();

        if (step == BizStep.PWDSET || step == BizStep.CHKPWD) {
            if (session.isRunning()) {
                handleFlowResponse(code, response);
            } else {
                handleGuarderResponse(step, code, response);
            }
            return;
        }
        switch (step) {
            case UPLOAD_BC:
            case UPLOAD_HIP:
            case UPLOAD_IB:
            case UPLOAD_IF:
                handleUploadResponse(code, response, step);
                break;
            case FACEDETECT:
                handleFaceCompareResponse(code, response);
                break;
            default:
                if (code != 0) {
                    replyError("P00002", "网络错误，请重试");
                    break;
                }
                JSONObject json = this.parseResponse(response);
                if (json == null) {
                    String errcode = "P00100";
                    String errmsg = "系统错误，请联系示例机构客服";
                    replyError(errcode, errmsg);
                    break;
                }

                String resp = XJSONUtil.getValue(json, "resp");
                String msg = XJSONUtil.getValue(json, "msg");
                // An empty resp ends handling with no message to any receiver.
                if ("".equalsIgnoreCase(resp)) {
                    return;
                } else if ("008888".equalsIgnoreCase(resp)) {
                    notifySessionTimeout();
                    return;
                } else if (!"000000".equalsIgnoreCase(resp)) {
                    replyError(resp, msg);
                    return;
                }

                //校验返回结果
                if (step != BizStep.INIT) {
                    // INIT is verified further down, only after its own reply has set the engine's
                    // device id and session key.
                    if (!this.verifyResponseSign(response)) {
                        // A failed check has already posted P00103 through verifyResponseSign.
                        return;
                    }
                }

                JSONObject params = XJSONUtil.getObject(json, "params");
                // sid is read only for INIT.
                String sid = null;
                String sessionKey = XJSONUtil.getValue(params, "sessionKey");

                String bizFlow = XJSONUtil.getValue(params, "bizFlow");
                String nextbiz = BizUtil.flowCode2BizName(bizFlow);

                // Flow state is saved before the step-specific checks, so it is kept even when
                // INIT's later checks fail or BINQUERY returns without replying.
                session.setBizFlow(bizFlow);
                session.setNextBiz(nextbiz);
                session.updateBiz(nextbiz, bizFlow);
                switch (step) {
                    case CHKSMS:
                        // CHKSMS, VERIFY, IDVERIFY, BIND, SMS, UPGRADEACCT and UNBIND each reply
                        // with just nextbiz when it is non-empty.
                        if (!ObTextUtils.isEmpty(nextbiz)) {
                            resultmap.put("nextbiz", nextbiz);
                        }
                        replySuccess(resultmap);
                        break;
                    case VERIFY:
                        if (!ObTextUtils.isEmpty(nextbiz)) {
                            resultmap.put("nextbiz", nextbiz);
                        }
                        replySuccess(resultmap);
                        break;
                    case IDVERIFY:
                        if (!ObTextUtils.isEmpty(nextbiz)) {
                            resultmap.put("nextbiz", nextbiz);
                        }
                        replySuccess(resultmap);
                        break;
                    case BIND:
                        if (!ObTextUtils.isEmpty(nextbiz)) {
                            resultmap.put("nextbiz", nextbiz);
                        }
                        replySuccess(resultmap);
                        break;
                    case INIT:
                        sid = XJSONUtil.getValue(params, "sid");
                        String devID = XJSONUtil.getValue(params, "deviceID");
                        String sign_str = XJSONUtil.getValue(params, "secSign");
                        // Both sid and sessionKey are required; if either is missing, P00101 is
                        // sent before SID is stored or the engine is touched.
                        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(sessionKey)) {
                            XLogger.d(" sid or session key is empty !!!");
                            replyError("P00101", "系统错误，请联系示例机构客服");
                            return;
                        }
                        // SID is stored before the signature check, so it stays even if
                        // verification below fails.
                        session.putParam("SID", sid);

                        //加密模块
                        if (!TextUtils.isEmpty(devID))
                            cryptoHelper.setDeviceId(session.getContext(), devID);
                        // The session key arrives encrypted; the engine decrypts it and installs
                        // it with secSign, after setting the device id when one was sent.
                        String eskey = cryptoHelper.decrypt(sessionKey);
                        cryptoHelper.updateSessionKey(eskey, sign_str);

                        if (!this.verifyResponseSign(response)) {
                            return;
                        }

                        String agreementsVerify = XJSONUtil.getValue(params, "verifyAgreements");
                        if (ObTextUtils.isNotEmpty(agreementsVerify)) {
                            // Agreement texts arrive Base64-encoded and are returned decoded,
                            // using the platform default charset; a malformed value makes
                            // Base64.decode throw IllegalArgumentException out of onResult.
                            byte[] buf = Base64.decode(agreementsVerify, Base64.DEFAULT);
                            if (buf != null) {
                                resultmap.put("AGREEMENTS_VERIFY", new String(buf));
                            }
                        }

                        String agreementsBind = XJSONUtil.getValue(params, "bindAgreements");
                        if (ObTextUtils.isNotEmpty(agreementsBind)) {
                            byte[] buf = Base64.decode(agreementsBind, Base64.DEFAULT);
                            if (buf != null) {
                                resultmap.put("AGREEMENTS_BIND", new String(buf));
                            }
                        }

                        if (!ObTextUtils.isEmpty(nextbiz)) {
                            resultmap.put("nextbiz", nextbiz);
                        }

                        replySuccess(resultmap);
                        break;
                    case CHKPWD:
                        if (!ObTextUtils.isEmpty(nextbiz)) {
                            resultmap.put("nextbiz", nextbiz);
                        }
                        replySuccess(resultmap);
                        break;
                    case SMS:
                        if (ObTextUtils.isNotEmpty(nextbiz)) {
                            resultmap.put("nextbiz", nextbiz);
                        }
                        replySuccess(resultmap);
                        break;
                    case BINQUERY:
                        if (!ObTextUtils.isEmpty(nextbiz)) {
                            resultmap.put("nextbiz", nextbiz);
                        }

                        String bankname = XJSONUtil.getValue(params, "bankName");
                        String bankcardname = XJSONUtil.getValue(params, "cardName");
                        String cardtype=XJSONUtil.getValue(params, "cardType");
                        // BINQUERY needs both bankName and cardName; if either is empty, it
                        // returns with no reply at all and CARD_TYPE is left unchanged.
                        if (TextUtils.isEmpty(bankname) || TextUtils.isEmpty(bankcardname)) {
                            return;
                        }

                        // 存储cardtype
                        session.putParam("CARD_TYPE", cardtype);

                        // cardName is only checked, not returned; the reply carries bankName,
                        // cardType and nextbiz when present.
                        resultmap.put("bankName", bankname);
                        resultmap.put("cardType", cardtype);
                        replySuccess(resultmap);
                        break;
                    case UPGRADEACCT:
                        if (!ObTextUtils.isEmpty(nextbiz)) {
                            resultmap.put("nextbiz", nextbiz);
                        }
                        replySuccess(resultmap);
                        break;
                    case UNBIND:
                        if (!ObTextUtils.isEmpty(nextbiz)) {
                            resultmap.put("nextbiz", nextbiz);
                        }
                        replySuccess(resultmap);
                        break;
                    case QUERYLICENSE:
                        // The Agreements array is returned as JSON text under "agreements";
                        // without it the map is empty, and nextbiz is not included for this step.
                        JSONArray agreementlist = XJSONUtil.getArray(params, "Agreements");
                        if (agreementlist != null) {
                            resultmap.put("agreements", agreementlist.toString());
                        }
                        replySuccess(resultmap);
                        break;
                    case QUERYACCTLIST:
                        JSONArray obj = XJSONUtil.getArray(params, "bind_accts");
                        if (obj != null) {
                            obj.length();
                        }
                        break;
                    default:
                        break;
                }
                break;

        }
    }


    /**
     * 对服务器返回的结果进行验签
     */
    private boolean verifyResponseSign(String response) {
        // Wraps checkSignature and posts P00103 on failure, so callers only need to return when it
        // gives false.
        boolean flag = checkSignature(response);
        XLogger.d(" verfiy sign result=" + flag);
        if (!flag) {
            replyError("P00103", "系统错误，请联系示例机构客服");
        }
        return flag;
    }

    /**
     * Returns null when parsing throws, for example on malformed or empty text; callers treat null
     * as a system error.
     */
    private JSONObject parseResponse(String s) {
        JSONObject json = null;
        try {
            json = new JSONObject(s);
        } catch (Exception e) {
            XLogger.e("JSON转换失败!!");
        }
        return json;
    }

    /**
     * Rebuilds the signed string by merging the top-level fields with those inside params,
     * dropping binary fields and decrypting sensitive fields. It then compares the engine's SHA-1
     * digest of that string with the server's sign.
     */
    private final boolean checkSignature(String response) {
        Map<String, String> params = Collections
                .synchronizedMap(new HashMap<String, String>());

        JSONObject json = this.parseResponse(response);
        if (json == null)
            return false;

        params.putAll(XJSONUtil.convertJsonToMap(json));

        // 解析params，二次解析相同key会覆盖第一次解析的值
        params.putAll(XJSONUtil.convertJsonToMap(XJSONUtil
                .getObject(json, "params")));

        // sign is read after the merge, so a sign inside params overrides a top-level one.
        String cloud_sign = params.get("sign");

        // 移除不参与验签的字段
        for (String key : RequestConfig.getInstance().getBinaryFields())
            params.remove(key);

        // 针对加密字段进行解密
        for (String key : params.keySet()) {
            //判断是否为加密字段，如果是，进行解密
            if (RequestConfig.getInstance().isSensitiveField(key)) {
                // Replacing the value of an existing key is not a structural change, so the keySet
                // iteration can continue while decrypted values are written back.
                String value = params.get(key);
                if (ObTextUtils.isNotEmpty(value)) {
                    params.put(key, cryptoHelper.decrypt(value));
                }
            }
        }

        //生成明文串
        String in_str = SignUtils.sha1InputString(params);
        String local_sign = cryptoHelper.digestSha1(in_str);
        // A missing or empty server sign fails the check; otherwise the comparison is exact and
        // case-sensitive.
        if (ObTextUtils.isNotEmpty(cloud_sign)) {
            return cloud_sign.equals(local_sign);
        }
        return false;
    }

    public final HashMap<String, String> getResultMap() {

        return null;
    }

}

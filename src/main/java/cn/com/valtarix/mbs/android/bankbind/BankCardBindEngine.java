/*
 * Drives bank-card binding, verification, password, OCR, liveness and unbinding steps for a
 * WebView page, answering each step through showMessage with a JSON reply that usually carries a
 * "flag" of "Y" or "N". When processType is "superviseProcess" the work goes to SDKClient,
 * otherwise to MAClient; the SDK client is created once fetchSession obtains a session, the MA
 * client in startBinding. Most public entry points store callbackId and a currentOp number, then
 * call a client on the main thread; the client's reply lands in mainHandler, which picks the reply
 * shape from message.what and from whatever currentOp and callbackId hold at that moment.
 * Unbinding after an SMS check runs a separate step chain through queryHandler and queryOp. Other
 * entries open camera, liveness and password activities, register one-shot callbacks on shared
 * singletons, and post HTTP requests for sessions, card lists, face checks and password tracking.
 */
package cn.com.valtarix.mbs.android.bankbind;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.com.valtarix.facedetector.DetectCallback;
import cn.com.valtarix.facedetector.DetectEngine;
import cn.com.valtarix.facedetector.LivenessActivity;
import cn.com.valtarix.guarder.MessageRelay;
import cn.com.valtarix.maclient.MAClient;
import cn.com.valtarix.maclient.MessageDispatcher;
import cn.com.valtarix.mbs.android.api.ResponseCallback;
import cn.com.valtarix.mbs.android.api.ServiceRequests;
import cn.com.valtarix.mbs.android.bridge.BaseEngine;
import cn.com.valtarix.mbs.android.bridge.DialogCallback;
import cn.com.valtarix.mbs.android.model.TokenRequest;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;
import cn.com.valtarix.mbs.util.DialogUtil;
import cn.com.valtarix.mbs.util.ImageUtil;
import cn.com.valtarix.mbs.util.JsonUtil;
import cn.com.valtarix.mbs.util.AntiFraudEngine;
import cn.com.altenix.maclient.CallbackDispatcher;
import cn.com.altenix.maclient.SDKClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtarix.mbs.R;
import com.valtarix.ocr.CameraPhotoActivity;
import com.valtarix.ocr.CameraPreviewActivity;
import com.valtarix.ocr.MaOcrInstance;
import com.brinevik.net.UrlHelper;
import com.brinevik.http2.HttpManager;
import com.brinevik.http2.ObjectResponseHandler;
import com.brinevik.net.params.DefaultRequestParams;
import com.brinevik.net.params.RequestParams;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.activity.CustomPWDActivity;
import com.brinevik.mbank.app.android.model.BindCardItem;
import com.brinevik.mbank.app.android.model.ImageCheckResult;
import com.brinevik.mbank.app.android.model.ListItem;
import com.brinevik.mbank.app.android.model.TrackingResult;
import com.brinevik.mbank.app.android.model.card.CardQueryResult;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.utils.BitmapCodec;
import com.brinevik.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 银行卡绑定、管理
 */
public class BankCardBindEngine extends BaseEngine {

    /**
     * Created in startBinding on the non-supervise path and then reused; verifyBankCard,
     * queryBankInfo, requestSms, bindCard, startFaceDetect, setPassword, checkSmsCode and the
     * unbind steps dereference it without a null check, so startBinding must have run first on
     * that path.
     */
    private MAClient maClient;
    /**
     * Created in fetchSession once a token or sid arrives, or in upgradeAccount when none exists;
     * every supervise-path call except startIdOcr and upgradeAccount uses it without a null check.
     */
    private SDKClient sdkClient;
    /**
     * Compared only with "superviseProcess": that value routes calls to sdkClient and tracked
     * password results to CallbackDispatcher, while any other value, null included, routes to
     * maClient and MessageDispatcher. trackPasswordEvent reads it when the tracking reply arrives,
     * not when the request is sent.
     */
    private String processType;
    /**
     * Business type passed to maClient.init and getSms; mainHandler's currentOp 8 branches give
     * "01", "04" and "05" their own handling, and both unbind paths overwrite it with "03" before
     * the unbind.
     */
    private String operationType;
    /**
     * Id of the page callback that receives the next reply; most entry points overwrite it, and
     * the handlers read this field at reply time rather than the id of the call that started the
     * work.
     */
    private String callbackId;
    /**
     * Session passed to maClient.init; filled by setSessionId, by checkSession when the page
     * supplies one, or by fetchSessionId from the server's sid.
     */
    private String sessionId;
    /**
     * Session from fetchSession, the tokenId when present and otherwise the sid; used only to
     * initialise sdkClient.
     */
    private String sdkSessionId;
    /**
     * Index of the card to remove, taken from the bindCardList lookup or from the matching
     * BIND_CARDS_LIST entry, and handed to maClient.unbind.
     */
    private String cardIndex;
    /**
     * Name and id number kept by startFaceCheck so checkFaceImage can send them with the liveness
     * image, which arrives later in a callback.
     */
    private String customerName;
    private String idNumber;
    /**
     * Shown as TITLE_TEXT on CustomPWDActivity; startPasswordSetup replaces any page-supplied
     * title with a string resource.
     */
    private String titleText;
    /**
     * itemType of the latest checkSmsCode; when it is "unBind", an SMS check success starts
     * queryBindCardForUnbind instead of replying to the page.
     */
    private String smsAction;
    /**
     * 0 until setPassword sets it to 1, and nothing in this class sets it back. In the "04"
     * password branches 0 means the old-password check, where a 255 success adds phoneNum and a
     * failure shows only a dialog; 1 means setting the new password, where results carry nothing
     * but the flag.
     */
    private int passwordStep = 0;
    /**
     * Selects the mainHandler branch for the next client reply: 0 session or init, 1 and 2 front
     * and back ID OCR, 3 verification, 4 bank info, 5 SMS request, 6 bind, 7 face detection, 8
     * password, 9 SMS check, 11 unbind, 12 photograph, 13 account upgrade. No entry sets 10, so
     * such a value would fall to the default branches.
     */
    private int currentOp = 0;
    /**
     * Step of the unbind chain read by queryHandler: 1 match the card from BIND_CARDS_LIST, 2
     * initialisation done, 3 unbind done; initQuery sets it before each init.
     */
    private int queryOp = 0;
    /**
     * Sent as pwdCheckFlag when a password check is tracked; the tracking failure path compares
     * against the literal "0", which equals pwdCheckFailFlag.
     */
    private String pwdCheckSuccessFlag = "1";
    private String pwdCheckFailFlag = "0";

    // MA/SDK 业务操作结果处理，按 currentOp 分发
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        // Skipping super.dispatchMessage drops the whole message, posted Runnables included, once
        // the activity is gone, so neither handleMessage nor a postDelayed task touches a finished
        // page.
        @Override
        public void dispatchMessage(Message message) {
            if (isActivityAlive()) {
                super.dispatchMessage(message);
            }
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (isActivityAlive() && webView != null) {
                // Expects a HashMap or null in message.obj; any other type would fail this cast.
                HashMap result = (HashMap) message.obj;
                // A null map means a network failure for every what except 255, whose answer is
                // carried in arg1; for 255 an empty map is substituted below so flags can still be
                // added.
                if (result == null && message.what != 255) {
                    DialogUtil.showToast(activity, "OP0001", "网络连接异常，请您稍后重试！");
                    return;
                }
                if (result == null) {
                    result = new HashMap<>();
                }
                int what = message.what;
                // what 0 replies as success, 2 as session time-out, 8 as missing authority, 255 as
                // an arg1-coded result for face detection and password, and every other value as a
                // failure carrying retCode and retMsg.
                if (what == 0) {
                    switch (currentOp) {
                        case 0:
                            result.put("flag", "Y");
                            showMessage(callbackId, toJsonString(result));
                            break;
                        case 1:
                            // OCR image data is passed through ImageUtil.formatImageData before it
                            // reaches the page, the same formatting encodeImage applies to camera
                            // files.
                            result.put("image", ImageUtil.formatImageData((String) result.get("image")));
                            showMessage(callbackId, toJsonString(result));
                            break;
                        case 2:
                            // Only MA results are touched here: a non-empty issuAut is copied
                            // under the key issuingAuthority, keeping issuAut as well, while
                            // supervise results pass through unchanged apart from the image.
                            if (!"superviseProcess".equals(processType)) {
                                String issuAut = (String) result.get("issuAut");
                                if (!TextUtils.isEmpty(issuAut)) {
                                    result.put("issuingAuthority", issuAut);
                                }
                            }
                            result.put("image", ImageUtil.formatImageData((String) result.get("image")));
                            showMessage(callbackId, toJsonString(result));
                            break;
                        case 3:
                            result.put("flag", "Y");
                            showMessage(callbackId, toJsonString(result));
                            break;
                        case 4:
                            // Bank-info success returns the client map as it is, with no flag
                            // added.
                            showMessage(callbackId, toJsonString(result));
                            break;
                        case 5:
                            // A successful SMS request shows a confirmation dialog as well as
                            // replying Y.
                            DialogUtil.showMessage(activity, getStringRes(R.string.hint_note_verification_code_success));
                            result.put("flag", "Y");
                            showMessage(callbackId, toJsonString(result));
                            break;
                        case 6:
                            result.put("flag", "Y");
                            showMessage(callbackId, toJsonString(result));
                            break;
                        case 7:
                            result.put("flag", "Y");
                            showMessage(callbackId, toJsonString(result));
                            break;
                        case 8:
                            // Password results for operation types other than "01", "04" and "05"
                            // reply Y whatever arg1 holds.
                            if (!"01".equals(operationType) && !"04".equals(operationType) && !"05".equals(operationType)) {
                                result.put("flag", "Y");
                                showMessage(callbackId, toJsonString(result));
                                break;
                            }
                            // arg1 0 replies Y; for "04" after setPassword (passwordStep 1) the
                            // map is cleared first, so the page gets only {"flag":"Y"}.
                            if (message.arg1 == 0) {
                                if ("04".equals(operationType) && passwordStep != 0) {
                                    result.clear();
                                }
                                result.put("flag", "Y");
                                showMessage(callbackId, toJsonString(result));
                                break;
                            }
                            // arg1 1 sends nothing to the page and brings WebViewActivity back
                            // with CLEAR_TOP, removing the activities above it; any other arg1
                            // does nothing.
                            if (message.arg1 == 1) {
                                Intent starter = createIntent(WebViewActivity.class);
                                starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(starter);
                            }
                            break;
                        case 9:
                            // During an SMS check for "unBind" the page gets no reply here; any
                            // later reply comes from the card lookup or the queryHandler chain it
                            // starts.
                            if ("unBind".equals(smsAction)) {
                                queryBindCardForUnbind();
                                break;
                            }
                            result.put("flag", "Y");
                            showMessage(callbackId, toJsonString(result));
                            break;
                        case 11:
                            result.put("flag", "Y");
                            // Unbind success adds a localised text as msg alongside the flag.
                            result.put("msg", getStringRes(R.string.text_unbind_success));
                            showMessage(callbackId, toJsonString(result));
                            break;
                        case 12:
                            result.put("flag", "Y");
                            showMessage(callbackId, toJsonString(result));
                            break;
                        case 13:
                            result.put("flag", "Y");
                            showMessage(callbackId, toJsonString(result));
                            break;
                        default:
                            break;
                    }
                } else if (what == 2) {
                    DialogUtil.showMessage(activity, getStringRes(R.string.hint_session_time_out));
                } else if (what == 8) {
                    DialogUtil.showMessage(activity, getStringRes(R.string.hint_request_authority_fail));
                } else if (what == 255) {
                    // Only currentOp 7 and 8 act on what 255; a 255 reply for any other step is
                    // ignored.
                    switch (currentOp) {
                        case 7:
                            // For face detection, arg1 0 means Y and any other value N.
                            if (message.arg1 == 0) {
                                result.put("flag", "Y");
                                showMessage(callbackId, toJsonString(result));
                                break;
                            }
                            result.put("flag", "N");
                            showMessage(callbackId, toJsonString(result));
                            break;
                        case 8:
                            // Other operation types ignore a 255 password reply entirely, unlike
                            // the what 0 path which replies Y for them.
                            if (!"01".equals(operationType) && !"04".equals(operationType)
                                    && !"05".equals(operationType)) {
                                break;
                            }
                            if (message.arg1 == 0) {
                                // For "04", step 0 returns the user id as phoneNum and step 1
                                // returns only the flag. Example: passwordStep 0 and arg1 0 give
                                // {"phoneNum": the user id, "flag":"Y"}.
                                if ("04".equals(operationType)) {
                                    if (passwordStep == 0) {
                                        result.put("phoneNum", UserManager.getInstance().getUserInfo().getUserId());
                                    } else {
                                        result.clear();
                                    }
                                }
                                result.put("flag", "Y");
                                showMessage(callbackId, toJsonString(result));
                                break;
                            }
                            if (message.arg1 == 1) {
                                Intent starter = createIntent(WebViewActivity.class);
                                starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(starter);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // msg, retMsg and retCode are read before MSG is filled in below, so the
                    // branches that use msg see the value the client sent, possibly empty.
                    String msg = (String) result.get("MSG");
                    String retMsg = (String) result.get("retMsg");
                    String retCode = (String) result.get("retCode");
                    // 999999 shows its own dialog in addition to whatever the currentOp branch
                    // then does.
                    if ("999999".equals(retCode)) {
                        DialogUtil.showMessage(activity, getStringRes(R.string.hint_other_bank_inavailable));
                    }
                    if (StringUtils.isEmpty(msg)) {
                        // A missing MSG is built from retCode and retMsg by
                        // DialogUtil.buildMessage, so the map sent to the page carries an MSG
                        // entry.
                        result.put("MSG", DialogUtil.buildMessage(retCode, retMsg));
                    }
                    switch (currentOp) {
                        case 0:
                            // Code 000090 replies with the flag "YKH" instead of "N".
                            if ("000090".equals(retCode)) {
                                result.put("flag", "YKH");
                                showMessage(callbackId, toJsonString(result));
                                break;
                            }
                            result.put("flag", "N");
                            showMessage(callbackId, toJsonString(result));
                            break;
                        case 1:
                            // Front OCR failures only show a dialog and never reply; retCode and
                            // retMsg are joined with no separator, otherwise the client's MSG is
                            // shown.
                            if (!TextUtils.isEmpty(retMsg)) {
                                DialogUtil.showMessage(activity, retCode + retMsg);
                                break;
                            }
                            DialogUtil.showMessage(activity, msg);
                            break;
                        case 2:
                            // P00005 on the back-side OCR asks for the front of the ID card to be
                            // photographed.
                            if ("P00005".equals(retCode)) {
                                DialogUtil.showMessage(activity, getStringRes(R.string.hint_please_photo_front_idcard));
                                break;
                            }
                            if (!StringUtils.isEmpty(retMsg)) {
                                DialogUtil.showMessage(activity, retCode + retMsg);
                                break;
                            }
                            DialogUtil.showMessage(activity, msg);
                            break;
                        case 3:
                            // Two verification codes only show a dialog and close the wait dialog;
                            // every other verification failure replies N with the map.
                            if ("000130".equals(retCode)) {
                                DialogUtil.showMessage(activity, getStringRes(R.string.hint_please_photo_back_idcard));
                                dismissWaitDialog();
                                break;
                            }
                            if ("P00005".equals(retCode)) {
                                DialogUtil.showMessage(activity, getStringRes(R.string.hint_data_recognition_erro));
                                dismissWaitDialog();
                                break;
                            }
                            result.put("flag", "N");
                            showMessage(callbackId, toJsonString(result));
                            break;
                        case 4:
                            result.put("flag", "N");
                            showMessage(callbackId, toJsonString(result));
                            break;
                        case 5:
                            // An SMS request failure shows a dialog only; the page callback is not
                            // called.
                            DialogUtil.showMessage(activity, getStringRes(R.string.hint_note_verification_code_fail));
                            break;
                        case 6:
                            result.put("flag", "N");
                            showMessage(callbackId, toJsonString(result));
                            break;
                        case 7:
                            result.put("flag", "N");
                            showMessage(callbackId, toJsonString(result));
                            break;
                        case 8:
                            // Password failures reply with just {"flag":"N"}; the client's retCode
                            // and retMsg are dropped from the reply.
                            result.clear();
                            result.put("flag", "N");
                            if ("01".equals(operationType)) {
                                DialogUtil.showMessage(activity, getStringRes(R.string.hint_password_setting_fail));
                                showMessage(callbackId, toJsonString(result));
                                break;
                            }
                            if ("04".equals(operationType)) {
                                // Old-password failure ("04", step 0) only shows a dialog; step 1
                                // replies N and then shows the setting-failed dialog.
                                if (passwordStep == 0) {
                                    DialogUtil.showMessage(activity, getStringRes(R.string.hint_old_password_incorrect));
                                    break;
                                }
                                if (1 == passwordStep) {
                                    result.clear();
                                    result.put("flag", "N");
                                    showMessage(callbackId, toJsonString(result));
                                    DialogUtil.showMessage(activity, getStringRes(R.string.hint_password_setting_fail));
                                }
                                break;
                            }
                            // Types other than "01" and "04", "05" included, reply N without a
                            // dialog.
                            showMessage(callbackId, toJsonString(result));
                            break;
                        case 9:
                            result.put("flag", "N");
                            showMessage(callbackId, toJsonString(result));
                            // SMS check failure replies N and shows retCode and retMsg separated
                            // by a space, e.g. retCode "123" and retMsg "x" give "123 x".
                            DialogUtil.showMessage(activity, retCode + " " + retMsg);
                            break;
                        case 11:
                            result.put("flag", "N");
                            // An empty client message falls back to a server-exception string.
                            result.put("msg",
                                    TextUtils.isEmpty(msg) ? getStringRes(R.string.hint_centre_server_exception) : msg);
                            showMessage(callbackId, toJsonString(result));
                            break;
                        case 12:
                            result.put("flag", "N");
                            // Photograph failure puts code and message into one msg string, joined
                            // by a space.
                            result.put("msg", retCode + " " + retMsg);
                            showMessage(callbackId, toJsonString(result));
                            break;
                        case 13:
                            result.put("flag", "N");
                            // Upgrade failure returns code and message as separate errorCode and
                            // errorMsg keys, beside MSG.
                            result.put("errorCode", retCode);
                            result.put("errorMsg", retMsg);
                            showMessage(callbackId, toJsonString(result));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    // 解绑流程中 MA 初始化及绑卡列表查询结果处理，按 queryOp 分发
    private Handler queryHandler = new Handler(Looper.getMainLooper()) {
        // Same lifetime gate as mainHandler: messages and posted tasks are dropped after the
        // activity dies.
        @Override
        public void dispatchMessage(Message message) {
            if (isActivityAlive()) {
                super.dispatchMessage(message);
            }
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what == 0) {
                // queryOp drives the unbind sequence. 1 reads the bound-card list and starts init
                // with queryOp 2. A success at 2 moves the state to 3 and unbinds the matched card,
                // and a success at 3 reports the unbind as done.
                switch (queryOp) {
                    case 1: {
                        DialogUtil.showMessage(activity, getStringRes(R.string.text_get_data_success));
                        // BIND_CARDS_LIST holds a JSON array string, parsed into BindCardItem
                        // objects with Gson.
                        List list = (List) new Gson()
                                .fromJson((String) ((HashMap) message.obj).get("BIND_CARDS_LIST"),
                                        new TypeToken<List<BindCardItem>>() {}.getType());
                        // The card to unbind is the user's LIST entry at index 3; without a card
                        // number there the step ends with no reply.
                        if (((ListItem) UserManager.getInstance().getUserInfo().getLIST().get(3)).getCardNo() != null) {
                            String cardNo = ((ListItem) UserManager.getInstance().getUserInfo().getLIST().get(3))
                                    .getCardNo();
                            for (int index = 0; index < list.size(); index++) {
                                String itemCardNo = ((BindCardItem) list.get(index)).getCardNo();
                                // 按卡号后四位匹配
                                if (cardNo.substring(cardNo.length() - 4, cardNo.length())
                                        .equals(itemCardNo.substring(itemCardNo.length() - 4, itemCardNo.length()))) {
                                    DialogUtil.showMessage(activity,
                                            getStringRes(R.string.text_bank_card) + ((BindCardItem) list.get(index)).getCardIndex());
                                    cardIndex = ((BindCardItem) list.get(index)).getCardIndex();
                                    operationType = "03";
                                    // Re-initialises the MA client on queryHandler with
                                    // operationType "03"; its success is read as step 2.
                                    initQuery(2);
                                    return;
                                }
                            }
                        }
                        // No matching card ends the chain without a reply to the page.
                        break;
                    }
                    case 2:
                        // queryOp moves to 3 before unbind so that a following success on this
                        // handler is read as the unbind result.
                        queryOp = 3;
                        maClient.unbind("00010002", UserManager.getInstance().getUserInfo().getLOGIN_NAME(), cardIndex, "");
                        break;
                    case 3:
                        DialogUtil.showMessage(activity, getStringRes(R.string.text_unbind_success));
                        break;
                    default:
                        break;
                }
            } else if (what == 2) {
                DialogUtil.showMessage(activity, getStringRes(R.string.hint_session_time_out));
            } else {
                // Failures show a step-specific dialog; only an unbind failure at step 3 also
                // sends "N" to the page.
                switch (queryOp) {
                    case 1:
                        DialogUtil.showMessage(activity, getStringRes(R.string.hint_sdk_init_data_fail));
                        break;
                    case 2:
                        DialogUtil.showMessage(activity, getStringRes(R.string.text_get_data_fail));
                        break;
                    case 3:
                        DialogUtil.showMessage(activity, getStringRes(R.string.text_unbind_fail));
                        showMessage(callbackId, "N", 1);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public BankCardBindEngine(Activity activity, WebView view, DialogCallback callback) {
        super(activity, view, callback);
    }

    /**
     * The stored session is used by the next maClient.init, in startBinding and initQuery.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Clears queued results and tasks from both handlers and nulls them, so no queued reply
     * reaches the page after release; entries that pass or use mainHandler afterwards get null.
     */
    @Override
    public void release() {
        super.release();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (queryHandler != null) {
            queryHandler.removeCallbacksAndMessages(null);
            queryHandler = null;
        }
    }

    /**
     * Begins a flow with currentOp 0. On the supervise path the session is fetched over HTTP and
     * sdkClient is initialised once it arrives; otherwise maClient is initialised at once with the
     * sessionId set earlier. Either way the init result reaches mainHandler: success replies Y,
     * code 000090 gives YKH, other failures N.
     */
    public void startBinding(String callbackId, final String bankbindId, final String itemType) {
        currentOp                                = 0;
        this.callbackId                          = callbackId;   // 标示当前回调id
        this.processType                         = bankbindId;
        this.operationType                       = itemType;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if ("superviseProcess".equals(bankbindId)) {
                    // 获取session任务
                    fetchSession(itemType);
                } else {
                    // The MA client is kept across calls and initialised with the user id and
                    // stored sessionId, reporting to mainHandler.
                    String userId = UserManager.getInstance().getUserInfo().getUserId();
                    if (maClient == null) {
                        maClient = MAClient.newMAClient();
                    }
                    // MA SDK调用
                    maClient.init(activity, mainHandler, 0, "00010002", userId, sessionId, itemType);
                }
            }
        });
    }

    /**
     * ocrType "front" selects currentOp 1 and the front scan; any other value selects 2 and the
     * back. A missing client skips the scan silently, but the wait dialog is dismissed in every
     * case.
     */
    public void startIdOcr(String callbackId, final String bankbindId, final String ocrType) {
        this.callbackId                          = callbackId;   // 标示当前回调id
        this.processType                         = bankbindId;
        // OCR识别
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if ("front".equals(ocrType)) {
                    currentOp = 1;
                    if ("superviseProcess".equals(bankbindId)) {
                        // 监管模式下的SDK识别调用
                        if (null != sdkClient) {
                            // The supervise SDK receives the host activity as a WebViewActivity;
                            // this cast fails for any other host, as it does in startPhotograph.
                            sdkClient.startOcr((WebViewActivity)activity, "YOUR_OCR_APP_KEY", "OCR4ID");
                        }
                    } else {
                        // 对应MA识别接口
                        if (null != maClient) {
                            // The boolean picks the side: true in the front branch, false in the
                            // back branch.
                            maClient.startIdOcr(activity, "YOUR_OCR_APP_KEY", true);
                        }
                    }
                } else {
                    currentOp = 2;
                    // 啟動身份證反面識別
                    if ("superviseProcess".equals(bankbindId)) {
                        if (sdkClient != null) {
                            sdkClient.startOcr((WebViewActivity)activity, "YOUR_OCR_APP_KEY", "OCR4IDBACK");
                        }
                    } else {
                        if (null != maClient) {
                            maClient.startIdOcr(activity, "YOUR_OCR_APP_KEY", false);
                        }
                    }
                }
                dismissWaitDialog();
            }
        });
    }

    /**
     * Sends the identity check with currentOp 3; the reply lands in mainHandler, where codes
     * 000130 and P00005 only raise dialogs. The extra fields start from the JSON in
     * messageUpContent, with issuing authority and validity dates added.
     */
    public void verifyBankCard(String callbackId, final String bankbindId, final String name, final String cardNo,
                               final String mobile, final String certNo, final String issuingAuthority,
                               final String idNumber, final String itemType, final String messageUpContent) {
        currentOp = 3;
        this.callbackId                          = callbackId;   // 标示当前回调id
        this.processType                         = bankbindId;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> initMAParameters = JsonUtil.jsonToMap(messageUpContent);
                initMAParameters.put("issuAut", issuingAuthority);
                // SysClientJs hands idNo, custName, issueDate, expireDate, issuingAuthority, phone
                // in the positions name, cardNo, mobile, certNo, issuingAuthority, idNumber.
                initMAParameters.put("startDate", mobile);
                initMAParameters.put("endDate", certNo);
                // 监管模式下的SDK客户端调用
                if ("superviseProcess".equals(bankbindId)) {
                    // Supervise path: "VERIFY" also puts the customer name (passed as cardNo)
                    // under name, "IDVERIFY" calls IDVerify, and any other itemType calls nothing,
                    // so no reply comes back.
                    if ("VERIFY".equals(itemType)) {
                        initMAParameters.put("name", cardNo);
                        sdkClient.verify(itemType, null, name, idNumber, initMAParameters);
                    } else if ("IDVERIFY".equals(itemType)) {
                        sdkClient.IDVerify(name, cardNo, name);
                    }
                } else {
                    // 对应MA客户端接口
                    maClient.verify(name, cardNo, itemType, null, initMAParameters);
                }
            }
        });
    }

    /**
     * currentOp 4: success returns the client's bank data unchanged, failure replies N with MSG
     * filled in.
     */
    public void queryBankInfo(String callbackId, final String bankbindId, final String cardNumber) {
        currentOp                                = 4;
        this.callbackId                          = callbackId;   // 标示当前回调id
        this.processType                         = bankbindId;
        // 银行卡信息查询
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if ("superviseProcess".equals(bankbindId)) {
                    sdkClient.queryBankInfo(cardNumber);
                } else {
                    maClient.queryBankInfo(cardNumber);
                }
            }
        });
    }

    /**
     * currentOp 5: both outcomes raise a dialog, and only success replies to the page. The MA call
     * reuses operationType from the last startBinding or checkSession.
     */
    public void requestSms(String callbackId, final String bankbindId, final String cardNumber, final String accountNumber) {
        currentOp                                = 5;
        this.callbackId                          = callbackId;   // 标示当前回调id
        this.processType                         = bankbindId;
        // 短信验证码请求
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if ("superviseProcess".equals(bankbindId)) {
                    // Both clients send the code to the phone (accountNumber); the MA client also
                    // takes the business type.
                    sdkClient.getSms(accountNumber);
                } else {
                    maClient.getSms(accountNumber, operationType);
                }
            }
        });
    }

    /**
     * currentOp 6: success replies Y, failure N. The card map always carries bankCode, cvn2,
     * validDate and orgCardNo taken from the shifted parameter positions.
     */
    public void bindCard(String callbackId, final String bankbindId, final String name, final String cardNumber,
                         final String accountNumber, final String bankCode, final String idNumber,
                         final String extra, final String itemType, final String messageUpContent) {
        currentOp                                = 6;
        this.callbackId                          = callbackId;   // 标示当前回调id
        this.processType                         = bankbindId;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // SysClientJs hands bankCode, cardNo, phoneNo, custName, msgCode, cvn2, validDate,
                // orgCardNo in the positions name, cardNumber, accountNumber, bankCode, idNumber,
                // extra, itemType, messageUpContent.
                HashMap<String, String> card = new HashMap<String, String>();
                card.put("bankCode", name);
                card.put("cvn2", extra);
                card.put("validDate", itemType);
                card.put("orgCardNo", messageUpContent);
                if ("superviseProcess".equals(bankbindId)) {
                    // Only the supervise SDK receives the SMS code; the MA client checked it before.
                    sdkClient.bind(SDKClient.BIZ_BIND, cardNumber, null, accountNumber, idNumber, null, card);
                } else {
                    // MA argument order here is custName (arriving in bankCode), null, phoneNo,
                    // cardNo, bankCode (arriving in name), null, then the card map.
                    maClient.bind(bankCode, null, accountNumber, cardNumber, name, null, card);
                }
            }
        });
    }

    /**
     * currentOp 7: the result can come as what 0 (Y), as what 255 where arg1 0 gives Y and other
     * values N, or as a failure (N).
     */
    public void startFaceDetect(String callbackId, final String bankbindId) {
        currentOp = 7;
        this.callbackId                          = callbackId;
        this.processType                         = bankbindId;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if ("superviseProcess".equals(bankbindId)) {
                    sdkClient.startFaceDetect(activity, 0);
                } else {
                    maClient.startFaceDetect(activity, 0);
                }
            }
        });
    }

    /**
     * Sets currentOp 8 and passwordStep 1 before opening the password page, so a "04" reply is
     * treated as the new-password step. The user is marked for forced logout before the page
     * opens, and this method does not clear that mark.
     */
    public void setPassword(String callbackId, final String bankbindId, final String mode) {
        currentOp = 8;
        passwordStep                             = 1;
        this.callbackId                          = callbackId;
        this.processType                         = bankbindId;
        UserManager.getInstance().setForceLogout(true);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if ("superviseProcess".equals(bankbindId)) {
                    sdkClient.startPasswordSetting(activity, 1, mode, CustomPWDActivity.class);
                } else {
                    maClient.startPasswordSetting(activity, 1, mode, CustomPWDActivity.class);
                }
                dismissWaitDialog();
            }
        });
    }

    /**
     * currentOp 12 on the supervise SDK only: success replies Y, failure a msg joining code and
     * message. sdkClient must already exist.
     */
    public void startPhotograph(String callbackId) {
        currentOp = 12;
        this.callbackId                          = callbackId;   // 标示当前回调id
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                sdkClient.startPhotograph((WebViewActivity)activity, "YOUR_OCR_APP_KEY");
            }
        });
    }

    /**
     * Reopens the current activity's own class through startPage and immediately replies "Y" to
     * the given callback.
     */
    public void returnWithResult(final String callbackId) {
        this.callbackId                          = callbackId;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                startPage(activity.getClass());
                showMessage(callbackId, "Y", 1);
            }
        });
    }

    /**
     * Registers a MessageRelay callback, then opens CustomPWDActivity in scene 0 with the given
     * title. The callback is registered on the main thread while the page is started on the
     * calling thread.
     */
    public void verifyTradePassword(final String callbackId, String titleText) {
        this.callbackId                          = callbackId;   // 标示当前回调id
        this.titleText                           = titleText;
        try {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        MessageRelay.getInstance().setCallback(new cn.com.valtarix.guarder.ResultCallback() {
                            HashMap<String, String> pwdParams = new HashMap<String, String>();

                            @Override
                            public void onResult(int resultType, String result) {
                                // Only result type 0 is handled. A non-empty entry is sent as
                                // {"pwd": value}; the relay is acknowledged with 0 even when the
                                // entry is empty, and an empty entry sends nothing to the page.
                                if (resultType == 0) {
                                    try {
                                        if (!TextUtils.isEmpty(result)) {
                                            // 用户输入密码值
                                            pwdParams.put("pwd", result);
                                            if (null != webView) {
                                                // The reply goes out 200 ms later through
                                                // mainHandler, whose dispatch gate drops it if the
                                                // activity has died by then; webView is checked only
                                                // when posting.
                                                mainHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showMessage(callbackId, toJsonString(pwdParams));
                                                    }
                                                }, 200L);
                                            }
                                        }
                                        MessageRelay.getInstance().sendResult(0, "");
                                    } catch (Exception e) {
                                        Logger.error("PASOldEngine", "回掉报错");
                                    }
                                }
                            }
                        });
                        dismissWaitDialog();
                    } catch (Exception e) {
                        Logger.debug("PASOldEngine", "sdk校验密码错误");
                    }
                }
            });
            Intent starter = createIntent(CustomPWDActivity.class);
            starter.putExtra("TYPE_SCENE", 0);
            starter.putExtra("ENV_TAG", 0);
            starter.putExtra("TITLE_TEXT", titleText);
            startActivity(starter);
        } catch (Exception e) {
            Logger.error("PASOldEngine", "交易密码验密异常");
        }
    }

    /**
     * Opens the password page with an explicit result callback; each result hops back to the UI
     * thread and goes to handleSdkPasswordResult or handleMaPasswordResult. extra "Y" routes the
     * outcome through trackPasswordEvent first, and successEvent carries the tracking fields and
     * pageUrl.
     */
    public void setPasswordWithMode(String callbackId, final String bankbindId, final String successEvent, final int mode, final String extra) {
        currentOp                                = 8;
        this.callbackId                          = callbackId;
        this.processType                         = bankbindId;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Static flag on CustomPWDActivity: mode 1 sets false and any other mode, e.g. 2,
                // sets true; it stays set for later openings until changed.
                CustomPWDActivity.checkingPassword = mode != 1;
                if ("superviseProcess".equals(bankbindId)) {
                    sdkClient.startPasswordSetting(activity, mode, "", CustomPWDActivity.class, new cn.com.altenix.maclient.ResultCallback() {
                        @Override
                        public void onResult(final int resultCode, final HashMap<String, String> resultData) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handleSdkPasswordResult(successEvent, resultCode, extra, resultData, mode);
                                }
                            });
                        }
                    });
                } else {
                    maClient.startPasswordSetting(activity, mode, "", CustomPWDActivity.class, new cn.com.valtarix.maclient.ResultCallback() {
                        @Override
                        public void onResult(final int resultCode, final HashMap<String, String> resultData) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handleMaPasswordResult(successEvent, resultCode, extra, resultData);
                                }
                            });
                        }
                    });
                }
            }
        });
        // Runs on the calling thread straight after posting, not after the password page opens.
        dismissWaitDialog();
    }

    /**
     * currentOp 9 with smsAction set to itemType: success replies Y unless the action is "unBind",
     * failure replies N and shows code and message.
     */
    public void checkSmsCode(String callbackId, final String bankbindId, final String itemType, final String messageUpContent) {
        currentOp = 9;
        this.callbackId                          = callbackId;   // 标示当前回调id
        this.processType                         = bankbindId;
        this.smsAction                           = itemType;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if ("superviseProcess".equals(bankbindId)) {
                    sdkClient.checkSms(messageUpContent);
                } else {
                    maClient.checkSms(messageUpContent);
                }
            }
        });
    }

    /**
     * Looks up the card by number and, on the non-supervise path, unbinds it through maClient with
     * currentOp 11; see unbindByCardNumber.
     */
    public void unbindCard(final String callbackId, String bankbindId, final String cardNumber) {
        this.callbackId                          = callbackId;
        this.processType                         = bankbindId;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unbindByCardNumber(callbackId, cardNumber);
            }
        });
    }

    /** 返回客户信息供H5获取 */
    public void reportUserInfo(String callbackId, String cardNumber, String flag, String level) {
        // Built from cached user info plus the page's own card number, flag and level; no client
        // call and no state change, and the reply is sent synchronously.
        HashMap<String, String> params = new HashMap<>();
        params.put("name", UserManager.getInstance().getUserInfo().getIDNAME());
        params.put("cardNo", cardNumber);
        params.put("phoneNo", UserManager.getInstance().getUserInfo().getPHONENO());
        params.put("flag", flag);
        params.put("level", level);
        params.put("personId", UserManager.getInstance().getUserInfo().getIDNO());
        showMessage(callbackId, toJsonString(params));
    }

    /** 返回获取sessionId */
    public void checkSession(final String callbackId, String operation, String sessionIdUse) {
        this.callbackId                          = callbackId;
        this.operationType                       = operation;
        // The same map is filled and sent by whichever path runs, holding only flag.
        final HashMap params = new HashMap();
        // A non-empty session id from the page is stored and answered Y at once; otherwise
        // currentOp becomes 0 and a new sid is requested from the server.
        if (!StringUtils.isEmpty(sessionIdUse)) {
            this.sessionId = sessionIdUse;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    params.put("flag", "Y");
                    showMessage(callbackId, toJsonString(params));
                }
            });
            return;
        }
        currentOp = 0;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 请求 sessionID
                fetchSessionId(callbackId, params);
            }
        });
    }

    /** 跳转密码页面设置密码，设置成功之后执行回调 */
    public void startPasswordSetup(final String callbackId) {
        // Uses the relay protocol in scene 1: a type 3 result stores the entered password and
        // acknowledges it, and a later type 1 result sends {"pwd": ...} to the page and returns to
        // WebViewActivity. A type 1 without a prior type 3 does nothing.
        currentOp                                = 0;
        this.titleText                           = getStringRes(R.string.title_set_password_one_account);
        this.callbackId                          = callbackId;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 监听密码设置结果回调
                MessageRelay.getInstance().setCallback(
                        new cn.com.valtarix.guarder.ResultCallback() {
                            HashMap<String, String> pwdParams = new HashMap<String, String>();

                            @Override
                            public void onResult(int operateType, String result) {
                                switch (operateType) {
                                case 1:
                                    if (pwdParams.size() > 0) {
                                        showMessage(callbackId, toJsonString(pwdParams));
                                        Intent starter = createIntent(WebViewActivity.class);
                                        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(starter);
                                    }
                                    break;
                                case 3:
                                    pwdParams.put("pwd", result);
                                    MessageRelay.getInstance().sendResult(0, "");
                                    break;
                                default:
                                    break;
                                }
                            }
                        });
                // Scene 1 here against scene 0 in verifyTradePassword; both open with ENV_TAG 0.
                Intent starter = createIntent(CustomPWDActivity.class);
                starter.putExtra("TYPE_SCENE", 1);
                starter.putExtra("ENV_TAG", 0);
                starter.putExtra("TITLE_TEXT", titleText);
                startActivity(starter);
            }
        });
    }

    /**
     * Reads a card or ID with the camera preview page. Unlike most entries it leaves callbackId
     * and currentOp alone; the callback id is captured in the OCR callback instead.
     */
    public void startOcrScan(final String callbackId, final String ocrType) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MaOcrInstance.getMaOcr().setOcrCallback(new MaOcrInstance.MaOcrCallback() {
                    @Override
                    public void notifyMaOcrResult(int result, HashMap<String, String> data) {
                        // 如果取消，不会返回数据
                        if (null == data) {
                            showMessage(callbackId, "N", 1);
                            return;
                        }
                        // Result 0 is an ID card, 1 a bank card, 4 an error shown as a dialog
                        // without a reply; other codes are ignored.
                        switch (result) {
                        case 0: {
                            // 返回H5数据
                            HashMap map = buildOcrResult(data, ocrType);
                            showMessage(callbackId, toJsonString(map));
                            break;
                        }
                        case 1: {
                            // 返回H5数据
                            HashMap resultCard = new HashMap();
                            // CARD_NUM:银行卡卡号
                            resultCard.put("cardNo", data.get("CARD_NUM"));
                            // BANK_NAME：银行名称
                            resultCard.put("bankName", data.get("BANK_NAME"));
                            showMessage(callbackId, toJsonString(resultCard));
                            break;
                        }
                        case 4:
                            try {
                                String errorCode = data.get("retCode");
                                String errorMsg = data.get("retMsg");
                                DialogUtil.showMessage(activity, errorCode + errorMsg);
                            } catch (Exception e) {
                                Logger.debug("PASOldEngine", "getAloneOCR: ", e);
                            }
                            break;
                        default:
                            break;
                        }
                    }
                });
            }
        });
        // 跳转到相应的OCR页面
        int type;
        // Any ocrType other than "bankCard" means an ID card. Example: "back" gives ocrType 0 and
        // ocrSide false, "front" gives 0 and true, "bankCard" gives 1 with no ocrSide extra.
        if ("bankCard".equals(ocrType)) {
            type = 1;
        } else {
            type = 0;
        }
        Intent starter = createIntent(CameraPreviewActivity.class);
        // 进行OCR识别的类型
        starter.putExtra("ocrType", type);
        starter.putExtra("appKey", "YOUR_OCR_APP_KEY");
        // 身份证需要携带一个正反面的参数
        if (type == 0) {
            boolean isOcrSide = "front".equals(ocrType); // 正面
            starter.putExtra("ocrSide", isOcrSide);
        }
        startActivity(starter);
    }

    /**
     * accountStatus "9999" stops before the liveness page with a dialog. Otherwise liveness result
     * code 0 sends the image to checkFaceImage, which replies Y or N; any other code only closes
     * the wait dialog and the page gets no reply.
     */
    public void startFaceCheck(final String callbackId, final String name, final String idcardNo, final String accountStatus) {
        this.callbackId                          = callbackId;
        this.customerName                        = name;
        this.idNumber                            = idcardNo;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if ("9999".equals(accountStatus)) {
                    DialogUtil.showMessage(activity, getStringRes(R.string.hint_no_open_account));
                    dismissWaitDialog();
                    return;
                }
                // 活体检测页面回调
                DetectEngine.getInstance().setDetectCallback(
                        new DetectCallback() {
                            @Override
                            public void notifyDetectResult(int resultCode, String resultData, String image) {
                                dismissWaitDialog();
                                if (resultCode == 0) {
                                    // 调用图片对比接口
                                    checkFaceImage(callbackId, image);
                                }
                            }
                        });
                startPage(LivenessActivity.class);
            }
        });
    }

    /**
     * Opens the camera page and replies with the photo as encoded image data and flag Y, or flag N
     * with a failure text when the camera returns no data.
     */
    public void takePhotoAndUpload(final String callbackId) {
        this.callbackId                          = callbackId;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MaOcrInstance.getMaOcr().setOcrCallback(new MaOcrInstance.MaOcrCallback() {
                    @Override
                    public void notifyMaOcrResult(int result, HashMap<String, String> data) {
                        HashMap<String,String> resultPhotoMap = new HashMap();
                        resultPhotoMap.clear();
                        // 如果取消，不会返回数据
                        if (null == data) {
                            // "N" 或"Y"表示返回结果标志
                            resultPhotoMap.put("flag","N");
                            resultPhotoMap.put("msg",getStringRes(R.string.text_photo_upload_fail));
                        } else {
                            String imagePath = data.get("PH_IMAGE_PATH");
                            String imageBase64 = encodeImage(imagePath);
                            resultPhotoMap.put("flag","Y");
                            resultPhotoMap.put("image",imageBase64);
                        }
                        showMessage(callbackId, toJsonString(resultPhotoMap));
                    }
                });
            }
        });

        Intent starter = createIntent(CameraPhotoActivity.class);
        startActivity(starter);
    }

    /**
     * Requests a session for bizType, the page's itemType, and initialises sdkClient on
     * mainHandler with it, so the init reply is handled as the currentOp 0 set by startBinding. If
     * both tokenId and sid are empty only a dialog appears and the page gets no reply.
     */
    private void fetchSession(String bizType) {
        RequestParams params = new DefaultRequestParams(0);
        params.put("userId", UserManager.getInstance().getUserInfo().getUserId());
        params.put("bizType", bizType);
        ServiceRequests.sendDmbRequest(UrlHelper.getFullUrl("dmb/getsessionId.do"), params,
                new ResponseCallback<TokenRequest>() {
            @Override
            public void onSuccess(TokenRequest response) {
                if (TextUtils.isEmpty(response.getBody().getTokenId()) && TextUtils.isEmpty(response.getBody().getSid())) {
                    DialogUtil.showMessage(activity, getStringRes(R.string.hint_get_session_fail));
                } else {
                    // 优先使用 tokenId，其次 sid
                    if (!TextUtils.isEmpty(response.getBody().getTokenId())) {
                        sdkSessionId = response.getBody().getTokenId();
                    } else if (!TextUtils.isEmpty(response.getBody().getSid())) {
                        sdkSessionId = response.getBody().getSid();
                    }
                    if (!TextUtils.isEmpty(sdkSessionId)) {
                        if (sdkClient == null) {
                            sdkClient = SDKClient.newSDKClient();
                        }
                        sdkClient.init(activity, mainHandler, 0, sdkSessionId);
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // Codes 005 and 006 open the logout dialog; any other failure shows code and
                // message joined, or a generic text when the message is empty.
                if (!"006".equals(code) && !"005".equals(code)) {
                    if (!StringUtils.isEmpty(msg)) {
                        DialogUtil.showMessage(activity, code + msg);
                    } else {
                        DialogUtil.showMessage(activity, getStringRes(R.string.hint_server_fail));
                    }
                } else {
                    UserManager.getInstance().showLogoutDialog(activity, msg);
                }
            }
        });
    }

    /**
     * Results 0 and 2 count as success: with extra "Y" they are tracked as a pass, otherwise
     * acknowledged with 0, and in mode 1 result 0 is acknowledged without tracking. Result 1 is
     * tracked as a fail with the SDK data, or reported with the JSON from buildErrorMessage,
     * falling back to plain retMsg. Other codes send nothing.
     */
    private void handleSdkPasswordResult(String successEvent, int resultCode, String extra, HashMap<String, String> resultData, int mode) {
        switch (resultCode) {
            case 0:
                if (mode == 1) {
                    CallbackDispatcher.getInstance().sendResult(0, "");
                    break;
                }
                if ("Y".equals(extra)) {
                    trackPasswordEvent(successEvent, pwdCheckSuccessFlag, null);
                    break;
                }
                CallbackDispatcher.getInstance().sendResult(0, "");
                break;
            case 1: {
                if ("Y".equals(extra)) {
                    trackPasswordEvent(successEvent, pwdCheckFailFlag, resultData);
                    break;
                }
                // pageUrl comes from the successEvent JSON and only ends up in the message when
                // retCode is 000180.
                String pageUrl = JsonUtil.optStringValue(JsonUtil.toJsonObject(successEvent), "pageUrl");
                String message = buildErrorMessage(resultData.get("retCode"), resultData.get("retMsg"), pageUrl);
                CallbackDispatcher.getInstance().sendResult(1, TextUtils.isEmpty(message) ? resultData.get("retMsg") : message);
                break;
            }
            case 2:
                if ("Y".equals(extra)) {
                    trackPasswordEvent(successEvent, pwdCheckSuccessFlag, null);
                    break;
                }
                CallbackDispatcher.getInstance().sendResult(0, "");
                break;
            default:
                break;
        }
    }

    /**
     * Same as the SDK variant but with no mode check, no result 2, and failures passed on as plain
     * retMsg without buildErrorMessage.
     */
    private void handleMaPasswordResult(String successEvent, int resultCode, String extra, HashMap<String, String> resultData) {
        switch (resultCode) {
            case 0:
                if ("Y".equals(extra)) {
                    trackPasswordEvent(successEvent, pwdCheckSuccessFlag, null);
                    break;
                }
                MessageDispatcher.getInstance().sendResult(0, "");
                break;
            case 1:
                if ("Y".equals(extra)) {
                    trackPasswordEvent(successEvent, pwdCheckFailFlag, resultData);
                    break;
                }
                MessageDispatcher.getInstance().sendResult(1, resultData.get("retMsg"));
                break;
            default:
                break;
        }
    }

    // 上送密码校验结果埋点，并将结果回传给 SDK
    private void trackPasswordEvent(String successEvent, final String pwdCheckFlag, final HashMap<String, String> resultData) {
        // Without parseable successEvent JSON onError runs and no result reaches either
        // dispatcher.
        JSONObject object = JsonUtil.toJsonObject(successEvent);
        if (object == null) {
            onError();
            return;
        }
        // On the pass paths resultData is null, so retMsg and retCode are empty strings here.
        final String retMsg = resultData == null ? "" : resultData.get("retMsg");
        String retCode = resultData == null ? "" : resultData.get("retCode");
        RequestParams params = new DefaultRequestParams(0);
        params.put("eventType", object.optString("eventType"));
        params.put("appKey", object.optString("appKey"));
        params.put("name", object.optString("name"));
        params.put("id", object.optString("id"));
        params.put("mobile", object.optString("mobile"));
        params.put("certNo", object.optString("certNo"));
        params.put("userBankBin", object.optString("userBankBin"));
        params.put("bankCardMobile", object.optString("bankCardMobile"));
        params.put("bondCardID", object.optString("bondCardID"));
        params.put("tokenKey", object.optString("tokenKey"));
        params.put("scenID", object.optString("scenID"));
        params.put("errorCode", retCode);
        params.put("pwdCheckFlag", pwdCheckFlag);
        params.put("message", retMsg);
        params.put("cardNo", object.optString("cardNo"));
        // A fresh key per request is given both to the response handler and to postWithParams.
        String key = CryptoUtil.generateKey();
        HttpManager.postWithParams(UrlHelper.getFullUrl("tracking/trackingAndInstall.do"), params,
                new ObjectResponseHandler<TrackingResult>(TrackingResult.class, key) {
            @Override
            public void onSuccess(TrackingResult result) {
                // A null response or reCode sends nothing to the dispatcher.
                if (result != null && result.getReCode() != null) {
                    // 000000 acknowledges with 0: an empty message for a tracked pass, the server
                    // message for a tracked fail. Any other code acknowledges with 1 and the
                    // buildErrorMessage JSON or the plain server message.
                    if ("000000".equals(result.getReCode())) {
                        if ("superviseProcess".equals(processType)) {
                            CallbackDispatcher.getInstance().sendResult(0, resultData == null ? "" : result.getMessage());
                        } else {
                            MessageDispatcher.getInstance().sendResult(0, resultData == null ? "" : result.getMessage());
                        }
                    } else {
                        // These two codes re-initialise the anti-fraud engine before the error is passed on.
                        if ("106013".equals(result.getReCode()) || "SF0030".equals(result.getReCode())) {
                            AntiFraudEngine.getInstance().init(activity.getApplicationContext());
                        }
                        if ("superviseProcess".equals(processType)) {
                            String message = buildErrorMessage(result.getReCode(), result.getMessage(), result.getPageUrl());
                            CallbackDispatcher.getInstance().sendResult(1, TextUtils.isEmpty(message) ? result.getMessage() : message);
                        } else {
                            String message = buildErrorMessage(result.getReCode(), result.getMessage(), result.getPageUrl());
                            MessageDispatcher.getInstance().sendResult(1, TextUtils.isEmpty(message) ? result.getMessage() : message);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // On a request failure a tracked fail passes the client's own retMsg, while a
                // tracked pass is turned into a rejection text with result 1.
                if ("superviseProcess".equals(processType)) {
                    CallbackDispatcher.getInstance().sendResult(1, "0".equals(pwdCheckFlag) ? retMsg : getStringRes(R.string.hint_track_and_install_fail_reject_request));
                } else {
                    MessageDispatcher.getInstance()
                            .sendResult(1, "0".equals(pwdCheckFlag) ? retMsg : getStringRes(R.string.hint_track_and_install_fail_reject_request));
                }
            }
        }, key);
    }

    /**
     * Returns a JSON string for two codes and null for all others, so callers fall back to the
     * plain message. Example: code 000180 gives flag 2, message, the forgot-password button text
     * as btnText and pageUrl as url; 000124 gives only flag 1 and message.
     */
    private String buildErrorMessage(String code, String msg, String pageUrl) {
        JSONObject object = new JSONObject();
        String result;
        if ("000124".equals(code)) {
            JsonUtil.putValue(object, "flag", Integer.valueOf(1));
            JsonUtil.putValue(object, "message", DialogUtil.buildMessage(code, msg));
            result = object.toString();
        } else if ("000180".equals(code)) {
            JsonUtil.putValue(object, "flag", Integer.valueOf(2));
            JsonUtil.putValue(object, "message", DialogUtil.buildMessage(code, msg));
            JsonUtil.putValue(object, "btnText", getStringRes(R.string.dialog_forget_trans_pass));
            JsonUtil.putValue(object, "url", pageUrl);
            result = object.toString();
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Looks up the card index for the number, then sets currentOp 11 and unbinds through maClient;
     * mainHandler maps that reply to Y with a success text or N. The supervise path stops after
     * storing the index, a null result sends nothing, and any request failure is reported as a
     * session time-out.
     */
    private void unbindByCardNumber(final String callbackId, String cardNumber) {
        RequestParams params = new DefaultRequestParams(0);
        params.put("userId", UserManager.getInstance().getUserInfo().getUserId());
        params.put("cardNumber", cardNumber);
        String key = CryptoUtil.generateKey();
        HttpManager.postWithParams(UrlHelper.getFullUrl("dmb/bindCardList.do"), params,
                new ObjectResponseHandler<CardQueryResult>(CardQueryResult.class, key) {
            @Override
            public void onSuccess(CardQueryResult result) {
                if (result != null) {
                    cardIndex = result.getCardIndex();
                    operationType = "03";
                    currentOp = 11;
                    if (!"superviseProcess".equals(processType)) {
                        maClient.unbind("00010002", UserManager.getInstance().getUserInfo().getLOGIN_NAME(), cardIndex, "");
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                HashMap map = new HashMap<>();
                map.put("flag", "N");
                map.put("unbindMsg", getStringRes(R.string.hint_session_time_out));
                showMessage(callbackId, toJsonString(map));
            }
        }, key);
    }

    /**
     * Looks up the index of the card at LIST index 3 and re-initialises the MA client on
     * queryHandler as step 2, whose success triggers the unbind. A null result or request failure
     * replies "N" to the stored callback.
     */
    private void queryBindCardForUnbind() {
        RequestParams params = new DefaultRequestParams(0);
        params.put("userId", UserManager.getInstance().getUserInfo().getUserId());
        params.put("cardNumber", ((ListItem) UserManager.getInstance().getUserInfo().getLIST().get(3)).getCardNo());
        String key = CryptoUtil.generateKey();
        HttpManager.postWithParams(UrlHelper.getFullUrl("dmb/bindCardList.do"), params,
                new ObjectResponseHandler<CardQueryResult>(CardQueryResult.class, key) {
            @Override
            public void onSuccess(CardQueryResult result) {
                if (result != null) {
                    cardIndex = result.getCardIndex();
                    operationType = "03";
                    initQuery(2);
                } else {
                    showMessage(callbackId, "N", 1);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                showMessage(callbackId, "N", 1);
            }
        }, key);
    }

    /**
     * queryOp is set before init so queryHandler reads the init reply as that step; these results
     * go to queryHandler, not mainHandler.
     */
    private void initQuery(int op) {
        this.queryOp = op;
        maClient.init(activity, queryHandler, 0, "00010002", UserManager.getInstance().getUserInfo().getUserId(), sessionId, operationType);
    }

    /**
     * Posts the liveness image as png with the name and id kept by startFaceCheck. Only RESULT
     * "faceCheckSuccess" replies Y. DetectEngine gets feedback 0 on both success and failure.
     */
    private void checkFaceImage(final String callbackId, String image) {
        DefaultRequestParams params = new DefaultRequestParams(0);
        params.put("IMAGE", image);
        params.put("FILESUFFIX", "png");
        params.put("customerName", customerName);
        params.put("idcardNo", idNumber);
        String key = CryptoUtil.generateKey();
        HttpManager.postWithParams(UrlHelper.getFullUrl("dmb/imageCheck.do"), params,
                new ObjectResponseHandler<ImageCheckResult>(ImageCheckResult.class, key) {
            @Override
            public void onSuccess(ImageCheckResult result) {
                if ("faceCheckSuccess".equals(result.getRESULT())) {
                    showMessage(callbackId, "Y", 1);
                } else {
                    showMessage(callbackId, "N", 1);
                    DialogUtil.showMessage(activity, getStringRes(R.string.dialog_show_mes_face_fail));
                }
                DetectEngine.getInstance().sendFeedBack(0, null);
            }

            @Override
            public void onFailure(String code, String msg) {
                DetectEngine.getInstance().sendFeedBack(0, null);
                dismissWaitDialog();
                DialogUtil.showMessage(activity, msg);
                showMessage(callbackId, "N", 1);
            }
        }, key);
    }

    /**
     * A non-empty sid becomes sessionId for later maClient.init calls and replies Y; an empty sid
     * or a request failure replies N, with a dialog only for the empty sid.
     */
    private void fetchSessionId(final String callbackId, final HashMap<String, String> params) {
        RequestParams requestParams = new DefaultRequestParams(0);
        requestParams.put("userId", UserManager.getInstance().getUserInfo().getUserId());
        ServiceRequests.getDmbSession(requestParams, new ResponseCallback<TokenRequest>() {
            @Override
            public void onSuccess(TokenRequest response) {
                if (!StringUtils.isEmpty(response.getBody().getSid())) {
                    sessionId = response.getBody().getSid();
                    params.put("flag", "Y");
                    showMessage(callbackId, toJsonString(params));
                } else {
                    params.put("flag", "N");
                    showMessage(callbackId, toJsonString(params));
                    DialogUtil.showMessage(activity, getStringRes(R.string.hint_get_session_fail));
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                params.put("flag", "N");
                showMessage(callbackId, toJsonString(params));
            }
        });
    }

    /**
     * Always adds the encoded image from ID_IMAGE_PATH; "front" adds number and name, and any
     * other side adds validity dates and issuing authority.
     */
    private HashMap<String, String> buildOcrResult(HashMap<String, String> data, String ocrType) {
        HashMap map = new HashMap<>();
        map.put("image", encodeImage(data.get("ID_IMAGE_PATH")));
        if ("front".equals(ocrType)) {
            map.put("idNum", data.get("ID_NUM"));
            map.put("name", data.get("ID_NAME"));
        } else {
            try {
                String issuingAuthority = data.get("ID_ISSUING_AUTHORITY");
                String startDate = data.get("ID_START_DATA");
                String endDate = data.get("ID_END_DATA");
                map.put("startDate", startDate);
                map.put("endDate", endDate);
                map.put("issuingAuthority", issuingAuthority);
            } catch (Exception e) {
                Logger.debug("PASOldEngine", e.getMessage());
            }
        }
        return map;
    }

    /**
     * Decodes the file to a bitmap, encodes it, and applies the same formatImageData step used for
     * client OCR images.
     */
    private String encodeImage(String imagePath) {
        return ImageUtil.formatImageData(BitmapCodec.encode(BitmapCodec.decodeFile(imagePath)));
    }

    /**
     * currentOp 13: success replies Y, failure N with errorCode and errorMsg. Unlike most entries
     * it runs on the calling thread, and it creates an sdkClient when none exists.
     */
    public void upgradeAccount(String callbackId, String campusCardName, String campusCardNo, String campusCardType, String campusCardPwd, String reserveTel,
                               String contact) {
        currentOp = 13;
        this.callbackId                          = callbackId;
        if (null == sdkClient) {
            sdkClient = SDKClient.newSDKClient();
        }
        // SysClientJs hands acctNo, acctType, cardNo, openBankName, phone, sms in these positions.
        sdkClient.upgradeAcct(SDKClient.BIZ_UPGRADEACCT, null, campusCardNo, campusCardName, null, null);
    }
}

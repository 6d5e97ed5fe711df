/*
 * Wraps backend endpoints in static methods that send the caller's RequestParams through
 * NetworkExecutor, cast the parsed body to that endpoint's response type, check it and pass it on
 * to an app-level ResponseCallback. Each method builds an anonymous network callback. Its
 * onSuccess validates the response, and its onFailure relays codes to the caller through
 * notifyFailure. Validation failures and exceptions go back into that same onFailure with local
 * codes such as AP0020 or AP0021. Only login reads the head status and writes session state to
 * UserManager and PrefsUtils, calling isDeviceChanged for login types 2 and 3. A caller may pass a
 * null callback, and the result is then dropped.
 */
package cn.com.valtarix.mbs.android.api;

import android.text.TextUtils;

import cn.com.valtarix.mbs.android.model.AdvertResponse;
import cn.com.valtarix.mbs.android.model.BodyOnlyResponse;
import cn.com.valtarix.mbs.android.model.DeviceInfoResponse;
import cn.com.valtarix.mbs.android.model.SignInfoRequest;
import cn.com.valtarix.mbs.android.model.TokenRequest;
import cn.com.valtarix.mbs.android.model.BodyHolderResponse;
import cn.com.valtarix.mbs.android.model.PushTaskResponse;
import cn.com.valtarix.mbs.android.model.ReCodeResponse;
import cn.com.valtarix.mbs.android.model.PlainBodyResponse;
import cn.com.valtarix.mbs.android.model.SignCodeResponse;
import cn.com.valtarix.mbs.android.model.ProductListResponse;
import cn.com.valtarix.mbs.android.model.PhoneListResponse;
import cn.com.valtarix.mbs.android.model.CustomerInquiryResponse;
import cn.com.valtarix.mbs.android.push.PushManager;
import cn.com.valtarix.mbs.network.NetworkExecutor;
import cn.com.valtarix.mbs.util.AntiFraudEngine;
import cn.com.valtarix.mbs.util.DialogUtil;

import com.brinevik.log.Logger;
import com.brinevik.net.UrlHelper;
import com.brinevik.net.params.RequestParams;
import com.brinevik.mbank.app.android.application.OBApplication;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.PrefsUtils;

/**
 * <pre>
 *     处理所有服务请求
 * </pre>
 */

public class ServiceRequests {

    /**
     * The raw ResponseCallback type lets every endpoint pass its own response class without a
     * cast. A null callback makes the request fire-and-forget.
     */
    private static void notifySuccess(ResponseCallback callback, Object result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /**
     * Null-safe counterpart used by every anonymous onFailure below, so a request is still sent
     * when the caller gives no callback.
     */
    private static void notifyFailure(ResponseCallback callback, String errorCode, String errorMsg) {
        if (callback != null) {
            callback.onFailure(errorCode, errorMsg);
        }
    }

    /**
     * 登录
     */
    public static void login(final int loginType, final RequestParams params, final ResponseCallback<BodyHolderResponse> callback) {
        // Adds the push target device id and device type to the caller's params before the login
        // request is built.
        params.put("targetDevId", PushManager.getInstance().getTargetDevId());
        params.put("deviceType", PushManager.getInstance().getDeviceType());
        // Login is the only endpoint that goes through sendRequestWithHeadCheck. The body is still
        // checked again here, because both head and body fields are read below.
        NetworkExecutor.sendRequestWithHeadCheck(BodyHolderResponse.class, UrlHelper.getUrl("login/HTLogin.do"), params, false, new cn.com.valtarix.mbs.network.ResponseCallback() {
            @Override
            public void onSuccess(Object body) {
                // Anything thrown in this block, including from the caller's own onSuccess, is
                // caught below and reported as AP0021 through onFailure.
                try {
                    BodyHolderResponse response = (BodyHolderResponse) body;
                    // Response, head and body must all be present before any field is read.
                    // Otherwise the caller gets AP0020 with the generic network-error text.
                    if (response != null && response.getHead() != null && response.getBody() !=null) {
                        // Only status 000000 leads to notifySuccess. Every other status ends in
                        // onFailure, even when the body is complete.
                        if ("000000".equals(response.getHead().getStatusCode())) {
                            // Login types 2 and 3 must match the device id the server returns and
                            // skip the account comparison. Every other type compares accounts
                            // instead.
                            if (loginType == 2 || loginType == 3) {
                                if (isDeviceChanged(response)) {
                                    //设备信息不一致
                                    onFailure("S80690", "设备信息不一致");
                                    return;
                                }
                            } else {
                                //账号变化时清除原账号的UP_URL_NAME信息
                                if (!PrefsUtils.getStringOrDefault("ACCOUNT_NO", "").equals(response.getBody().getLOGIN_NAME())) {
                                    PrefsUtils.putString("UP_URL_NAME", "");
                                    PrefsUtils.putString("UP_URL_NAME_LOGIN", "");
                                }
                            }

                            // Each flag is true only when the server sends exactly "1". Any other
                            // value, including null, turns that login method off.
                            PrefsUtils.putBoolean("FingerLogin", "1".equals(response.getBody().getFINGER_STATUS()));
                            PrefsUtils.putBoolean("GetureLogin", "1".equals(response.getBody().getGETURE_STATUS()));
                            // A device mismatch returns before this point, so UserManager is
                            // marked logged in only after the device or account step has run.
                            UserManager.getInstance().setLoggedIn(true);
                            UserManager.getInstance().setUserInfo(response.getBody());
                            // The session token is taken from the body's userId field, not from
                            // the head.
                            UserManager.getInstance().setSessionToken(response.getBody().getUserId());

                            // Stores the new login name for the account comparison on the next
                            // non-biometric login.
                            PrefsUtils.putString("ACCOUNT_NO", response.getBody().getLOGIN_NAME());
                            // Gesture login is enabled only when CertExpiredFlag is exactly "Y",
                            // and the upgrade URL is taken from CertExpiredMsg.
                            UserManager.getInstance().setGestureLoginEnabled("Y".equals(response.getBody().getCertExpiredFlag()));
                            UserManager.getInstance().setUpgradeUrl(response.getBody().getCertExpiredMsg());
                            // The caller receives the whole response object, head included, after
                            // all the state above has been written.
                            notifySuccess(callback, response);
                        } else {
                            // Two statuses change state before the failure is reported. SF0030
                            // initialises AntiFraudEngine with the application context. SF0010
                            // stores the returned userId and login name in UserManager even though
                            // login fails.
                            if ("SF0030".equals(response.getHead().getStatusCode())) {
                                AntiFraudEngine.getInstance().init(OBApplication.getInstance().getApplicationContext());
                            } else if ("SF0010".equals(response.getHead().getStatusCode())) {
                                UserManager.getInstance().setSessionToken(response.getBody().getUserId());
                                UserManager.getInstance().setAccountName(response.getBody().getLOGIN_NAME());
                            }
                            // The device check also runs on failure statuses. A changed device
                            // therefore reports S80690 instead of the server's code, and it clears
                            // the fingerprint and gesture flags.
                            if (loginType == 2 || loginType == 3) {
                                if (isDeviceChanged(response)) {
                                    //设备信息不一致
                                    onFailure("S80690", "设备信息不一致");
                                    return;
                                }
                            }
                            // When the body's gesture error count is exactly "5", the failure
                            // becomes AP0201 with a message DialogUtil builds from the head status
                            // and the body message. Otherwise the head's own status and message
                            // are passed through unchanged.
                            if ("5".equals(response.getBody().getGETURE_ERR_CNT())) {
                                onFailure("AP0201", DialogUtil.buildMessage(response.getHead().getStatusCode(), response.getBody().getMessage()));
                            } else {
                                onFailure(response.getHead().getStatusCode(), response.getHead().getMessage());
                            }
                        }
                    } else {
                        onFailure("AP0020", "网络连接异常，请您稍后重试！");
                    }
                } catch (Exception e) {
                    Logger.error("RequestEngine", "login: ", e);
                    onFailure("AP0021", "网络连接异常，请您稍后重试！");
                }

            }

            @Override
            public void onFailure(String statusCode, String errorMsg) {
                // Exceptions thrown by the caller's onFailure are logged and swallowed here, so
                // they never reach NetworkExecutor.
                try {
                    notifyFailure(callback, statusCode, errorMsg);
                } catch (Exception e) {
                    Logger.error("RequestEngine", "login: ", e);
                }
            }
        });
    }

    /**
     * 校验设备唯一码
     *
     * @return true 改变
     */
    private static boolean isDeviceChanged(BodyHolderResponse response) {
        //生物登录或者生物验证码登录.设备是否发生变化
        String old_device_id = response.getBody().getOld_device_id();//旧设备唯一码
        // Compares the server's old_device_id with DeviceInfoUtil's unique id for this device.
        // getBody() is read without a null check, so callers must have checked the body first, as
        // login does.
        String deviceTag = DeviceInfoUtil.getUniqueId(OBApplication.getInstance().getApplicationContext());//当前设备唯一码
        // A null or empty old id counts as unchanged. Example: old "X" with current "Y" returns
        // true, old "X" with current "X" returns false, and old "" returns false whatever the
        // current id is.
        if (!TextUtils.isEmpty(old_device_id)//传旧设备号，
                && !old_device_id.equals(deviceTag)) {//且新旧不相同
            // Clearing both flags is a side effect of finding a change. After S80690 they stay
            // false in prefs until a later login that passes this check sets them again at the
            // 000000 branch.
            PrefsUtils.putBoolean("FingerLogin", false);
            PrefsUtils.putBoolean("GetureLogin", false);
            return true;
        }
        return false;
    }

    /**
     * Like every endpoint after login, this one ignores the head status and succeeds whenever the
     * parsed body is present.
     */
    public static void packageControl(final RequestParams params, final ResponseCallback<ReCodeResponse> callback) {
        NetworkExecutor.sendRequest(ReCodeResponse.class, UrlHelper.getUrl("login/packageControl.do"), params, new cn.com.valtarix.mbs.network.ResponseCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    ReCodeResponse response = (ReCodeResponse) body;
                    // If NetworkExecutor delivers a null object, getBody() throws and the catch
                    // reports AP0021, not AP0020.
                    if (response.getBody() != null) {
                        ServiceRequests.notifySuccess(callback, response);
                    } else {
                        // Calls the anonymous callback's own onFailure, so the caller sees the
                        // same path as for a network error.
                        onFailure("AP0020", "网络连接异常，请您稍后重试！");
                    }
                } catch (Exception e) {
                    Logger.error("RequestEngine", "packageControl: ", e);
                    onFailure("AP0021", "网络连接异常，请您稍后重试！");
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                try {
                    // Reached for network errors and for local rejections, so the caller cannot
                    // tell them apart except by code.
                    ServiceRequests.notifyFailure(callback, errCode, errMsg);
                } catch (Exception e) {
                    Logger.error("RequestEngine", "packageControl: ", e);
                }
            }
        });
    }

    /**
     * 查询是否绑定指纹
     */
    public static void queryFingerInfo(final RequestParams params, final ResponseCallback<BodyOnlyResponse> callback) {
        // The BodyOnlyResponse is forwarded whole. Reading the fingerprint binding from it is left
        // to the caller.
        NetworkExecutor.sendRequest(BodyOnlyResponse.class, UrlHelper.getUrl("tracking/queryFingerInfo.do"), params, new cn.com.valtarix.mbs.network.ResponseCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    BodyOnlyResponse response = (BodyOnlyResponse) body;
                    // A present body is the only condition checked. Its content is not inspected.
                    if (response.getBody() != null) {
                        ServiceRequests.notifySuccess(callback, response);
                    } else {
                        onFailure("AP0020", "网络连接异常，请您稍后重试！");
                    }
                } catch (Exception e) {
                    Logger.error("RequestEngine", "uploadAntiMoneyLaunderingDeviceInfo: ", e);
                    onFailure("AP0021", "网络连接异常，请您稍后重试！");
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                try {
                    ServiceRequests.notifyFailure(callback, errCode, errMsg);
                } catch (Exception e) {
                    Logger.error("RequestEngine", "uploadAntiFraudDeviceInfo: ", e);
                }
            }
        });
    }

    /**
     * 上传设备信息
     */
    public static void uploadDeviceInfo(final RequestParams params, final ResponseCallback<DeviceInfoResponse> callback) {
        // Success here needs one more check than a present body, shown below.
        NetworkExecutor.sendRequest(DeviceInfoResponse.class, UrlHelper.getUrl("init/uploadDeviceInfo.do"), params, new cn.com.valtarix.mbs.network.ResponseCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    DeviceInfoResponse response = (DeviceInfoResponse) body;
                    if (response.getBody() != null) {
                        // A body with a null or empty deviceUid is rejected with AP0110, so on
                        // success the caller can rely on the uid being present.
                        if (!TextUtils.isEmpty(response.getBody().getDeviceUid())) {
                            ServiceRequests.notifySuccess(callback, response);
                        } else {
                            onFailure("AP0110", "网络连接异常，请您稍后重试！");
                        }
                    } else {
                        onFailure("AP0020", "网络连接异常，请您稍后重试！");
                    }
                } catch (Exception e) {
                    Logger.error("RequestEngine", "uploadAntiMoneyLaunderingDeviceInfo: ", e);
                    onFailure("AP0021", "网络连接异常，请您稍后重试！");
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                try {
                    ServiceRequests.notifyFailure(callback, errCode, errMsg);
                } catch (Exception e) {
                    Logger.error("RequestEngine", "uploadAntiMoneyLaunderingDeviceInfo: ", e);
                }
            }
        });
    }

    /**
     * 获取防篡改码（至少4个）
     */
    public static void getAntiTamperCode(final RequestParams params, final ResponseCallback<SignCodeResponse> callback) {
        // Success here needs a minimum count of sign codes, not just a body.
        NetworkExecutor.sendRequest(SignCodeResponse.class, UrlHelper.getUrl("common/prevTamperCodeGet.do"), params, new cn.com.valtarix.mbs.network.ResponseCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    SignCodeResponse response = (SignCodeResponse) body;
                    if (response.getBody() != null) {
                        // The sign code list must exist and hold at least four entries. Example: a
                        // list of three gives AP0100, and a list of four or more is forwarded.
                        if (response.getBody().getSignCode() != null && response.getBody().getSignCode().size() >= 4) {
                            ServiceRequests.notifySuccess(callback, response);
                        } else {
                            onFailure("AP0100", "网络连接异常，请您稍后重试！");
                        }
                    } else {
                        onFailure("AP0020", "网络连接异常，请您稍后重试！");
                    }
                } catch (Exception e) {
                    Logger.error("RequestEngine", "getAntiTamperCode: ", e);
                    onFailure("AP0021", "网络连接异常，请您稍后重试！");
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                try {
                    ServiceRequests.notifyFailure(callback, errCode, errMsg);
                } catch (Exception e) {
                    Logger.error("RequestEngine", "getAntiTamperCode: ", e);
                }
            }
        });
    }

    /**
     * 校验防篡改码
     */
    public static void verifyAntiTamperCode(final RequestParams params, final ResponseCallback<SignInfoRequest> callback) {
        // Sends the caller's params to the tamper-code check endpoint. Success means only that a
        // body came back, since the body's content is not examined here.
        NetworkExecutor.sendRequest(SignInfoRequest.class, UrlHelper.getUrl("common/prevTamperCodeCheck.do"), params, new cn.com.valtarix.mbs.network.ResponseCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    SignInfoRequest response = (SignInfoRequest) body;
                    if (response.getBody() != null) {
                        ServiceRequests.notifySuccess(callback, response);
                    } else {
                        onFailure("AP0020", "网络连接异常，请您稍后重试！");
                    }
                } catch (Exception e) {
                    Logger.error("RequestEngine", "verifyAntiTamperCode: ", e);
                    onFailure("AP0021", "网络连接异常，请您稍后重试！");
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                try {
                    ServiceRequests.notifyFailure(callback, errCode, errMsg);
                } catch (Exception e) {
                    Logger.error("RequestEngine", "verifyAntiTamperCode: ", e);
                }
            }
        });
    }

    /**
     * 获取最新版本
     */
    public static void checkAppVersion(final RequestParams params, final ResponseCallback<PlainBodyResponse> callback) {
        // Version fields are not compared here. Any response with a body counts as success, and
        // deciding whether to update is left to the caller.
        NetworkExecutor.sendRequest(PlainBodyResponse.class, UrlHelper.getUrl("common/appVerUpdate.do"), params, new cn.com.valtarix.mbs.network.ResponseCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    PlainBodyResponse response = (PlainBodyResponse) body;
                    if (response.getBody() != null) {
                        notifySuccess(callback, response);
                    } else {
                        onFailure("AP0020", "网络连接异常，请您稍后重试！");
                    }
                } catch (Exception e) {
                    Logger.error("RequestEngine", "checkVersion: ", e);
                    onFailure("AP0021", "网络连接异常，请您稍后重试！");
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                try {
                    notifyFailure(callback, errCode, errMsg);
                } catch (Exception e) {
                    Logger.error("RequestEngine", "checkVersion: ", e);
                }
            }
        });
    }

    /**
     * 查询产品
     */
    public static void queryProducts(final RequestParams params, final ResponseCallback<ProductListResponse> callback) {
        // The product list is forwarded unchanged whenever a body is present, even if the list is
        // empty.
        NetworkExecutor.sendRequest(ProductListResponse.class, UrlHelper.getUrl("priv/queryProducts.do"), params, new cn.com.valtarix.mbs.network.ResponseCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    ProductListResponse response = (ProductListResponse) body;
                    if (response.getBody() != null) {
                        notifySuccess(callback, response);
                    } else {
                        onFailure("AP0020", "网络连接异常，请您稍后重试！");
                    }
                } catch (Exception e) {
                    Logger.error("RequestEngine", "queryProducts: ", e);
                    onFailure("AP0021", "网络连接异常，请您稍后重试！");
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                try {
                    notifyFailure(callback, errCode, errMsg);
                } catch (Exception e) {
                    Logger.error("RequestEngine", "queryProducts: ", e);
                }
            }
        });
    }

    /**
     * 广告查询
     */
    public static void queryAdverts(final RequestParams params, final ResponseCallback<AdvertResponse> callback) {
        // Advert results follow the same rule: a present body is success, and an empty body is
        // AP0020.
        NetworkExecutor.sendRequest(AdvertResponse.class, UrlHelper.getUrl("advert/query.do"), params, new cn.com.valtarix.mbs.network.ResponseCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    AdvertResponse response = (AdvertResponse) body;
                    if (response.getBody() != null) {
                        notifySuccess(callback, response);
                    } else {
                        onFailure("AP0020", "网络连接异常，请您稍后重试！");
                    }
                } catch (Exception e) {
                    Logger.error("RequestEngine", "queryAccounts: ", e);
                    onFailure("AP0021", "网络连接异常，请您稍后重试！");
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                try {
                    notifyFailure(callback, errCode, errMsg);
                } catch (Exception e) {
                    Logger.error("RequestEngine", "queryAccounts: ", e);
                }
            }
        });
    }


    /**
     * 查询绑定账户信息rdfa
     */
    public static void queryAccountRdfa(final RequestParams params, final ResponseCallback<PhoneListResponse> callback) {
        // The bound-account list is passed through without any check on its entries.
        NetworkExecutor.sendRequest(PhoneListResponse.class, UrlHelper.getUrl("rdfa/queryAccountRdfa.do"), params, new cn.com.valtarix.mbs.network.ResponseCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    PhoneListResponse response = (PhoneListResponse) body;
                    if (response.getBody() != null) {
                        notifySuccess(callback, response);
                    } else {
                        onFailure("AP0020", "网络连接异常，请您稍后重试！");
                    }
                } catch (Exception e) {
                    Logger.error("RequestEngine", "queryAccounts: ", e);
                    onFailure("AP0021", "网络连接异常，请您稍后重试！");
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                try {
                    notifyFailure(callback, errCode, errMsg);
                } catch (Exception e) {
                    Logger.error("RequestEngine", "queryAccounts: ", e);
                }
            }
        });
    }


    /**
     * 查询已签约卡详情
     */
    public static void queryCardRdfa(final RequestParams params, final ResponseCallback<CustomerInquiryResponse> callback) {
        // Card details are forwarded whole. A null parsed object ends in AP0021 through the catch.
        NetworkExecutor.sendRequest(CustomerInquiryResponse.class, UrlHelper.getUrl("rdfa/cardMesRdfa.do"), params, new cn.com.valtarix.mbs.network.ResponseCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    CustomerInquiryResponse response = (CustomerInquiryResponse) body;
                    if (response.getBody() != null) {
                        notifySuccess(callback, response);
                    } else {
                        onFailure("AP0020", "网络连接异常，请您稍后重试！");
                    }
                } catch (Exception e) {
                    Logger.error("RequestEngine", "queryActivateCards: ", e);
                    onFailure("AP0021", "网络连接异常，请您稍后重试！");
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                try {
                    notifyFailure(callback, errCode, errMsg);
                } catch (Exception e) {
                    Logger.error("RequestEngine", "queryActivateCards: ", e);
                }
            }
        });
    }

    /**
     * 获取DMB Session
     */
    public static void getDmbSession(RequestParams params, ResponseCallback<TokenRequest> callback) {
        // Delegates to sendDmbRequest with the session endpoint URL resolved by UrlHelper.
        sendDmbRequest(UrlHelper.getUrl("dmb/sessionId.do"), params, callback);
    }

    /**
     * Public, so any endpoint returning a TokenRequest can reuse the same body check. The url is
     * used exactly as given, without passing through UrlHelper.
     */
    public static void sendDmbRequest(String url, RequestParams params, final ResponseCallback<TokenRequest> callback) {
        NetworkExecutor.sendRequest(TokenRequest.class, url, params, new cn.com.valtarix.mbs.network.ResponseCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    TokenRequest response = (TokenRequest) body;
                    if (response.getBody() != null) {
                        // The token response is forwarded unread. Storing the session is left to
                        // the caller.
                        notifySuccess(callback, response);
                    } else {
                        onFailure("AP0020", "网络连接异常，请您稍后重试！");
                    }
                } catch (Exception e) {
                    Logger.error("RequestEngine", "getDMBSession: ", e);

                    onFailure("AP0021", "网络连接异常，请您稍后重试！");

                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                try {
                    notifyFailure(callback, errCode, errMsg);
                } catch (Exception e) {
                    Logger.error("RequestEngine", "getDMBSession: ", e);
                }
            }
        });
    }

    /**
     * 查询消息
     */
    public static void queryMessages(final RequestParams params, final ResponseCallback<PushTaskResponse> callback) {
        // Pending task messages are passed on whole whenever the body is present.
        NetworkExecutor.sendRequest(PushTaskResponse.class, UrlHelper.getUrl("task/query.do"), params, new cn.com.valtarix.mbs.network.ResponseCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    PushTaskResponse response = (PushTaskResponse) body;
                    if (response.getBody() != null) {
                        ServiceRequests.notifySuccess(callback, response);
                    } else {
                        // this.onFailure is the anonymous callback's own method, the same target
                        // as the unqualified calls in the other endpoints.
                        this.onFailure("AP0020", "网络连接异常，请您稍后重试！");
                    }
                } catch (Exception e) {
                    Logger.error("RequestEngine", "queryMessages: ", e);
                    this.onFailure("AP0021", "网络连接异常，请您稍后重试！");
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                try {
                    // The last relay in this class. It still catches exceptions from the caller so
                    // they are logged rather than thrown into NetworkExecutor.
                    ServiceRequests.notifyFailure(callback, errCode, errMsg);
                } catch (Exception e) {
                    Logger.error("RequestEngine", "queryMessages: ", e);
                }
            }
        });
    }

}

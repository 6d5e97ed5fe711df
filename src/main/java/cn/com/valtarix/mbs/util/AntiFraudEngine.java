/*
 * Wraps the BqsDF SDK. init commits the last known location, starts the SDK and registers this
 * object as its listener, and the SDK later reports back through onSuccess or onFailure. On
 * success, when the JSON result carries deviceInfo and clientKey and a tokenKey that matches the
 * callback's, the result is uploaded. The token is then kept in memory and preferences, and the
 * caller's AntiFraudCallback gets "000000" once the upload succeeds. Init exceptions, SDK failures
 * and upload errors report an error code through that callback instead.
 */
package cn.com.valtarix.mbs.util;

import android.content.Context;
import android.text.TextUtils;

import cn.com.valtarix.mbs.android.api.ResponseCallback;
import cn.com.valtarix.mbs.android.api.ServiceRequests;
import cn.com.valtarix.mbs.android.model.BodyOnlyResponse;
import com.bqs.risk.df.android.BqsDF;
import com.bqs.risk.df.android.BqsParams;
import com.bqs.risk.df.android.OnBqsDFListener;
import com.valtarix.mbs.R;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.application.OBApplication;
import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.PrefsUtils;
import com.brinevik.utils.StringUtils;
import com.brinevik.utils.location.LocationHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * anti fraud singleton
 */
public class AntiFraudEngine implements OnBqsDFListener {

    /**
     * Receives the final outcome as a result code plus description: "000000" with an empty
     * description after a successful upload, otherwise an error code and its message.
     */
    public interface AntiFraudCallback {
        void onResult(String resultCode, String resultDesc);
    }

    /**
     * Created lazily by getInstance; uploadDeviceInfo reaches the stored token and device info
     * through this shared instance.
     */
    private static AntiFraudEngine instance = null;

    private String deviceInfo = "";
    private String tokenKey = "";
    /**
     * Holds only the most recent listener, because setCallback replaces it; notifyResult skips
     * notification while it is null.
     */
    private AntiFraudCallback callback = null;

    /**
     * Set when init starts the SDK; logInitTime subtracts it from the callback time, so a start at
     * 1000 and a callback at 3500 logs 2500 ms.
     */
    private long initStartTime = 0;

    public static AntiFraudEngine getInstance() {
        if (instance == null) {
            instance = new AntiFraudEngine();
        }
        return instance;
    }

    /**
     * set listener
     *
     * @param callback the callback to notify outer init result
     *
     * @return AntiFraudEngine instance
     */
    public final AntiFraudEngine setCallback(AntiFraudCallback callback) {
        // Call this before init so that a failure raised synchronously inside init reaches the
        // listener.
        this.callback = callback;
        return this;
    }

    /**
     * init bqs
     *
     * @param context the context to init
     *
     * @return AntiFraudEngine instance
     */
    public final AntiFraudEngine init(Context context) {
        try {
            String myDfChannelId = "onebank";

            BqsParams params = new BqsParams();
            params.setPartnerId(myDfChannelId);

            // Location is committed only when the helper and both coordinates exist;
            // commitLocation receives longitude before latitude.
            if (LocationHelper.getInstance(context) != null
                    && LocationHelper.getInstance(context).getLatitude() != null
                    && LocationHelper.getInstance(context).getLongitude() != null) {
                BqsDF.commitLocation(LocationHelper.getInstance(context).getLongitude(),
                        LocationHelper.getInstance(context).getLatitude());
            }


            // The SDK is given a fixed partner ID, and its results arrive later through this
            // object's onSuccess or onFailure.
            BqsDF.initialize(context, params);
            BqsDF.setOnBqsDFListener(this);

            // The timestamp is taken after the SDK calls return and is used only by logInitTime.
            initStartTime = System.currentTimeMillis();

            logMessage("-----启动后开始初始化,开始时间："
                    + currentTimeString("yyyy-MM-dd-HH-mm-ss") + "------------------");

        } catch (Exception e) {
            Logger.debug("AntiFraudEngine", "myapplication-e=" + e.getMessage());
            // 初始化失败返回日志错误信息
            notifyResult(getStringRes(R.string.error_code_106009),
                    getStringRes(R.string.anti_fraud_fail_init_106009));
        }
        return this;
    }

    /**
     * 回调和成功获取Key，调用该方法，通过两个参数获得返回的结果
     *
     * @param tokenKey:回调中直接返回的tokenKey值
     * @param dfInfo:包含deviceInfo,clientKey和tokenKey的json字串
     */
    @Override
    public void onSuccess(String tokenKey, String dfInfo) {
        // Elapsed time is logged first, whatever the arguments are.
        logInitTime(tokenKey, dfInfo);
        // Both arguments must be non-empty; otherwise nothing is uploaded and no callback is
        // notified, and only the debug log below runs.
        if (!StringUtils.isEmpty(dfInfo) && !StringUtils.isEmpty(tokenKey)) {
            try {
                JSONObject rst = new JSONObject(dfInfo);
                // 获取设备指纹信息
                String deviceInfo = rst.optString("deviceInfo");
                // 获取clientKey
                String clientKey = rst.optString("clientKey");
                // 获取tokenKey
                String callbackTokenKey = rst.optString("tokenKey");

                // 如果deviceInfo和clientKey不是空，且回调的tokenKey与callbackTokenKey相等
                // 才把deviceInfo信息上送服务端
                if (!StringUtils.isEmpty(deviceInfo) && !StringUtils.isEmpty(clientKey) && !StringUtils.isEmpty(callbackTokenKey)) {
                    // The token inside the JSON is compared with the callback's token ignoring
                    // case, so "ABC" and "abc" match. On a mismatch the upload is skipped and the
                    // caller is not notified.
                    if (callbackTokenKey.equalsIgnoreCase(tokenKey)) {// 如果相等，才向服务器提交数据
                        // 将指纹信息上传到服务端
                        uploadDeviceInfo(tokenKey, dfInfo);
                    }
                }

                logMessage("==========================================================\r\n");
                logMessage("onSuccess回调中直接返回的tokenKey=" + tokenKey);
                logMessage("onSuccess回调dfResult中的tokenKey=" + callbackTokenKey);
                logMessage("onSuccess回调中dfResult=" + dfInfo);
                logMessage("==========================================================\r\n");

            } catch (Exception e) {
                // Malformed dfInfo JSON ends up here, and the caller is not notified.
                Logger.error("AntiFraudEngine", "convert to json failed", e);
            }
        }
        Logger.debug("AntiFraudEngine", "tokenKey=" + tokenKey + ";resultDesc=" + dfInfo);
    }

    @Override
    public void onFailure(String resultCode, String resultDesc) {
        // 失败结果
        logInitTime(resultCode, resultDesc);
        Logger.debug("AntiFraudEngine", "resultCode=" + resultCode + ";resultDesc=" + resultDesc);
        // The SDK's own code and description are forwarded unchanged to the caller.
        notifyResult(resultCode, resultDesc);
    }

    private void logInitTime(String tokenKey, String dfInfo) {
        long time = System.currentTimeMillis() - initStartTime;

        Logger.info("AntiFraudEngine", "init use time=" + time
                + ", key=" + tokenKey + ", dfInfo=" + dfInfo);
    }


    /**
     * Returns the in-memory token. If that is empty, it loads the value saved under
     * ANTIFRAUD_TOKENKEY in preferences and caches it in the field, so the result is whatever
     * preferences hold when nothing was set this run.
     */
    public final String getTokenKey() {
        logMessage("-----getTokenKey调用时间：" +
                currentTimeString("yyyy-MM-dd-HH-mm-ss") + "------------------");
        logMessage("外部调用获得tokenKey=" + tokenKey);
        logMessage("-----getTokenKey获取完成------------------");
        if (TextUtils.isEmpty(tokenKey)) {
            tokenKey = PrefsUtils.getString("ANTIFRAUD_TOKENKEY");
            logMessage("getLastTokenKeyFromLocalStorage = " + tokenKey);
        }
        return tokenKey;
    }

    private String currentTimeString(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date());
    }


    /**
     * Has no body, so logMessage produces no output, though callers still build its argument
     * strings.
     */
    private void logMessage(String message) {
        // 调试日志，当前不输出
    }

    /**
     * The token is persisted before the field is updated, so getTokenKey can recover it in a later
     * run.
     */
    public void setTokenKey(String pinyTokenKey) {
        PrefsUtils.putString("ANTIFRAUD_TOKENKEY", pinyTokenKey);
        tokenKey = pinyTokenKey;
    }

    public void setDeviceInfo(String pinyDeviceInfo) {
        deviceInfo = pinyDeviceInfo;
    }

    /**
     * Exceptions thrown by the listener are caught and logged, so they do not propagate into the
     * SDK or network callback that triggered them.
     */
    private void notifyResult(String resultCode, String resultDesc) {
        try {
            if (callback != null) {
                callback.onResult(resultCode, resultDesc);
            }
        } catch (Exception e) {
            Logger.error("AntiFraudEngine", "notifyResult: ", e);
        }
    }

    /**
     * 将设备指纹信息上传到服务器
     */
    private void uploadDeviceInfo(String tokenKey, String dfInfo) {
        // Parameters are built first. Any exception while building them reports the 106010
        // resources and returns before the token is stored or a request is sent.
        com.brinevik.net.params.RequestParams params;
        try {
            params = new com.brinevik.net.params.DefaultRequestParams(0);
            params.put("tafResult", dfInfo);
            params.put("reqIp", DeviceInfoUtil.getLocalIpAddress());
        } catch (Exception e) {
            Logger.error("AntiFraudEngine", "uploadDeviceInfo_init: ", e);
            notifyResult(getStringRes(R.string.error_code_106010),
                    getStringRes(R.string.anti_fraud_fail_init_106010));
            return;
        }
        // Token and raw result are stored before the request is sent, so they remain recorded even
        // if the upload then fails.
        getInstance().setTokenKey(tokenKey);
        getInstance().setDeviceInfo(dfInfo);
        ServiceRequests.queryFingerInfo(params, new ResponseCallback<BodyOnlyResponse>() {
            @Override
            public void onSuccess(BodyOnlyResponse response) {
                Logger.debug("AntiFraudEngine", "uploadDeviceInfo: 设备信息上送成功");
                notifyResult("000000", "");
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger.debug("AntiFraudEngine", "uploadDeviceInfo: 设备信息上送失败");
                Logger.debug("AntiFraudEngine", "uploadDeviceInfo: 错误码: " + errorCode + "错误信息: " + errorMessage);

                // A server-side or network failure is reported with the 106012 resources, not the
                // errorCode received here.
                notifyResult(getStringRes(R.string.error_code_106012),
                        getStringRes(R.string.anti_fraud_fail_init_106012));
            }
        });
    }

    /**
     * Messages are resolved through the application instance, so this works without the Context
     * passed to init.
     */
    private String getStringRes(int resId) {
        return OBApplication.getInstance().getString(resId);
    }


}

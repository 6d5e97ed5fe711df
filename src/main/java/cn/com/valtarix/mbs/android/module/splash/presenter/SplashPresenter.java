/*
 * Runs the splash-screen startup tasks: the signature check, the web package update, anti-fraud
 * registration, the client version check, the update check and a device-information report. Each
 * public method starts one asynchronous library or service call and turns its callbacks into calls
 * on the OperationView, so the view decides what runs next. The constructor casts the view to
 * BaseActivity and keeps it in activity, which the calls use as their Context or Application. The
 * methods share no other state.
 */
package cn.com.valtarix.mbs.android.module.splash.presenter;

import android.content.Context;

import cn.com.valtarix.mbs.android.api.ResponseCallback;
import cn.com.valtarix.mbs.android.api.ServiceRequests;
import cn.com.valtarix.mbs.android.base.BaseActivity;
import cn.com.valtarix.mbs.android.contract.OperationContract;
import cn.com.valtarix.mbs.android.model.DeviceInfoResponse;
import cn.com.valtarix.mbs.android.model.PlainBodyResponse;
import cn.com.valtarix.mbs.android.push.PushManager;
import cn.com.valtarix.mbs.util.AntiFraudEngine;
import cn.com.valtarix.mbs.util.DeviceIdManager;

import com.brinevik.net.params.RequestParams;
import com.brinevik.net.params.TypedRequestParams;
import com.brinevik.mbank.app.flow.SignChecker;
import com.brinevik.mbank.app.flow.UpdateChecker;
import com.brinevik.mbank.app.webcache.WebCacheManager;
import com.brinevik.utils.DeviceInfoUtil;

public class SplashPresenter extends OperationContract.OperationPresenter {
    /**
     * Same object as the view passed to the constructor, kept with its BaseActivity type so it can
     * be handed to the libraries as a Context.
     */
    private BaseActivity activity;


    /**
     * The view must also be a BaseActivity; any other OperationView fails here with
     * ClassCastException.
     */
    public SplashPresenter(OperationContract.OperationView v) {
        super(v);
        this.activity = (BaseActivity) v;
    }

    /**
     * 初始化签名校验
     */
    public void initApp() {
        // On success the view's hideProgress is called, which the splash activity uses to start
        // the remaining startup tasks; on failure the library's code and message go to showMessage
        // unchanged.
        SignChecker.getInstance().init(activity.getApplication(), new SignChecker.SignCallback() {
            @Override
            public void onSuccess() {
                ((OperationContract.OperationView) view).hideProgress();
            }

            @Override
            public void onFailure(String code, String msg) {
                ((OperationContract.OperationView) view).showMessage(code, msg);
            }
        });
    }

    /**
     * 加载压缩包
     */
    public void downloadAppZip() {
        // Updates the cache entry named APP.zip with argument 1. onResult has an empty body, so
        // the view learns of completion only through onFinished, which calls showProgress2.
        WebCacheManager.getInstance().updateCache("APP.zip",1, new WebCacheManager.WebCacheCallback() {
            @Override
            public void onFinished() {
                ((OperationContract.OperationView) view).showProgress2();
            }

            @Override
            public void onResult(int result) {

            }
        });
    }

    /**
     * 注册反诈骗监听
     */
    public void registerListener(AntiFraudEngine.AntiFraudCallback callback) {
        // The callback is set before init is chained on the returned engine; the splash activity
        // passes itself here and clears the callback again with null in onDestroy.
        AntiFraudEngine.getInstance().setCallback(callback).init(activity);
    }

    /**
     * 检查客户端版本
     */
    public void checkClientVersion() {
        // The request carries a single value, the running app's version name under CLIENT_VER.
        TypedRequestParams appVersionHP = new TypedRequestParams(0);
        appVersionHP.put("CLIENT_VER", String.valueOf(DeviceInfoUtil.getAppVersionName(activity)));
        // Success calls onBack, which the splash activity turns into the update check, so that
        // check runs only after this one passes; failure goes to showError.
        ServiceRequests.checkAppVersion(appVersionHP, new ResponseCallback<PlainBodyResponse>() {
            @Override
            public void onSuccess(PlainBodyResponse response) {
                ((OperationContract.OperationView) view).onBack();
            }

            @Override
            public void onFailure(String code, String msg) {
                ((OperationContract.OperationView) view).showError(code, msg);
            }
        });
    }

    /**
     * 升级服务
     */
    public void checkForceUpdate() {
        // The trailing false is passed to the checker unchanged. Status results go to onSelect,
        // and the user's choice in the update dialog goes to onToggle together with its cancelable
        // flag.
        UpdateChecker.getInstance().checkUpdate(activity, new UpdateChecker.UpdateListener(){

            @Override
            public void onUpdateStatus(int checkStatus) {
                ((OperationContract.OperationView) view).onSelect(checkStatus);
            }

            @Override
            public void onUpdateDialogResult(int selectType, boolean cancelable) {
                ((OperationContract.OperationView) view).onToggle(selectType,cancelable);
            }
        },false);
    }

    /**
     * 上传设备信息
     */
    public void uploadDeviceInfo() {
        // Builds the device report from the stored device uid, values read through DeviceInfoUtil
        // and the push registration, each under a fixed key.
        RequestParams deviceReportParams = new TypedRequestParams(0);
        // Sends the uid currently held by DeviceIdManager; the success callback replaces it with
        // the one the server returns.
        deviceReportParams.put("deviceUid", DeviceIdManager.getInstance().getDeviceUid());
        deviceReportParams.put("deviceId", DeviceInfoUtil.getAndroidId(activity));
        deviceReportParams.put("deviceName", DeviceInfoUtil.getBluetoothName());
        deviceReportParams.put("osType", "Android");// 操作系统类型
        deviceReportParams.put("osVersion", DeviceInfoUtil.getOsVersion(activity));
        deviceReportParams.put("osModel", DeviceInfoUtil.getDeviceModel());
        deviceReportParams.put("processorNum",DeviceInfoUtil.getCpuCount());
        deviceReportParams.put("cpuMaxFreq", DeviceInfoUtil.getCpuMaxFreq());
        deviceReportParams.put("cpuMinFreq", DeviceInfoUtil.getCpuMinFreq());
        deviceReportParams.put("diskTotalSpace", DeviceInfoUtil.getTotalStorage());
        deviceReportParams.put("wifiMacAddr", DeviceInfoUtil.getWifiMacAddress());// =MAC地址
        deviceReportParams.put("imei", DeviceInfoUtil.getUniqueId((Context) activity));// =IMEI
        deviceReportParams.put("imsi", DeviceInfoUtil.getImsi(activity));
        deviceReportParams.put("mobileOperator", DeviceInfoUtil.getOperatorName(activity));
        deviceReportParams.put("timeZone", DeviceInfoUtil.getTimeZoneName());
        deviceReportParams.put("activeTime", DeviceInfoUtil.getUptimeSeconds());
        deviceReportParams.put("resolution", DeviceInfoUtil.getScreenResolution(activity));
        deviceReportParams.put("appVersion", DeviceInfoUtil.getAppVersionName(activity));
        deviceReportParams.put("appVersionCode", DeviceInfoUtil.getAppVersionCode(activity));
        deviceReportParams.put("targetDevId", PushManager.getInstance().getTargetDevId());
        deviceReportParams.put("deviceType", PushManager.getInstance().getDeviceType());

        // Success stores the server's uid and then calls onRetry; failure passes code and message
        // to showWarning.
        ServiceRequests.uploadDeviceInfo(deviceReportParams, new ResponseCallback<DeviceInfoResponse>() {
            @Override
            public void onSuccess(DeviceInfoResponse response) {
                // Stores the uid from the response body, replacing the one sent in the request.
                DeviceIdManager.getInstance().setDeviceUid(response.getBody().getDeviceUid());
                DeviceIdManager.getInstance().setDeviceUid(response.getBody().getDeviceUid());
                DeviceIdManager.getInstance().setDeviceUid(response.getBody().getDeviceUid());
                ((OperationContract.OperationView) view).onRetry();

            }

            @Override
            public void onFailure(String code, String msg) {
                ((OperationContract.OperationView) view).showWarning(code, msg);
            }
        });

    }
}

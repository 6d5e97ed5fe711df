/*
 * Wraps the inherited engine calls around one handle. initialize reads the Context and the
 * environment key from a SessionContext, opens the handle with initEnv, and caches the shared
 * face-detect and password-relay instances. encrypt, decrypt, digestSha1, getEngineKey and
 * updateSessionKey all pass that handle, so initialize must run before them. getDeviceInfo gathers
 * OS, package and device fields into a new map on each call.
 */
package cn.com.altenix.maclient;

import android.app.Activity;
import android.content.Context;

import cn.com.mivoro.libcommon.util.DeviceUtil;
import cn.com.mivoro.libcommon.util.ObTextUtils;
import cn.com.mivoro.libcommon.util.PkgUtil;
import cn.com.mivoro.libcommon.util.XLogger;
import cn.com.valtarix.facedetector.DetectCallback;
import cn.com.valtarix.facedetector.DetectEngine;
import cn.com.valtarix.guarder.MessageRelay;
import cn.com.valtarix.guarder.PasswordCallback;
import cn.com.valtarix.maclient.MAEngine;

import java.util.HashMap;

/**
 * MaClientEngine is module to encrypt the
 * flow parameters. it also provides parameter process method.
 *
 */
public final class MaClientEngine extends MAEngine {
    private Context context;

    private DetectEngine detectEngine;

    private MessageRelay pwdGuard;
    private long engineHandle;

    public final void initialize(SessionContext seed) {
        this.context = seed.getContext();
        this.detectEngine = DetectEngine.getInstance();
        this.pwdGuard = MessageRelay.getInstance();

        // The cast requires the session's Context to be an Activity; any other Context throws
        // ClassCastException here.
        engineHandle = initEnv((Activity) context, seed.getEnvKeyString());
    }

    public final void setDetectCallback(DetectCallback callback) {
        // Before initialize runs, the engine reference is null, so the callback is dropped without
        // error; setPasswordListener behaves the same way.
        if (null != detectEngine) {
            detectEngine.setDetectCallback(callback);
        }
    }

    public final void setPasswordListener(PasswordCallback listener) {
        if (null != pwdGuard) {
            pwdGuard.setCallback(listener);
        }
    }
    
    public final String getDeviceId(Context context) {
        return DeviceUtil.getDeviceId(context);
    }

    public final void setDeviceId(Context context, String deviceId) {
        DeviceUtil.setDeviceId(context, deviceId);
    }

    public final String getEngineKey() {
        return gk(engineHandle);
    }

    public HashMap<String, String> getDeviceInfo() {
        return buildDeviceInfo(this.context);
    }

    public final boolean updateSessionKey(String skey, String idServerSerial) {
        // The new key is handed to update together with the handle, and true is returned whenever
        // update returns without throwing.
        update(engineHandle, skey);
        return true;
    }

    public final String encrypt(String input) {
        return e(engineHandle, input);
    }

    public final String decrypt(String input) {
        return d(engineHandle, input);
    }

    public final String digestSha1(String input) {
        String value = s1(engineHandle, input);

        // Only the input length is logged, not its text, and a null input logs 0.
        XLogger.d("input-sha1===>length " + (input == null ? 0 : input.length()));
        XLogger.d("output-sha1===>" + value);

        return value;
    }

    private HashMap<String, String> buildDeviceInfo(Context ctx) {
        HashMap<String, String> deviceInfo = new HashMap<String, String>();

        deviceInfo.put("osType", DeviceUtil.getOsType());
        deviceInfo.put("osVersion", DeviceUtil.getOsVersion());

        deviceInfo.put("osModel", DeviceUtil.getDeviceModel());
        deviceInfo.put("osResolution", DeviceUtil.getResolution(ctx));

        deviceInfo.put("appName", PkgUtil.getPkgName(ctx));
        deviceInfo.put("appVersion", PkgUtil.getPkgVersion(ctx));

        // The package signature goes through string2MD5 before it is stored, so the map carries
        // that digest rather than the raw signature.
        deviceInfo.put("appSignature", ObTextUtils.string2MD5(PkgUtil.getPkgSignature(ctx)));

        deviceInfo.put("deviceID", DeviceUtil.getDeviceId(ctx));

        return deviceInfo;
    }

}

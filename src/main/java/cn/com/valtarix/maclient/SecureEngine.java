/*
 * Wraps MAEngine's handle-based key, encryption and digest calls and exposes the face-detection
 * and message-relay singletons. setupEnv must run first. It stores the context, takes the two
 * singletons and keeps the handle from initEnv. Before that, the callback setters do nothing
 * because of their null checks, the handle methods get Java's default handle of 0, and
 * getDeviceInfo has no context to pass on.
 */
package cn.com.valtarix.maclient;

import android.app.Activity;
import android.content.Context;

import cn.com.mivoro.libcommon.util.DeviceUtil;
import cn.com.mivoro.libcommon.util.ObTextUtils;
import cn.com.mivoro.libcommon.util.PkgUtil;
import cn.com.mivoro.libcommon.util.XLogger;
import cn.com.valtarix.facedetector.DetectCallback;
import cn.com.valtarix.facedetector.DetectEngine;
import cn.com.valtarix.guarder.MessageRelay;
import cn.com.valtarix.guarder.ResultCallback;

import java.util.HashMap;

/**
 * 安全引擎外观类
 */
public final class SecureEngine extends MAEngine {

  private DetectEngine detectEngine;
  private MessageRelay guard;
  /**
   * Native environment handle returned by initEnv and passed to every key, crypto and digest call.
   */
  private long handle;
  private Context context;

  public final void setupEnv(BusinessFlow config) {
    context = config.getContext();
    detectEngine = DetectEngine.getInstance();
    guard = MessageRelay.getInstance();
    String param = config.getCipherParam();
    // The flow's context is cast to Activity, so a non-Activity context throws ClassCastException
    // here.
    handle = initEnv((Activity) context, param);
  }

  public final void setDetectCallback(DetectCallback call) {
    if(detectEngine != null) {
      detectEngine.setDetectCallback(call);
    }
  }

  public final void setGuardCallback(ResultCallback call) {
    if(guard != null) {
      guard.setCallback(call);
    }
  }


  public final String getDeviceId(Context ctx) {
    return DeviceUtil.getDeviceId(ctx);
  }

  public final void setDeviceId(Context ctx,String id) {
    DeviceUtil.setDeviceId(ctx,id);
  }

  public final String getSessionKey() {
    return gk(handle);
  }

  public HashMap<String,String> getDeviceInfo() {
    return buildDeviceInfo(context);
  }

  public final boolean updateSessionKey(String key,String encryptedSK) {
    // Replaces the key held under the handle; BankApiService.buildRequest calls this with each
    // newly generated session key.
    update(handle, key);
    return true;
  }


  public final String encrypt(String data) {
    return e(handle,data);
  }

  public final String decrypt(String data) {
    return d(handle,data);
  }

  public final String digestSha1(String data) {
    String result = s1(handle,data);
    // Logs only the input length, while the digest itself is logged in full.
    XLogger.d("input-sha1===>length " + (data == null ? 0 : data.length()));
    XLogger.d("output-sha1===>"+result);
    return result;
  }

  /**
   * 组装设备信息
   */
  private final HashMap<String,String> buildDeviceInfo(Context cnx) {
    HashMap<String,String> map = new HashMap<>();
    map.put(MAStrings.K_OSTYPE, DeviceUtil.getOsType());
    map.put(MAStrings.K_OSVERSION, DeviceUtil.getOsVersion());
    map.put(MAStrings.K_OSMODEL, DeviceUtil.getDeviceModel());
    map.put(MAStrings.K_OSRESOLUTION, DeviceUtil.getResolution(cnx));
    map.put(MAStrings.K_PKGNAME, PkgUtil.getPkgName(cnx));
    map.put(MAStrings.K_PKGVERSION, PkgUtil.getPkgVersion(cnx));
    // The package signature is stored as its MD5 string, not raw.
    map.put(MAStrings.K_SIGNATURE, ObTextUtils.string2MD5(PkgUtil.getPkgSignature(cnx)));
    map.put(MAStrings.K_DEVICEID, DeviceUtil.getDeviceId(cnx));
    return  map;
  }
}

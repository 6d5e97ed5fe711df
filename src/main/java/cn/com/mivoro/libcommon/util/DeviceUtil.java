/*
 * Static helpers that read device facts from the Android platform: the OS release and model from
 * Build, the screen size from display metrics, the IMEI from TelephonyManager, the Android ID from
 * secure settings, and an HTTP proxy check. A device id string is kept in the calling Activity's
 * private preferences under the key "did". ObStorageUtil uses the same key, so both classes see
 * one value when they are given the same Activity. The methods do not depend on each other, and
 * none needs an earlier call.
 */
package cn.com.mivoro.libcommon.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Proxy;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;

/**
 * 此类提供了终端相关信息的便捷获取方法
 * 1、getDeviceId(context) 获取存储的deviceId
 * 2、setDeviceId(context,String) 设置deviceId
 */
public final class DeviceUtil {

    private Context mContext;

    public DeviceUtil(Context pContext) {
        this.mContext = pContext;
    }

    /**
     * 录音视频保存路径
     */
    public final static String getVedioPath() {
        // Only builds the path: the directory is not created or checked here, and the result
        // depends on external storage being available.
        return new File(Environment.getExternalStorageDirectory(),"zzImages").getAbsolutePath();
    }



    /**
     * 获取操作系统版本信息：Android4.2.3.
     *
     * @return
     */
    public static String getOsVersion() {
        // Trimmed so that stray whitespace around the build property does not reach callers.
        String result = Build.VERSION.RELEASE.trim();
        return result;
    }

    /**
     * 获取设备信息：S1_T
     *
     * @return
     */
    public static String getDeviceModel() {
        String result = Build.MODEL.trim();// 例如：S1_T
        return result;
    }

    /**
     * 获得设备品牌
     *
     * @return
     */
    @SuppressWarnings("unused")
    private static String getBrand() {
        String result = "";
        result = Build.BRAND.toString();
        return result;
    }

    /**
     * 获得设备ID
     *
     * @return
     */
    @SuppressWarnings("unused")
    private static String get() {
        String result = "";
        result = Build.ID.toString();
        return result;
    }

    /**
     * 获得设备呈现信息
     *
     * @return
     */
    @SuppressWarnings("unused")
    private static String getDisplayId() {
        String result = "";
        result = Build.DISPLAY.toString();
        return result;
    }

    /**
     * 获取操作系统类型
     *
     * @return
     */
    public static String getOsType() {
        return "android";
    }

    /**
     * 获取设备屏幕分辨率宽像素*高像素
     *
     * @param context
     * @return
     */
    public static String getResolution(Context context) {

        // Width comes first and height second, joined by an asterisk, so a caller splitting on "*"
        // gets the width at index 0.
        StringBuffer buffer = new StringBuffer()
                .append(context.getResources().getDisplayMetrics().widthPixels).append("*")
                .append(context.getResources().getDisplayMetrics().heightPixels);
        String result = buffer.toString(); // 例如：480*854
        return result;
    }

    /**
     * 从存储中取deviceID
     *
     * @return
     */
    public static String getDeviceId(Context context) {

        // The context must be an Activity or the cast throws ClassCastException. getPreferences
        // keeps a file private to that Activity class, so an id saved from one Activity is not
        // seen from another, and "" comes back when nothing was saved.
        SharedPreferences pref = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
        return pref.getString("did", "");
    }

    /**
     * 存入deviceID
     *
     * @param deviceID
     */
    public static void setDeviceId(Context context, String deviceID) {
        SharedPreferences pref = ((Activity) context).getPreferences(Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("did", deviceID);
        // commit writes synchronously, so the id is stored before this method returns; its boolean
        // result is not checked.
        editor.commit();
    }

    /**
     * 获取设备IMEI
     *
     * @return
     */
    public static String getID(Context context) {

        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Needs the phone-state permission at run time; the platform's value is returned as is,
        // with no fallback.
        String imei = manager.getDeviceId();
        return imei;
    }

    /**
     * 返回AndroidId 获取android_id
     *
     * @return
     */
    public static String getAndroidId(Context context) {

        // Read through the content resolver on every call; nothing is cached here.
        String androidDeviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidDeviceId;
    }

    /**
     * 判断是否设置了网络代理（低于ICS的系统不读取代理地址，始终返回false）
     */
    private static boolean isWifiProxy(Context context) {
        // The ICS check picks the source: newer systems read the JVM properties http.proxyHost and
        // http.proxyPort, older ones only ask Proxy for a port.
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress = "";
        int proxyPort;
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port property maps to -1, the same value treated below as no proxy; a
            // non-numeric value makes parseInt throw NumberFormatException.
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyPort = Proxy.getPort(context);
        }
        // Both a non-empty host and a port other than -1 are needed: host "proxy" with no port
        // property gives port -1 and so false.
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    private static void getBatteryLevel() {
    }

    private static void getBatteryStatus() {
    }
}

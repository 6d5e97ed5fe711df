/*
 * Stores two strings in the calling Activity's private preferences: a file list under "files" and
 * a device id under "did". Every method casts its Context to Activity, so a context that is not an
 * Activity throws ClassCastException, and the stored values are scoped to that Activity class.
 */
package cn.com.mivoro.libcommon.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储管理类
 *
 */
public class ObStorageUtil {

    private static final String KEY_FILES = "files";//本地录音文件列表
    private static final String KEY_DEVICEID = "did";//设备id

    public final static String getFileList(Context context) {

        SharedPreferences pref = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
        // Defaults to "[]" so that a first read parses as an empty JSON array.
        return pref.getString(KEY_FILES, "[]");
    }

    public final static void setFileList(Context context, String fl) {
        // Null or empty input is ignored, so the stored list cannot be cleared through this
        // method.
        if (fl == null || fl.length() <= 0) {
            return;
        }
        SharedPreferences pref = ((Activity) context).getPreferences(Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_FILES, fl);
        editor.commit();
    }

    public final static String getDeviceId(Context context) {

        SharedPreferences pref = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
        return pref.getString(KEY_DEVICEID, "");
    }

    public final static void setDeviceId(Context context, String fl) {
        SharedPreferences pref = ((Activity) context).getPreferences(Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_DEVICEID, fl);
        editor.commit();
    }

}

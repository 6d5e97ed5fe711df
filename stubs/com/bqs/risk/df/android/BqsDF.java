// Stand-in for the BQS anti-fraud device-fingerprint SDK (com.bqs.risk.df.android). initialize
// collects a small device fingerprint on a worker thread and reports, on the main thread, a token
// key and the result JSON {"tokenKey", "clientKey", "deviceInfo"} to the listener.
package com.bqs.risk.df.android;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import org.json.JSONObject;

import java.util.UUID;

public class BqsDF {
    private static OnBqsDFListener listener;
    private static String dfResult;
    private static String longitude;
    private static String latitude;

    public static void setOnBqsDFListener(OnBqsDFListener l) {
        listener = l;
    }

    public static void commitLocation(String lng, String lat) {
        longitude = lng;
        latitude = lat;
    }

    /** Drops the listener, the result and the committed location. */
    public static void destroy() {
        listener = null;
        dfResult = null;
        longitude = null;
        latitude = null;
    }

    public static String getDFResult() {
        return dfResult;
    }

    public static void initialize(final Context context, final BqsParams params) {
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (params == null || params.getPartnerId() == null || params.getPartnerId().length() == 0) {
                        throw new IllegalArgumentException("partnerId is required");
                    }
                    JSONObject device = new JSONObject();
                    device.put("partnerId", params.getPartnerId());
                    device.put("androidId", Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
                    device.put("model", Build.MODEL);
                    device.put("brand", Build.BRAND);
                    device.put("sdk", Build.VERSION.SDK_INT);
                    if (longitude != null) {
                        device.put("lng", longitude);
                        device.put("lat", latitude);
                    }
                    final String tokenKey = params.getPartnerId() + "-" + UUID.randomUUID().toString().replace("-", "");
                    JSONObject result = new JSONObject();
                    result.put("tokenKey", tokenKey);
                    result.put("clientKey", UUID.randomUUID().toString());
                    result.put("deviceInfo", Base64.encodeToString(device.toString().getBytes("UTF-8"), Base64.NO_WRAP));
                    dfResult = result.toString();
                    final String info = dfResult;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(tokenKey, info);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFailure("-1", String.valueOf(e.getMessage()));
                            }
                        }
                    });
                }
            }
        }).start();
    }
}

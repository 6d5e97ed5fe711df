/*
 * Wraps the support-library fingerprint manager as a process-wide singleton bound to the
 * application context, and passes authentication outcomes to one registered AuthListener. A caller
 * sets the listener, checks getAvailability, then calls startListening. Results arrive through
 * AuthCallback, which reads the shared listener and cancellation signal at the moment each
 * callback fires. stopListening, cancel and release each cancel and drop the current signal, and
 * AuthCallback uses that to report whether an error came after cancellation. The manager and
 * signal are recreated lazily, so listening can start again after release.
 */
package com.brinevik.mbank.app.flow.fingerprint;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

public class FingerprintHelper {

    private AuthListener listener;
    private Context context;
    private static FingerprintHelper instance;
    private FingerprintManagerCompat fingerprintManager;
    private CancellationSignal cancellationSignal;

    /**
     * The first caller's context fixes the instance and only its application context is kept, so
     * later context arguments are ignored.
     */
    public static synchronized FingerprintHelper getInstance(Context context) {
        if (instance == null)
            instance = new FingerprintHelper(context);
        return instance;
    }

    private FingerprintHelper(Context context) {
        this.context = context.getApplicationContext();
        this.fingerprintManager = FingerprintManagerCompat.from(this.context);
    }

    public void startListening() {
        // An existing signal is reused, so two starts without a stop share one signal and one
        // cancel ends both. After stop or cancel the field is null, so a canceled signal is never
        // handed to authenticate again.
        if (cancellationSignal == null)
            cancellationSignal = new CancellationSignal();
        // release nulls the manager, so it is rebuilt here on the next start.
        if (fingerprintManager == null)
            fingerprintManager = FingerprintManagerCompat.from(context);
        fingerprintManager.authenticate(null, 0, cancellationSignal, new AuthCallback(), null);
    }

    /**
     * Cancels quietly: unlike cancel, the listener gets no onCancelled.
     */
    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    public void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
            // Fires only when a signal was active, so a second cancel in a row does not notify
            // again.
            if (listener != null) listener.onCancelled();
        }
    }

    /**
     * 判断设备是否支持指纹验证
     *
     * @return 返回码
     * 0：支持；1：硬件不支持；2：无该权限；4：未录入指纹
     */
    public int getAvailability() {
        if (fingerprintManager == null) {
            fingerprintManager = FingerprintManagerCompat.from(context);
        }
        int result;
        // The checks run in this order, so a device missing both the permission and the hardware
        // reports 2, not 1.
        if (!hasPermission()) {
            result = 2;
        } else if (!fingerprintManager.isHardwareDetected()) {
            result = 1;
        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            result = 4;
        } else {
            result = 0;
        }
        return result;
    }

    private boolean hasPermission() {
        PackageManager packageManager = context.getPackageManager();
        // A missing package manager or a failing check counts as granted, which leaves the
        // hardware and enrollment checks to decide the result.
        if (packageManager == null) return true;
        try {
            return !(packageManager.checkPermission("android.permission.USE_FINGERPRINT", context.getPackageName()) != PackageManager.PERMISSION_GRANTED);
        } catch (Exception e) {
            return true;
        }
    }

    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    public void release() {
        if (fingerprintManager != null) {
            fingerprintManager = null;
        }
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
            // The listener is dropped only when a signal was active at release time.
            if (listener != null)
                listener = null;
        }
    }

    public class AuthCallback extends FingerprintManagerCompat.AuthenticationCallback {

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            if (listener != null) {
                // True when stop, cancel or release has already nulled the signal, or when the
                // signal is canceled. For example, an error that arrives after stopListening
                // reports cancelled as true.
                boolean cancelled = cancellationSignal == null || cancellationSignal.isCanceled();
                listener.onError(errString.toString(), cancelled);
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            if (listener != null) {
                listener.onHelp(helpString.toString());
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            if (listener != null) {
                listener.onSucceeded();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    public interface AuthListener {
        /**
         * 验证不通过且不可恢复
         * 可恢复的验证失败回调 {@link #onFailed()}
         *
         * @param msg       错误信息
         * @param cancelled 取消信号是否已取消或已释放
         */
        void onError(String msg, boolean cancelled);

        /**
         * 验证被取消
         */
        void onCancelled();

        /**
         * 验证不通过但可恢复，请提示用户再次尝试
         */
        void onFailed();

        /**
         * 验证不通过但可恢复，提示信息
         */
        void onHelp(String help);

        /**
         * 验证通过
         */
        void onSucceeded();
    }
}

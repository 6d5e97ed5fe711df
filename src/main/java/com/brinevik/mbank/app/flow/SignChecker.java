/*
 * Runs a two-step tamper check with the server. It first requests a list of sign codes, then signs
 * four of them, each with its own fresh random key, and posts the signatures and keys for
 * verification. init must be called first, because it stores the Application that signing needs
 * and starts the chain. The result reaches the caller's SignCallback as success, or as failure
 * with a code and message.
 */
package com.brinevik.mbank.app.flow;

import android.app.Application;

import cn.com.valtarix.mbs.android.api.ResponseCallback;
import cn.com.valtarix.mbs.android.api.ServiceRequests;
import cn.com.valtarix.mbs.android.model.SignCodeResponse;
import cn.com.valtarix.mbs.android.model.SignInfoRequest;

import com.brinevik.net.params.RequestParams;
import com.brinevik.mbank.util.security.CryptoUtil;

import java.util.List;

/**
 * 防篡改校验管理器
 * 调用 init() 后先请求随机码，再提交签名校验
 */
public class SignChecker {

    /**
     * Double-checked lazy singleton; volatile makes a fully built instance visible to other
     * threads.
     */
    private static volatile SignChecker instance;
    private Application application;

    public static SignChecker getInstance() {
        if (instance == null) {
            synchronized (SignChecker.class) {
                if (instance == null) {
                    instance=new SignChecker();
                }
            }
        }
        return instance;
    }

    private SignChecker() {
    }

    /**
     * Only clears the shared reference. The next getInstance creates a new checker, which needs
     * init again before it has an Application.
     */
    public void release() {
        instance = null;
    }

    public void init(Application application, final SignCallback callback) {
        this.application = application;
        requestRandomCode(callback);
    }

    private void requestRandomCode(final SignCallback callback) {
        RequestParams params = new RequestParams(0);
        ServiceRequests.getAntiTamperCode(params,
                new ResponseCallback<SignCodeResponse>() {
                    @Override
                    public void onSuccess(SignCodeResponse response) {
                        verifySign(response.getBody().getSignCode(), callback);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // The -900 code and its message pass through unchanged. Every other
                        // failure at this step is reported as "-1", which differs from the "-2"
                        // used when verification fails.
                        if (String.valueOf(-900).equals(errorCode)) {
                            notifyFailure(callback, errorCode, errorMsg);
                        } else {
                            notifyFailure(callback, "-1", "请求随机码失败");
                        }
                    }
                });
    }

    /**
     * Needs at least four codes. Entries 0 to 3 are each paired with a new random key, and get(3)
     * on a shorter list throws IndexOutOfBoundsException before any request is sent.
     */
    private void verifySign(List<String> signCodeList, final SignCallback callback) {
        String rnd1 = CryptoUtil.generateKey();
        String rnd2 = CryptoUtil.generateKey();
        String rnd3 = CryptoUtil.generateKey();
        String rnd4 = CryptoUtil.generateKey();

        String sign1 = CryptoUtil.sign(application, signCodeList.get(0), rnd1);
        String sign2 = CryptoUtil.sign(application, signCodeList.get(1), rnd2);
        String sign3 = CryptoUtil.sign(application, signCodeList.get(2), rnd3);
        String sign4 = CryptoUtil.sign(application, signCodeList.get(3), rnd4);
        RequestParams params = new RequestParams(0);
        // Each signature is sent together with the key used to make it, under matching names
        // numbered 1 to 4.
        params.put("SIGN_INFO1", sign1);
        params.put("RND_CODE1", rnd1);
        params.put("SIGN_INFO2", sign2);
        params.put("RND_CODE2", rnd2);
        params.put("SIGN_INFO3", sign3);
        params.put("RND_CODE3", rnd3);
        params.put("SIGN_INFO4", sign4);
        params.put("RND_CODE4", rnd4);

        ServiceRequests.verifyAntiTamperCode(params,
                new ResponseCallback<SignInfoRequest>() {
                    @Override
                    public void onSuccess(SignInfoRequest response) {
                        notifySuccess(callback);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        if (String.valueOf(-900).equals(errorCode)) {
                            notifyFailure(callback, errorCode, errorMsg);
                        } else {
                            notifyFailure(callback, "-2", "防篡改校验失败");
                        }
                    }
                });
    }

    /**
     * A null callback is allowed; both notify helpers skip it.
     */
    private void notifySuccess(SignCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void notifyFailure(SignCallback callback, String code, String msg) {
        if (callback != null) {
            callback.onFailure(code, msg);
        }
    }


    public interface SignCallback {
        void onSuccess();
        void onFailure(String errorCode, String errorMsg);
    }
}

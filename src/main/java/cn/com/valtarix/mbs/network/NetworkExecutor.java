/*
 * Posts parameters through HttpManager and turns the parsed response into one ResponseCallback
 * outcome. With head checking on, success needs a ResponseBase whose head status is "000000". A
 * missing head or any other status is rerouted through the handler's own onFailure, so callers see
 * the same path as a transport error.
 */
package cn.com.valtarix.mbs.network;

import cn.com.valtarix.mbs.android.model.ResponseBase;

import com.brinevik.http2.HttpManager;
import com.brinevik.http2.ObjectResponseHandler;
import com.brinevik.net.params.RequestParams;
import com.brinevik.log.Logger;
import com.brinevik.mbank.util.security.CryptoUtil;

/**
 *  网络请求工具类
 */

public class NetworkExecutor {
    /**
     * Passes true, so this entry point always applies the head status check.
     */
    public static void sendRequest(final Class responseClass, String url, RequestParams params, ResponseCallback callback) {
        sendRequestWithHeadCheck(responseClass, url, params, true, callback);
    }

    public static void sendRequestWithHeadCheck(final Class responseClass, String url, RequestParams params, final boolean checkHead, final ResponseCallback callback) {
        // A null class, URL or params returns without sending a request and without any callback.
        if (responseClass == null)
            return;
        if (url == null)
            return;
        if (params == null)
            return;
        // The same generated key is given both to the response handler and to the post call.
        final String key = CryptoUtil.generateKey();
        HttpManager.postWithParams(url, params, new ObjectResponseHandler<Object>(responseClass, key) {
            @Override
            public void onSuccess(Object object) {
                try {
                    if (checkHead) {
                        ResponseBase responseBase = (ResponseBase)object;
                        if (responseBase == null || responseBase.getHead() == null) {
                            // Example: a response with a null head becomes onFailure("AP0020",
                            // ...), the same route a server error code takes.
                            onFailure("AP0020", "网络连接异常，请您稍后重试！");
                        } else {
                            if ("000000".equals(responseBase.getHead().getStatusCode())) {
                                notifySuccess(callback, object);
                            } else {
                                onFailure(responseBase.getHead().getStatusCode(), responseBase.getHead().getMessage());
                            }
                        }
                    } else {
                        notifySuccess(callback, object);
                    }
                } catch (Exception e) {
                    // Exceptions here are logged and swallowed, including a ClassCastException
                    // when the response is not a ResponseBase, which leaves the callback with no
                    // outcome.
                    Logger.error("NetworkExecutor", "request_success: ", e);
                }
            }

            @Override
            public void onFailure(String statusCode, String message) {
                try {
                    notifyFailure(callback, statusCode, message);
                } catch (Exception e) {
                    Logger.error("NetworkExecutor", "request_failure: ", e);
                }
            }
        }, key);
    }

    private static void notifySuccess(final ResponseCallback callback, final Object object) {
        if (callback != null) {
            callback.onSuccess(object);
        }
    }

    private static void notifyFailure(final ResponseCallback callback, final String statusCode, final String message) {
        if (callback != null) {
            callback.onFailure(statusCode, message);
        }
    }
}

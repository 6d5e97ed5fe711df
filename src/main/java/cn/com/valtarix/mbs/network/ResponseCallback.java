/*
 * Receives a NetworkExecutor request's outcome: a response object, or a status code and message.
 */
package cn.com.valtarix.mbs.network;

public interface ResponseCallback {
    void onSuccess(Object data);

    void onFailure(String statusCode, String message);
}

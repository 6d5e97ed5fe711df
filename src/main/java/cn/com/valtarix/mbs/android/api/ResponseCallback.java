/*
 * Receives a typed result, or an error code and message, from each ServiceRequests endpoint.
 */
package cn.com.valtarix.mbs.android.api;

public interface ResponseCallback<T> {

    void onSuccess(T result);

    void onFailure(String errCode, String errMsg);
}

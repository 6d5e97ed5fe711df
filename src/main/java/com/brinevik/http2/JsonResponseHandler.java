package com.brinevik.http2;

import com.google.gson.JsonSyntaxException;
import com.brinevik.http.HttpStatusException;
import com.brinevik.http.TextHttpResponseHandler;
import com.brinevik.log.Logger;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * Response handler that parses the response as a JSON object and passes its string form to
 * subclasses.
 */
public abstract class JsonResponseHandler extends TextHttpResponseHandler {
    private String response;
    private boolean ready = true;

    private String decryptKey = null;

    private static ObjectResponseHandler.ResponseKeys responseKeys = new DefaultResponseKeys();
    private static ResponseDecryptor decryptor;


    /**
     * A null key skips decryption. The decryptor is copied from ObjectResponseHandler here, so
     * setDecryptor must be called before creating handlers.
     */
    public JsonResponseHandler(String decryptKey) {

        this.decryptKey = decryptKey;
        this.ready = false;
        decryptor = ObjectResponseHandler.getDecryptor();
    }

    // Handling successful response

    @Override
    public void onSuccess(int statusCode, Headers headers, String responseString) {
        Logger.debug("APPResponseGetJsonHandler","接口返回" + responseString);
        // Decryption needs both the per-handler key and a registered decryptor; otherwise the raw
        // text is parsed.
        if (decryptKey != null && decryptor != null) {
            // 解密
            responseString = decryptor.decrypt(responseString, decryptKey);
            Logger.debug("APPResponseGetJsonHandler","接口解密返回:" + responseString);

        }
        this.response = responseString;

        // Subclass exceptions from onSuccess arrive wrapped in ResponseException and are rethrown,
        // so they are never reported as -801.
        try {
            // Parse the response as a JSON object
            JSONObject jsonObj = new JSONObject(responseString);

            // Re-serializing rejects anything that is not a JSON object; a parse failure becomes
            // -801.
            String result = jsonObj.toString();

            dispatchJson(result);

        } catch (ResponseException e) { // catching this exception allows
            // programmer to throw new
            // ResponseException() anywhere in its
            // subclassed handler
            // trace the stack upto its source
            throw new IllegalArgumentException(e);
        } catch (JsonSyntaxException jsonE) { // Error in server response
            handleErrorCode(-801);
        } catch (IllegalStateException ise) {
            handleErrorCode(-801);
        } catch (Exception e) {
            handleErrorCode(-801);
        }

    }

    @Override
    public void onFailure(int statusCode, Headers headers, String responseString,
            Throwable throwable) {
        Logger.debug("TAGs", "statusCode=" + statusCode + ";responseString=" + responseString
                + ";throwable" + throwable);
        // throwable is dereferenced here, so it must not be null.
        throwable.printStackTrace();

        // HTTP status errors pass the server code through; SSL peer failures map to -901,
        // everything else to -900.
        if (throwable instanceof HttpStatusException) {
            HttpStatusException httpStatusException = (HttpStatusException) throwable;
            onFailure(String.valueOf(httpStatusException.getStatusCode()),
                    httpStatusException.getMessage());
        } else if (throwable instanceof SSLPeerUnverifiedException) {
            handleErrorCode(-901);
        } else {
            handleErrorCode(-900);
        }
    }

    /**
     * Helper method to dispatch message immediately to subclasses
     * 
     * @param result parsed JSON string that must be passed to subclasses
     */

    private void dispatchJson(String result) {
        // Wrapping lets the outer onSuccess tell subclass failures apart from parse failures.
        try {
            onSuccess(result);
        } catch (Exception ex) {
            throw new ResponseException(ex);
        }
    }

    /**
     * Helper method to dispatch message immediately to subclasses
     * 
     * @param errorCode - A negative local error code
     */

    private void handleErrorCode(int errorCode) {

        onFailure(String.valueOf(errorCode), ErrorMessages.getMessage(errorCode));
    }

    // Dispatching entity to subclass

    public abstract void onSuccess(String result);

    // Dispatching error to subclass

    public abstract void onFailure(String statusCode, String error_msg);

}

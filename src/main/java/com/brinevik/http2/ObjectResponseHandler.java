package com.brinevik.http2;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.brinevik.http.HttpStatusException;
import com.brinevik.http.TextHttpResponseHandler;
import com.brinevik.log.Logger;
import com.brinevik.utils.StringUtils;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Headers;

/**
 * Response handler that performs automatic json deserialization into POJOs. Extend this class with
 * POJO of your choice. This handler will peek into response and the field named by the data key
 * (or the whole response when that key is empty) and use that as your entity root.
 * 
 * @param <T> the class for which content must be deserialized from json string
 * 
 */
public abstract class ObjectResponseHandler<T> extends TextHttpResponseHandler {
    private String response;
    // If rawMode is true, only the status is checked and no entity is parsed
    private boolean rawMode = true;
    // Type resolving of generic classes at runtime
    private Class<T> type;
    /**
     * Null disables response decryption for this handler.
     */
    private String decryptKey = null;

    /**
     * Shared by all handlers: STATUS and MSG keys, an empty data key and success code "1".
     */
    private static ResponseKeys responseKeys = new DefaultResponseKeys();
    /**
     * Process-wide; set through setDecryptor and also copied by JsonResponseHandler.
     */
    private static ResponseDecryptor decryptor;

    /**
     * Both constructors clear rawMode, so a typed entity is parsed on every successful status.
     */
    public ObjectResponseHandler(Class<T> type, String charset,String decryptKey) {

        super(charset);
        this.decryptKey = decryptKey;
        this.type = type;
        this.rawMode = false;
    }

    public ObjectResponseHandler(Class<T> type,String decryptKey) {
        this(type, "UTF-8",decryptKey);
    }

    // Handling successful response

    @Override
    public void onSuccess(int statusCode, Headers headers, String responseString) {
        Logger.debug("APPResponseHandler","接口返回" + responseString);
        if (decryptKey != null && decryptor != null) {
            // 解密
            responseString = decryptor.decrypt(responseString, decryptKey);
            Logger.debug("APPResponseHandler","接口解密返回:" + responseString);

        }
        this.response = responseString;

        // Both stay empty when their key is missing, so a response without a status fails with
        // code "" unless the success code is empty.
        String statusCodeStr = "";
        String message = "";

        // Subclass exceptions come wrapped in ResponseException and are rethrown as
        // IllegalArgumentException rather than reported as -801.
        try {

            // Attempt to deserialize the response
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // getAsJsonObject throws IllegalStateException for arrays or primitives, which is
            // reported as -801.
            JsonObject rootObj = parser.parse(responseString).getAsJsonObject();
            Logger.debug("jsonObj",rootObj.toString());

            String statusKey = responseKeys.getStatusKey();
            if (rootObj.has(statusKey)) {
                // getAsString accepts numbers, so a numeric 1 matches success code "1"; a JSON
                // null status throws and becomes -801.
                statusCodeStr = rootObj.get(statusKey).getAsString();
            }
            String messageKey = responseKeys.getMessageKey();
            if (rootObj.has(messageKey)) {
                JsonElement nameElement = rootObj.get(messageKey);
                // A JSON null message becomes empty instead of throwing from getAsString.
                if (nameElement.isJsonNull()) {
                    message = "";
                } else {
                    message = nameElement.getAsString();
                }
            }

            if (rawMode) {
                if (statusCodeStr.equals(responseKeys.getSuccessCode())) {
                    dispatch(null);
                } else
                    onFailure(statusCodeStr, message);
            } else { // entity is read from the data key, or from the root when the key is empty
                String dataKey = responseKeys.getDataKey();
                if (statusCodeStr.equals(responseKeys.getSuccessCode())) {

                    // With an empty data key the whole root, including the status and message
                    // fields, is mapped to T.
                    if (!StringUtils.isEmpty(dataKey)) {
                        if (rootObj.has(dataKey)) {
                            JsonElement dataElement = rootObj.get(dataKey);
                            try {
                                // A malformed entity gives -800, distinct from -801 for an
                                // unreadable response.
                                dispatch(gson.fromJson(dataElement, type));
                            } catch (JsonSyntaxException jsonE) { // Error in
                                // server
                                // response
                                dispatchError(-800);
                            }
                        } else {
                            // -803 means a success status but no data field.
                            dispatchError(-803);
                        }
                    } else {
                        try {
                            dispatch(gson.fromJson(rootObj, type));
                        } catch (JsonSyntaxException jsonE) {
                            dispatchError(-800);
                        }
                    }
                } else
                    onFailure(statusCodeStr, message);
            }
        } catch (ResponseException e) { // catching this exception allows
                                        // programmer to throw new
                                        // ResponseException() anywhere in its
                                        // subclassed handler
            // trace the stack upto its source
            throw new IllegalArgumentException(e);
        } catch (JsonSyntaxException jsonE) { // Error in server response
            dispatchError(-801);
        } catch (IllegalStateException ise) {
            dispatchError(-801);
        } catch (Exception e) {
            dispatchError(-801);
        }

    }

    @Override
    public void onFailure(int statusCode, Headers headers, String responseString,
            Throwable throwable) {
        Logger.debug("TAGs", "statusCode=" + statusCode + ";responseString=" + responseString
                + ";throwable" + throwable);
        throwable.printStackTrace();

        if (throwable instanceof HttpStatusException) {
            HttpStatusException httpStatusException = (HttpStatusException) throwable;
            // 502 is reported with an empty code and a fixed connection message instead of the
            // server text.
            if (502 == httpStatusException.getStatusCode())
            {
                onFailure("", "网络连接异常，请您稍后重试！");
            }
            else {
                onFailure(String.valueOf(httpStatusException.getStatusCode()),
                        httpStatusException.getMessage());
            }
        } else if (throwable instanceof SSLPeerUnverifiedException) {
            // -901 for an SSL peer failure, -900 for any other transport error.
            dispatchError(-901);
        } else {
            dispatchError(-900);
        }
    }

    /**
     * Helper method to dispatch message immediately to subclasses
     * 
     * @param result deserialized entity that must be passed to subclasses
     */
    private void dispatch(T result) {
        // Wrapping marks the exception as coming from the subclass, so onSuccess rethrows it
        // instead of mapping it to -801.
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
    private void dispatchError(int errorCode) {
        // Local codes are negative and carry their text from ErrorMessages.
        onFailure(String.valueOf(errorCode), ErrorMessages.getMessage(errorCode));
    }

    // Dispatching entity to subclass
    public abstract void onSuccess(T entity);

    // Dispatching error to subclass
    public abstract void onFailure(String statusCode, String error_msg);

    /**
     * 解密器
     */
    public static void setDecryptor(ResponseDecryptor decryptor) {
        // Affects handlers of both classes; JsonResponseHandler copies it when constructed.
        ObjectResponseHandler.decryptor = decryptor;
    }

    public static ResponseDecryptor getDecryptor() {
        return ObjectResponseHandler.decryptor;
    }

    public interface ResponseKeys {

        // 状态码 key
        String getStatusKey();

        // 提示信息 key
        String getMessageKey();

        // 数据 key
        String getDataKey();

        // 成功状态码
        String getSuccessCode();
    }

}

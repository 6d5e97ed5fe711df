/*
 * Supplies the default status key, message key and data key, and the success code, used when
 * parsing responses.
 */
package com.brinevik.http2;

public class DefaultResponseKeys implements ObjectResponseHandler.ResponseKeys {

    @Override
    public String getStatusKey() {
        return "STATUS";
    }

    @Override
    public String getMessageKey() {
        return "MSG";
    }

    @Override
    public String getDataKey() {
        // Empty, so the object handler parses the entity from the whole root object.
        return "";
    }

    @Override
    public String getSuccessCode() {
        return "1";
    }
}

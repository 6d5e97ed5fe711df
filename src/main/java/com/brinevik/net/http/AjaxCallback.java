package com.brinevik.net.http;

import com.brinevik.http.TextHttpResponseHandler;
import com.brinevik.http.handler.TextHttpDecryptor;
import com.brinevik.http2.ResponseDecryptor;

import okhttp3.Headers;

/**
 * Text reply handler for requests made on behalf of H5 pages. The reply is decrypted with the
 * request's key when a text decryptor is set, and handed on with the request's tag.
 */
public abstract class AjaxCallback extends TextHttpResponseHandler {
	public String requestTag;
	public String requestSource;
	private final String key;

	public AjaxCallback(String key) {
		this.key = key;
	}

	@Override
	public void onSuccess(int statusCode, Headers headers, String responseString) {
		ResponseDecryptor decryptor = TextHttpDecryptor.getDecryptor();
		if (key != null && decryptor != null) {
			responseString = decryptor.decrypt(responseString, key);
		}
		onResponse(responseString, requestTag);
	}

	@Override
	public void onFailure(int statusCode, Headers headers, String responseString, Throwable error) {
		onFailure(statusCode, error != null ? error.getMessage() : responseString);
	}

	public abstract void onResponse(String msg, String requestTag);

	public abstract void onFailure(int statusCode, String errMsg);
}

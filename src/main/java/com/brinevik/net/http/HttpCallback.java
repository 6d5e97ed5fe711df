package com.brinevik.net.http;

import com.brinevik.http.TextHttpResponseHandler;

import okhttp3.Headers;

/**
 * Text reply handler that hands on the reply with its HTTP status, or the failure's status and
 * message.
 */
public abstract class HttpCallback extends TextHttpResponseHandler {

	@Override
	public void onSuccess(int statusCode, Headers headers, String responseString) {
		onSuccess(responseString, String.valueOf(statusCode));
	}

	@Override
	public void onFailure(int statusCode, Headers headers, String responseString, Throwable error) {
		onFailure(statusCode, error != null ? error.getMessage() : responseString);
	}

	public abstract void onSuccess(String response, String status);

	public abstract void onFailure(int statusCode, String errMsg);
}

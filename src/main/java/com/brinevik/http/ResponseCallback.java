/*
 * Bridges OkHttp's Callback to a ResponseHandler: network failures and exceptions from
 * handleResponse both reach sendFailureMessage with status 0, and onFinish follows in every case.
 */
package com.brinevik.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ResponseCallback implements Callback {

	private final ResponseHandler handler;

	public ResponseCallback(final Request request, final ResponseHandler handler) {
		this.handler = handler;
		// Runs on the enqueuing thread; these headers do not yet include the extra ones the
		// interceptor adds.
		this.handler.onRequestUri(request.url().uri());
		this.handler.onRequestHeaders(request.headers());
	}

	@Override
	public void onFailure(Call call, IOException e) {
		handler.sendFailureMessage(0, null, null, e);
		handler.onFinish();
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		try {
			handler.handleResponse(response);
		} catch (Exception e) {
			handler.sendFailureMessage(0, null, null, e);
		} finally {
			handler.onFinish();
		}
	}

}

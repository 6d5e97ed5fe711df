/*
 * handleResponse reads the whole reply on the calling thread, then posts either onSuccess or,
 * through sendFailureMessage, onFailure to a Handler on the main looper. Failures reported from
 * elsewhere take the same sendFailureMessage path. The request hooks and onFinish are empty
 * defaults.
 */
package com.brinevik.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.URI;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads a reply on the network thread and hands the result to onSuccess/onFailure on the main
 * thread. An HTTP error status arrives as an {@link HttpStatusException}.
 */
public abstract class AsyncResponseHandler implements ResponseHandler {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String charset = "UTF-8";

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getCharset() {
		// A null charset set through setCharset still yields UTF-8.
		return charset == null ? "UTF-8" : charset;
	}

	@Override
	public void onRequestUri(URI uri) {
	}

	@Override
	public void onRequestHeaders(Headers headers) {
	}

	@Override
	public void handleResponse(Response response) throws IOException {
		ResponseBody body = response.body();
		// The body is read fully here, before posting, since only the captured bytes and values
		// reach the main thread; a reply with no body passes null.
		final byte[] bytes = body == null ? null : body.bytes();
		final int code = response.code();
		final Headers headers = response.headers();
		// isSuccessful covers codes 200 to 299; anything else becomes an HttpStatusException
		// carrying the code and message.
		if (response.isSuccessful()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					onSuccess(code, headers, bytes);
				}
			});
		} else {
			sendFailureMessage(code, headers, bytes, new HttpStatusException(code, response.message()));
		}
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void sendFailureMessage(final int statusCode, final Headers headers, final byte[] response,
			final Throwable error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onFailure(statusCode, headers, response, error);
			}
		});
	}

	public abstract void onSuccess(int statusCode, Headers headers, byte[] responseBody);

	public abstract void onFailure(int statusCode, Headers headers, byte[] responseBody, Throwable error);
}

/*
 * Callbacks a request's handler receives: request URI and headers first, then handleResponse or
 * sendFailureMessage, then onFinish.
 */
package com.brinevik.http;

import java.io.IOException;
import java.net.URI;

import okhttp3.Headers;
import okhttp3.Response;

public interface ResponseHandler {

	public void onRequestUri(URI uri);

	public void onRequestHeaders(Headers headers);

	public void handleResponse(Response response) throws IOException;

	public void onFinish();

	public void sendFailureMessage(int statusCode, Headers headers, byte[] response, Throwable error);

}

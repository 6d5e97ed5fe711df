package com.brinevik.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Logs each request and its reply status on the wire (when the client's logging is on). */
public class NetworkInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		long start = System.nanoTime();
		Response response = chain.proceed(request);
		LogUtil.debug("NetworkInterceptor", String.format("%s %s -> %d (%d ms)", request.method(),
				request.url(), response.code(), (System.nanoTime() - start) / 1000000));
		return response;
	}
}

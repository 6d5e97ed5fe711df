/*
 * Sends GET and POST requests asynchronously over one OkHttp client and reports each outcome to a
 * ResponseHandler through ResponseCallback. Every call passes the header interceptor, which merges
 * client-wide extra headers, and a cookie jar backed by a CookieStore. Extra headers and the
 * charset are read at request time, while a new SSL socket factory rebuilds the client.
 */
package com.brinevik.http;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.brinevik.cookie.CookieStore;
import com.brinevik.cookie.CookieStoreProvider;
import com.brinevik.cookie.PersistentCookieStore;

public class AsyncHttpClient {
	private OkHttpClient httpClient;

	private String charset = "utf-8";

	/**
	 * Extra headers replace same-named request headers rather than add to them: a request with
	 * Accept: text/html and an extra Accept: application/json ends up with only the JSON value.
	 */
	private final Interceptor headerInterceptor = new Interceptor() {
		@Override
		public Response intercept(Chain chain) throws IOException {
			Request request = chain.request();
			Headers.Builder builder = request.headers().newBuilder();
			if (null != extraHeaders && extraHeaders.size() > 0) {
				for (String header : extraHeaders.keySet()) {
					String existingValue = builder.get(header);
					if (null != existingValue) {
						LogUtil.debug("AsyncHttpClient", String.format("Headers were overwritten! (%s | %s) overwrites (%s | %s)", header, extraHeaders.get(header), header, existingValue));
						builder.removeAll(header);
					}
					builder.add(header, extraHeaders.get(header));
				}
			}
			return chain.proceed(request.newBuilder().headers(builder.build()).build());
		}
	};

	/**
	 * ConcurrentHashMap so addHeader can write while interceptors on dispatcher threads iterate
	 * it.
	 */
	private final Map<String, String> extraHeaders = new ConcurrentHashMap<String, String>();

	public AsyncHttpClient() {
		this(10000, 10000, 30000);
	}

	public AsyncHttpClient(int connectTimeout, int writeTimeout, int readTimeout) {
		this(connectTimeout, writeTimeout, readTimeout, new PersistentCookieStore());
	}

	public AsyncHttpClient(int connectTimeout, int writeTimeout, int readTimeout, CookieStore cookieStore) {
		// Timeouts are in milliseconds; failed connections are not retried, so they reach
		// ResponseCallback.onFailure.
		httpClient = new OkHttpClient.Builder()
				.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
				.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
				.readTimeout(readTimeout, TimeUnit.MILLISECONDS)
				.cookieJar(new PersistentCookieJar(cookieStore))
				.addInterceptor(headerInterceptor)
				.retryOnConnectionFailure(false)
				.addNetworkInterceptor(new NetworkInterceptor())
				.build();
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
		if (null != sslSocketFactory) {
			// OkHttp clients are immutable, so a copy that keeps every other setting replaces the
			// current one; a null factory leaves it unchanged.
			httpClient = httpClient.newBuilder().sslSocketFactory(sslSocketFactory).build();
		}
	}

	public void setLoggingEnabled(boolean enabled) {
		LogUtil.setDebugMode(enabled);
	}

	public void addHeader(String header, String value) {
		extraHeaders.put(header, value);
	}

	public CookieStore getCookieStore() {
		// Null only if the jar cannot expose a store; every constructor installs a
		// PersistentCookieJar, which can.
		CookieJar cookieJar = httpClient.cookieJar();
		if (cookieJar instanceof CookieStoreProvider) {
			return ((CookieStoreProvider) cookieJar).getCookieStore();
		} else {
			return null;
		}
	}

	public void get(String url, ResponseHandler handler) {
		Request request = new Request.Builder().url(url.toString()).build();
		httpClient.newCall(request).enqueue(new ResponseCallback(request, handler));
	}

	public void post2(String url, String params, String contentType, ResponseHandler handler) {
		// For example, contentType application/json with the default charset gives
		// application/json; charset=utf-8, which OkHttp also uses to encode params.
		MediaType mediaType = MediaType.parse(contentType + "; charset=" + charset);
		Request request = new Request.Builder().url(url).post(RequestBody.create(mediaType, params)).build();
		httpClient.newCall(request).enqueue(new ResponseCallback(request, handler));
	}

}

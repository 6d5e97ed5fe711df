/*
 * Sends one HTTP request through Apache HttpClient and keeps the response body in memory. The
 * constructor builds a fresh client with its own connection manager, timeouts and no retries.
 * connect() turns the stored parameters into a GET or POST, reads the whole body on status 200,
 * and maps each outcome onto an Errors code. The response getters read what connect stored.
 * Because connect shuts the connection manager down, each instance can send only one request.
 */
package cn.com.mivoro.libcommon.network;

import cn.com.mivoro.libcommon.util.XLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;

public final class HttpConn {
	// 连接池里最大连接数量，连接时间（30s）,超时时间（60s）
	private static final int MAX_TOTALCONNECTIONS = 20;
	private static final int CONNECTION_TIMEOUT = 30000;
	private static final int WAIT_DATA_TIMEOUT = 60000;

	/**
	 * These fields are filled by connect() and read by the getters afterwards.
	 */
	private HttpClient httpClient = null;
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	private byte[] responseData = null;
	private InputStream inputStream = null;
	private HttpParameters mHttpParams = null;

	public HttpConn(HttpParameters httpParams) {
		this.mHttpParams = httpParams;
		HttpParams params = new BasicHttpParams();
		ConnManagerParams.setMaxTotalConnections(params, MAX_TOTALCONNECTIONS);
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, WAIT_DATA_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		// Redirects are followed automatically by the client.
		HttpClientParams.setRedirecting(params, true);

		// Set the specified user agent and register standard protocols.
		HttpProtocolParams.setUserAgent(params, "onebank");

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(
				new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(
				new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		// Each HttpConn owns this manager, so the pool size of 20 is per instance, not shared.
		ClientConnectionManager manager = new ThreadSafeClientConnManager(
				params, schemeRegistry);
		// The retry count of 0 means a failed request is sent only once.
		httpClient = new DefaultHttpClient(manager, params);
		((AbstractHttpClient) httpClient)
				.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
						0, false));
	}

	public int connect() {
		XLogger.d("++++ start sending...");
		// Without parameters nothing is sent and the result is reported as a network error.
		if (mHttpParams == null) {
			return Errors.ERROR_NETWORK;
		}

		XLogger.d("请求地址：" + mHttpParams.getUrlStr());

		HttpUriRequest httpUriRequest = null;
		if (mHttpParams.getHttpMethod() == HttpParameters.POST) {
			httpUriRequest = new HttpPost(mHttpParams.getUrlStr());
		} else {
			httpUriRequest = new HttpGet(mHttpParams.getUrlStr());
		}

		// Any non-null body is sent UTF-8 encoded. This cast relies on the request having been
		// built as a POST.
		if (mHttpParams.getPostData() != null) {
			try {
				((HttpPost) httpUriRequest).setEntity(new StringEntity(
						mHttpParams.getPostData(), HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		HashMap<String, String> tempHeaders = mHttpParams.getHeaders();
		if (tempHeaders != null) {
			for (String ele : tempHeaders.keySet()) {
				httpUriRequest.addHeader(ele, tempHeaders.get(ele));
			}
		}

		// This stays the result for status 200 without an entity, for any status other than 200 or
		// 401, and for every exception except an SSL handshake failure.
		int result = Errors.ERROR_NETWORK;
		try {
			httpResponse = httpClient.execute(httpUriRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					ByteArrayBuffer bab = new ByteArrayBuffer(2048);
					byte[] temp = new byte[2048];
					int len = 0;
					inputStream = httpEntity.getContent();
					// Reads in chunks of up to 2048 bytes until the end of the stream (-1). The
					// buffer grows as needed, so any body size fits in memory.
					while ((len = inputStream.read(temp, 0, temp.length)) != -1) {
						if (len > 0) {
							bab.append(temp, 0, len);
						}
					}
					responseData = bab.toByteArray();
					result = Errors.SUCCESS;
				}
			} else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {// 服务端返回401,sessionId过期了
				result = Errors.ERROR_SESSION_TIMEOUT;
			} else {
				XLogger.e("http status code:"
						+ httpResponse.getStatusLine().getStatusCode());
			}
		} catch (SSLHandshakeException e) {
			// SSLHandshakeException is a subclass of IOException, so this catch has to come first
			// to map it to ERROR_LOCALE_TIME.
			XLogger.d("e0:" + e.getMessage());
			result = Errors.ERROR_LOCALE_TIME;
		} catch (IOException e) {
			XLogger.e("e1: "
					+ (e != null ? "" + e.getMessage() : "e == null"));
		} catch (IllegalStateException e) {
			XLogger.e("e2: "
					+ (e != null ? "" + e.getMessage() : "e == null"));
		} catch (Exception e) {
			XLogger.e("e3: "
					+ (e != null ? "" + e.getMessage() : "e == null"));
		} finally {
			// The stream is closed whether reading succeeded or failed.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					XLogger.e("close: " + e.getMessage());
				}
			}
			// Shutting down the manager closes its connections, so this instance cannot send
			// again.
			httpClient.getConnectionManager().shutdown();
		}
		XLogger.d("---- end sending...");
		return result;
	}

	public byte[] getResponseBytes() {
		return this.responseData;
	}

	/**
	 * Decodes the stored body as UTF-8 and returns null if connect never stored one.
	 */
	public String getResponse() {
		String res = null;
		if (responseData != null) {
			try {
				// 按utf-8解码响应数据
				res = new String(responseData, "utf-8");
				XLogger.d("响应数据:" + res);
			} catch (UnsupportedEncodingException e) {
				XLogger.e("convert response to utf-8 error!!!!");
			}
		}
		return res;
	}
}

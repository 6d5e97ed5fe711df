/*
 * Sends POST requests on a shared pool of three threads and reports each outcome to the caller's
 * Handler as a Message; it also pushes string arguments into a WebView's JavaScript. Both post
 * variants build a fresh client from getNewHttpClient, apply the timeout fields, execute the
 * request, and shut that client's connection manager down afterwards. Success messages carry
 * type[0] in what. Failures come back with what 0, type[0] in arg1 and a code in arg2, so handlers
 * must check what before reading obj. The form variant also encodes the payload and adds
 * timestamp, token, source, version and sign fields.
 */
package cn.valtarix.cfuap.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import cn.valtarix.cfuap.bean.RequestInfo;
import cn.valtarix.cfuap.service.StaffsManagerImp;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求辅助类
 */
public class NetWorkHelper {

	/**
	 * Milliseconds per second. The timeouts below are fixed from it when the class loads: 30 *
	 * 1000 = 30000 ms to connect and 60 * 1000 = 60000 ms to wait for data.
	 */
	public static int ONE_SECOND = 1000;
	/********* 连接超时 ***********/
	public static int CONNECTION_TIME_OUT = 30 * ONE_SECOND;
	/********* 请求超时 *********/
	public static int SOCKET_TIME_OUT = 60 * ONE_SECOND;

	public static int Error_Version = 1333;

	/**
	 * Put into arg2 of every message built by dealExceptionMessage, which sets a local or
	 * transport failure apart from a nonzero server rspCode.
	 */
	public static int Error_Net = 1000001;

	public static int Error_Server = 1111;

	/**
	 * Form field names. Eql and and also join fields into the text that is signed.
	 */
	private static String Eql = "=", Sign = "sign", Token = "token",
			Source = "source", Version = "version", DataVersion = "dataVersion";

	private static String Stmb = "stmb";

	private static String Data = "data";

	public static String and = "&";

	public static int TIMELIMIT = 600000;

	// 同时执行的任务最大数量
	public static ExecutorService service = Executors.newFixedThreadPool(3);

	/**
	 * Key of the response status. The form post treats the value 0 as success and any other
	 * integer as a server error.
	 */
	public static String rspCode = "rspCode";

	/**
	 * Key of the server's error text in the response, and of the Bundle entry that carries error
	 * text to the handler.
	 */
	public static String rspMsg = "rspMsg";

	/**
	 * Sends jsonContent as an encoded, signed form POST. type must hold at least one element,
	 * since every outcome path reads type[0] as the request kind. A null jsonContent is reported
	 * at once on the calling thread, and no work is queued.
	 */
	public static void post(final Handler handler,
			final String url, final JSONObject jsonContent, final int... type) {

		if (null == jsonContent) {
			Log.e("error", "jsonContent is null");
			dealExceptionMessage(handler, jsonContent, url, "网络异常，请稍后重试",
					type);
			return;
		}

		// The network call runs on the pool, so post returns at once and the handler receives the
		// result later on its own looper.
		service.submit(new Runnable() {
			@Override
			public void run() {

				HttpClient client = getNewHttpClient();
				HttpPost post = new HttpPost(url);
				// 设置超参数 超时
				client.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT,
						CONNECTION_TIME_OUT);
				// The timeouts are read from the static fields on each run, so changing them
				// affects only requests started afterwards.
				client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
						SOCKET_TIME_OUT);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The same timestamp text is sent as stmb and folded into the sign, so both must
				// come from this one variable.
				String stmb = System.currentTimeMillis() + "";
				params.add(new BasicNameValuePair(Stmb, stmb));
				params.add(new BasicNameValuePair(Token, StaffsManagerImp.token));
				params.add(new BasicNameValuePair(Source,"01"));
				params.add(new BasicNameValuePair(Version, URL.AppVersion));
				params.add(new BasicNameValuePair(DataVersion, URL.DataVersion));

				try {
					// If encoding throws, the exception is only logged and the request goes out
					// without a data field, though it still carries the sign.
					Log.i("---请求信息-->", "请求地址:" + url + "\n" + " 请求参数："
							+ jsonContent.toString());
					// 请求数据加密
					String enData = EncryptUtil.encode(jsonContent.toString());
					params.add(new BasicNameValuePair(Data, enData));

				} catch (Exception e) {
					Log.e(e);
				}
				// The sign covers the plaintext JSON, not the encoded field, plus the timestamp.
				// For {"a":1} and stmb 123 the hashed text is data={"a":1}&stmb=123.
				String sign = StringUtil.MD5(Data + Eql
						+ jsonContent.toString() + and + Stmb + Eql + stmb);
				params.add(new BasicNameValuePair(Sign, sign));

				try {

					post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					post.addHeader("Content-Type",
							"application/x-www-form-urlencoded;charset=utf-8");

					HttpResponse rsp = client.execute(post);
					HttpEntity httpEntity = rsp.getEntity();
					String response_value = EntityUtils.toString(httpEntity);

					Log.e("--返回数据---" + url,
							StringUtil.forNullString(response_value));

					// Any status other than 200 is reported with the network-error text, even
					// though the body was already read above.
					if (HttpStatus.SC_OK == rsp.getStatusLine().getStatusCode()) {
						JSONObject object;
						Bundle bundle;
						Message msg = Message.obtain();
						if (null != httpEntity) {
							try {
								object = new JSONObject(response_value);
								String rspCodeValue = object.getString(rspCode);

								// rspCode arrives as a string. A non-numeric value throws
								// NumberFormatException and is caught below as a server-busy
								// error.
								if (Integer.parseInt(rspCodeValue) == 0) {
									msg.what = type[0];
									String data = object.get(Data).toString();
									// 返回数据解密
									data = EncryptUtil.decode(data);
									Log.e("---Data解密后--->", data);
									msg.obj = StringUtil.forNullJsonString(data);

									handler.sendMessage(msg);
								} else {
									// On a server-side failure, arg2 holds the numeric rspCode and
									// the Bundle carries rspMsg, so handlers can tell it apart
									// from Error_Net.
									bundle = new Bundle();
									bundle.putString(rspMsg,
											object.getString(rspMsg));
									// optString stops a missing data field from failing this
									// branch, and the empty text is still passed to decode.
									String errorData = object.optString(Data);
									// 返回数据解密
									errorData = EncryptUtil
											.decode(errorData);
									Log.e("---error Data解密后--->", errorData);
									msg.obj = StringUtil
											.forNullJsonString(errorData);
									msg.arg1 = type[0];
									msg.what = 0;
									msg.arg2 = Integer
											.parseInt(rspCodeValue);
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
							} catch (JSONException e1) {
								// A malformed body, or a missing rspCode or rspMsg, is reported
								// with the server-busy text rather than the network text.
								dealExceptionMessage(handler, jsonContent, url,
										"服务器繁忙，请稍后重试", type);
							} catch (Exception e) {
								dealExceptionMessage(handler, jsonContent, url,
										"服务器繁忙，请稍后重试", type);
							}
						}

					} else {
						dealExceptionMessage(handler, jsonContent, url,
								"网络异常，请稍后重试", type);
					}

				} catch (ConnectTimeoutException e) {
					// Connect timeouts, refused connections, socket timeouts and any other
					// exception all produce the same network-error message.
					dealExceptionMessage(handler, jsonContent, url,
							"网络异常，请稍后重试", type);
				} catch (HttpHostConnectException e_connect) {
					dealExceptionMessage(handler, jsonContent, url,
							"网络异常，请稍后重试", type);
				} catch (SocketTimeoutException e_time) {
					dealExceptionMessage(handler, jsonContent, url,
							"网络异常，请稍后重试", type);
				} catch (Exception e) {
					dealExceptionMessage(handler, jsonContent, url,
							"网络异常，请稍后重试", type);
				} finally {

					// Each request owns a new client, so its connection manager is shut down here
					// on every outcome to release its connections.
					if (null != client) {
						client.getConnectionManager().shutdown();
					}
				}
			}
		});
	}

	/**
	 * Sends jsonContent as a raw UTF-8 string body, with no added fields and no encoding. The data
	 * field of the response is returned as text without decoding.
	 */
	public static void post(final Handler handler,
			final String url, final JSONObject jsonContent, final String json,
			final int... type) {

		if (null == jsonContent) {
			Log.e("error", "jsonContent is null");
			dealExceptionMessage(handler, jsonContent, url, "网络异常，请稍后重试",
					type);
			return;
		}

		service.submit(new Runnable() {
			@Override
			public void run() {

				HttpClient client = getNewHttpClient();
				HttpPost post = new HttpPost(url);
				// 设置超参数 超时
				client.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT,
						CONNECTION_TIME_OUT);
				client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
						SOCKET_TIME_OUT);

				Log.i("请求url", post.getURI().toString());
				Log.i("请求参数", jsonContent.toString());
				try {

					post.setEntity(new StringEntity(jsonContent.toString(), HTTP.UTF_8));
					HttpResponse rsp = client.execute(post);
					HttpEntity httpEntity = rsp.getEntity();
					String response_value = EntityUtils.toString(httpEntity);

					Log.i("返回数据:" + url, response_value);

					if (HttpStatus.SC_OK == rsp.getStatusLine().getStatusCode()) {
						JSONObject object;
						if (null != httpEntity) {
							try {
								object = new JSONObject(response_value);

								Message msg = Message.obtain();
								msg.what = type[0];
								// A missing data key throws and is reported with the server-busy
								// text.
								msg.obj = object.get(Data).toString();
								// arg1 is fixed at 2 on success here, while the form variant
								// leaves it at 0 on success.
								msg.arg1 = 2;
								handler.sendMessage(msg);

							} catch (Exception e) {
								Log.e(e);
								dealExceptionMessage(handler, jsonContent, url,
										"服务器繁忙，请稍后重试", type);
							}
						}
					} else {
						// When Log.isDebug() is true, the handler sees the HTTP status, e.g.
						// "网络请求返回码: 500", instead of the generic text.
						if (Log.isDebug()) {
							dealExceptionMessage(handler, jsonContent, url,
									"网络请求返回码: "
											+ rsp.getStatusLine().getStatusCode(),
									type);
						} else {
							dealExceptionMessage(handler, jsonContent, url,
									"网络异常，请稍后重试", type);
						}
					}

				} catch (Exception e) {
					Log.e(e);
					dealExceptionMessage(handler, jsonContent, url,
							"网络异常，请稍后重试", type);
				} finally {

					if (null != client) {
						client.getConnectionManager().shutdown();
					}
				}
			}
		});
	}

	/**
	 * Packs a failed request's handler, JSON text, URL and kind. type[0] becomes the type and an
	 * optional type[1] the generate status. An empty type array throws.
	 */
	public static RequestInfo getRequestInfo(Handler handler, String jsonContent,
			String url, int... type) {
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.setHandler(handler);
		requestInfo.setJsonData(jsonContent);
		requestInfo.setType(type[0]);
		requestInfo.setUrl(url);
		if (type.length >= 2) {
			requestInfo.setGenerateStatus(type[1]);
		}
		return requestInfo;
	}

	/**
	 * Sends a failure Message with what 0, arg1 type[0] and arg2 Error_Net. Its Bundle holds
	 * errMessage under rspMsg and a RequestInfo under REQUESTINFO_TAG. A null jsonContent is
	 * stored as null JSON text, and putSerializable requires RequestInfo to be Serializable.
	 */
	public static void dealExceptionMessage(Handler handler,
			JSONObject jsonContent, String url, String errMessage, int... type) {
		Bundle bundle = new Bundle();
		Message msg = Message.obtain();
		bundle.putCharSequence(rspMsg, errMessage);
		bundle.putSerializable(RequestInfo.REQUESTINFO_TAG,
				getRequestInfo(handler,
						jsonContent == null ? null : jsonContent.toString(),
						url, type));
		msg.setData(bundle);
		msg.arg1 = type[0];
		msg.what = 0;
		msg.arg2 = Error_Net;
		handler.sendMessage(msg);
	}

	/**
	 * Builds a per-request client with a thread-safe connection manager, HTTP/1.1 and UTF-8. Plain
	 * sockets serve port 80, and the SSL factory with strict hostname checking serves 443. If any
	 * step throws, a DefaultHttpClient with default settings is returned instead.
	 */
	private static HttpClient getNewHttpClient() {
		try {

			SSLSocketFactory sf;
			// 这个构造方法, 是SSLSocketFactory的一个静态方法
			sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			// 设置http https支持
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

	/**
	 * Builds a javascript: URL that calls jsFunctionName with each param as a single-quoted
	 * string, e.g. fn('a','b'). With no params it is fn().
	 */
	public static void androidSetDataToJS(final WebView webView,
			final String jsFunctionName, final String... params) {
		final StringBuilder stringBuilder = new StringBuilder("javascript:"
				+ jsFunctionName + "(");
		for (int i = 0; i < params.length; i++) {
			String temp = params[i];
			// Params that StringUtil.isEmpty reports as empty are sent as ''.
			if (StringUtil.isEmpty(temp)) {
				temp = "";
			}
			// 转义后放入单引号字符串，避免破坏脚本
			temp = temp.replace("\\", "\\\\").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r");
			// Backslashes are doubled before quotes and line breaks are escaped, so the escapes
			// added afterwards are not doubled. The param It's is sent as 'It\'s'.
			stringBuilder.append("'" + temp + "'");
			if (i != params.length - 1) {
				stringBuilder.append(",");
			}
		}
		stringBuilder.append(")");
		// loadUrl runs inside post, so it executes on the WebView's UI thread even when this
		// method is called from a worker thread.
		webView.post(new Runnable() {
			@Override
			public void run() {

				Log.e("webView", stringBuilder.toString());
				webView.loadUrl(stringBuilder.toString());

			}
		});
	}
}

/*
 * Static facade over one shared asynchronous HTTP client. Requests built here go to that client,
 * SSL setup swaps its socket factory, and cookies are read from its store. GET appends the
 * parameter string to the URL, while each POST body passes through an optional process-wide
 * StringDecryptor, keyed per call, before it is sent. The client is configured once at class load,
 * so configureSsl or configureDefaultSsl must run before any request that needs the new factory.
 */
package com.brinevik.http2;

import com.brinevik.http.AsyncHttpClient;
import com.brinevik.http.ResponseHandler;
import com.brinevik.cookie.CookieStore;
import com.brinevik.net.params.RequestParams;
import com.brinevik.utils.StringUtils;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cookie;

public class HttpManager {

    /**
     * Created during class initialization; every static method shares this single instance.
     */
    private static AsyncHttpClient client = createClient();

    private static AsyncHttpClient createClient() {
        AsyncHttpClient newClient = new AsyncHttpClient(10000, 10000, 40000);
        newClient.addHeader("user-agent", "android");
        newClient.addHeader("Connection", "close");
        newClient.setCharset("utf-8");
        newClient.setLoggingEnabled(false);


        return newClient;
    }

    /**
     * Builds a TLS context whose trust manager forwards each check to the platform default
     * manager, which comes from a factory initialised with a null key store and so uses the system
     * trust store. Any failure is printed and leaves the factory null, which then raises an
     * IllegalArgumentException, so the client's factory is unchanged on failure.
     */
    public static void configureSsl(String certString, String certPwd) {

        SSLSocketFactory sslFactory = null;

        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // If the first manager is not an X509 one, the cast fails and control lands in the
            // catch.
            final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory
                    .getTrustManagers()[0];

            X509TrustManager trustManager = new X509TrustManager() {

                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
                    defaultTrustManager.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
                    defaultTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTrustManager.getAcceptedIssuers();
                }
            };
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { trustManager }, new SecureRandom());
            sslFactory = context.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == sslFactory) {
            throw new IllegalArgumentException("创建sslSocketFactory失败，请检查");
        } else {
            client.setSslSocketFactory(sslFactory);

        }

    }

    /**
     * Same failure handling as configureSsl, but the TLS context is built entirely from the
     * platform defaults.
     */
    public static void configureDefaultSsl() {

        SSLSocketFactory sslFactory = null;

        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory
                    .getTrustManagers()[0];

            X509TrustManager trustManager = new X509TrustManager() {

                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
                    defaultTrustManager.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
                    defaultTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTrustManager.getAcceptedIssuers();
                }
            };
            SSLContext context = SSLContext.getInstance("TLS");
            // With null key managers, trust managers and random source, the context falls back to
            // the installed defaults.
            context.init(null, null, null);
            sslFactory = context.getSocketFactory();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == sslFactory) {
            throw new IllegalArgumentException("创建sslSocketFactory失败，请检查");
        } else {
            client.setSslSocketFactory(sslFactory);

        }

    }

    /**
     * Returns the cookies attached to an HttpClient
     *
     */
    public static List<Cookie> getCookies() {

        // Stays null when the client has no cookie store, so callers must handle a null list as
        // well as an empty one.
        List<Cookie> cookies = null;
        CookieStore cookieStore = client.getCookieStore();
        if (cookieStore != null) {
            cookies = cookieStore.getCookies();
        }
        return cookies;
    }


    public static void get(String url, RequestParams params, ResponseHandler responseHandler) {
        StringBuilder urlStrBuilder = new StringBuilder();
        urlStrBuilder.append(url);
        // Null params and a null or empty parameter string both leave the URL unchanged. For
        // example, "/items" with "a=1&b=2" becomes "/items?a=1&b=2".
        String queryString = params != null ? params.getParamString() : "";
        if (queryString != null && !queryString.equals("")) {
            urlStrBuilder.append("?").append(queryString);
        }

        client.get(urlStrBuilder.toString(), responseHandler);

    }


    public static void postWithParams(String url, RequestParams params,
                                      ResponseHandler responseHandler, String encryptionKey) {

        // JSON is used only when params is null; otherwise the content type comes from the params
        // themselves.
        String contentType = "application/json";
        String queryString = "";
        if (params != null) {
            contentType = params.getContentType();
            queryString = params.getParamString();
        }

        post(url, queryString, contentType, responseHandler,encryptionKey);

    }

    /**
     * Sends the given string as a JSON body, through the same decryption step as the other posts.
     */
    public static void postJson(String url, String queryString,
                                      ResponseHandler responseHandler, String encryptionKey) {

        String contentType = "application/json";
        post(url, queryString, contentType, responseHandler,encryptionKey);

    }

    public static void post(String url, String queryString, String contentType, ResponseHandler responseHandler, String encryptionKey) {
        // A decryptor that is installed, together with a non-empty key, transforms the body before
        // it is handed to post2.
        String responseParam = decryptParam(queryString, encryptionKey);
        client.post2(url, responseParam, contentType, responseHandler);
    }

    /**
     * Shared by every post; when it is null, bodies are sent as given.
     */
    private static StringDecryptor decryptor;

    /**
     * Checks run in order. An empty body always yields "", even with a decryptor set. Next, with
     * no decryptor or an empty key, the body is returned unchanged. Only a decryptor plus a
     * non-empty key calls decrypt.
     */
    private static String decryptParam(String queryString, String encryptionKey) {

        String result ;
        //请求参数为空 直接返回
        if (StringUtils.isEmpty(queryString)) {
            result = "";
        }else if (decryptor != null) {
            if (StringUtils.isEmpty(encryptionKey)) {
                result = queryString;
            } else {
                result = decryptor.decrypt(queryString, encryptionKey);
            }
        }else {
            result = queryString ;
        }
        return result;
    }


    /**
     * Replaces the process-wide decryptor for all later posts; passing null turns the step off.
     */
    public static void setDecryptor(StringDecryptor decryptor) {
        HttpManager.decryptor = decryptor;
    }

    /**
     * Hook applied to outgoing POST bodies with the per-call key; its result is the text actually
     * sent.
     */
    public interface StringDecryptor {
        String decrypt(String content, String encryptionKey);
    }

}

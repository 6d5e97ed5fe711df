/*
 * Holds one HTTP request made through createHttpReq; the header map and body are stored as the
 * caller gives them. Silent mode and retry count stay false and 0 unless their setters are called.
 */
package cn.com.mivoro.libcommon.network;

import java.util.HashMap;

/** One POST request: url, extra HTTP headers and the JSON body. */
public class HttpReq {
    private String url;
    private HashMap<String, String> header;
    private HttpBody body;
    private boolean silentMode;
    private int retryTimes;

    private HttpReq() {}

    public static HttpReq createHttpReq(String url, HashMap<String, String> header, HttpBody body) {
        HttpReq r = new HttpReq();
        r.url = url;
        r.header = header;
        r.body = body;
        return r;
    }

    public void setSilentMode(boolean silentMode) { this.silentMode = silentMode; }

    public boolean isSilentMode() { return silentMode; }

    public void setRetryTimes(int retryTimes) { this.retryTimes = retryTimes; }

    public int getRetryTimes() { return retryTimes; }

    public String getUrl() { return url; }

    public HashMap<String, String> getHeader() { return header; }

    public HttpBody getBodyEx() { return body; }

    /**
     * Null when no body was given, otherwise the body's own string form.
     */
    public String getBodyAsString() { return body == null ? null : body.getBodyAsString(); }
}

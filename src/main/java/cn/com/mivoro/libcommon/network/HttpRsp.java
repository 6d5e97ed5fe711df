package cn.com.mivoro.libcommon.network;

/** Result of one HTTP exchange: code (see Errors) and body text. */
public class HttpRsp {
    private int code;
    private String response;

    public HttpRsp() {}

    public int getCode() { return code; }

    public void setCode(int code) { this.code = code; }

    public String getResponse() { return response; }

    public void setResponse(String response) { this.response = response; }
}

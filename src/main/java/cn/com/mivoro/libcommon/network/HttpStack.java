package cn.com.mivoro.libcommon.network;

/**
 * Abstraction for anything that can turn an HttpReq into an HttpRsp.
 */
public interface HttpStack {

	HttpRsp performRequest(HttpReq request);
}

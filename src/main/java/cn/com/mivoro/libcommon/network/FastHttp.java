/*
 * Adapts a request to HttpConn: it copies the URL, the headers and the optional body into
 * HttpParameters, sends the request as a POST, and wraps the result code and the decoded response
 * in an HttpRsp.
 */
package cn.com.mivoro.libcommon.network;

public class FastHttp implements HttpStack {

	@Override
	public HttpRsp performRequest(HttpReq req) {
		// The three-argument constructor fixes the method to POST, whatever kind of request req
		// is.
		HttpParameters hp = new HttpParameters(req.getUrl(), null, null);
		if (req.getHeader() != null) {
			hp.setHeaders(req.getHeader());
		}
		
		if (req.getBodyEx() != null) {
			hp.setPostData(req.getBodyAsString());
		}
		
		HttpConn conn = new HttpConn(hp);
		int code = conn.connect();
		HttpRsp rsp = new HttpRsp();
		rsp.setCode(code);
		// This is null unless connect returned SUCCESS, because responseData is only filled on
		// HTTP 200 with an entity.
		rsp.setResponse(conn.getResponse());
		
		return rsp;
	}

}

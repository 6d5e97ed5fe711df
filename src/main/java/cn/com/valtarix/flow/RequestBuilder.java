/*
 * Builds a signed request body for a step. Each added parameter is written to the body's header or
 * payload section, while non-empty, non-binary values are also collected into a map. build() turns
 * that map into a SHA-1 digest through the SecureEngine and stores it as the sign header.
 * Parameters must be added before build(), which then clears the map, so a later build() signs
 * only fields added since.
 */
package cn.com.valtarix.flow;

import cn.com.mivoro.libcommon.network.HttpBody;
import cn.com.mivoro.libcommon.util.ObTextUtils;
import cn.com.mivoro.libcommon.util.SignUtils;
import cn.com.valtarix.maclient.SecureEngine;
import cn.com.valtarix.maclient.ServiceConfig;

import java.util.HashMap;

/**
 * 报文构造和加密器
 * 
 */
public class RequestBuilder {

	private SecureEngine security;
	private HashMap<String, String> params;
	private HttpBody body;

	private RequestBuilder(SecureEngine security) {
		this.security = security;
		this.params = new HashMap<String, String>();
		this.body = HttpBody.newHttpBody();
	}

	public static RequestBuilder create(SecureEngine security) {
		return new RequestBuilder(security);
	}

	/**
	 * 加载多个参数
	 */
	public final RequestBuilder addParams(boolean includeInBody,
			HashMap<String, String> params) {
		String key;
		String value;
		// Unlike addParamWithEncrypt, every value here goes to the body unencrypted, and an skey
		// header keeps its given value; only the signing map is filtered.
		for (String field : params.keySet()) {
			key = field;
			value = params.get(key);

			if (shouldAddParam(key, value)) {
				this.params.put(key, value);
			}

			/** no encryption for params */
			if (includeInBody) {
				body.putMsgP(key, value);
			} else {
				body.putMsgH(key, value);
			}

		}
		return this;
	}

	/**
	 * 加载普通的参数
	 */
	public final RequestBuilder addParam(boolean includeInBody, String key,
			String value) {

		return addParamWithEncrypt(includeInBody, key, value, false);
	}

	/**
	 * 指定是否对某一个参数字段加密
	 */
	public final RequestBuilder addParamWithEncrypt(boolean includeInBody,
			String key, String value, boolean encrypt) {

		boolean add = shouldAddParam(key, value);
		if (add) {
			params.put(key, value);
		}

		// Encryption happens after the params.put above, so the signature covers the plain value
		// while the body carries the encrypted one.
		if (encrypt) {
			value = security.encrypt(value);
		}

		if (includeInBody) {

			body.putMsgP(key, value);
		} else {

			// An skey header is replaced by the engine's current session key, whatever value was
			// passed.
			if ("skey".equalsIgnoreCase(key)) {
				body.putMsgH("skey", security.getSessionKey());
			} else {
				body.putMsgH(key, value);
			}
		}

		return this;
	}

	/**
	 * 判断哪些参数不会真正构造
	 */
	private final boolean shouldAddParam(String key, String value) {
		boolean add = true;
		// Binary fields and empty values are left out of the signature only; they still reach the
		// body.
		if (ServiceConfig.getInstance().isBinaryField(key)) {
			add = false;
		}
		if (!ObTextUtils.isNotEmpty(value)) {
			add = false;
		}
		return add;
	}

	/**
	 * 构造签名
	 */
	public final HttpBody build() {
		if (params.containsKey("skey")) {

			params.remove("skey");// 不要参与签名
		}
		String sign = security.digestSha1(SignUtils.sha1InputString(params));
		body.putMsgH("sign", sign);
		// The body keeps its entries; only the signing map starts empty again.
		params.clear();

		return body;
	}

}

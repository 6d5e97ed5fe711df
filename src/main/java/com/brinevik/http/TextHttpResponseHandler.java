/*
 * Turns the byte-array success and failure callbacks into string ones, decoding bodies with the
 * handler's charset, which is UTF-8 unless given.
 */
package com.brinevik.http;

import java.io.UnsupportedEncodingException;

import okhttp3.Headers;

public abstract class TextHttpResponseHandler extends AsyncResponseHandler {
	public TextHttpResponseHandler() {
		this("UTF-8");
	}

	public TextHttpResponseHandler(String encoding) {
		setCharset(encoding);
	}

	public static String decodeBody(byte[] responseBody, String encoding) {
		String str = null;
		try {
			str = null == responseBody ? null : new String(responseBody, encoding);
			// strip a leading byte order mark
			if (null != str && str.startsWith("\ufeff")) {
				str = str.substring(1);
			}
		} catch (UnsupportedEncodingException e) {
			LogUtil.errorWithCause("TextHttpRH", "Encoding response into string failed", e);
		}
		return str;
	}
	
	public abstract void onSuccess(int statusCode, Headers headers, String responseString);

	public abstract void onFailure(int statusCode, Headers headers, String responseString, Throwable error);
	
	@Override
	public void onSuccess(int statusCode, Headers headers, byte[] responseBytes) {
		onSuccess(statusCode, headers, decodeBody(responseBytes, getCharset()));
	}

	@Override
	public void onFailure(int statusCode, Headers headers, byte[] responseBytes, Throwable error) {
		onFailure(statusCode, headers, decodeBody(responseBytes, getCharset()), error);
	}
	

}

package com.brinevik.http.handler;

import com.brinevik.http2.ResponseDecryptor;

/** Holds the decryptor for text replies. */
public class TextHttpDecryptor {
	private static ResponseDecryptor decryptor;

	public static void setDecryptor(ResponseDecryptor d) {
		decryptor = d;
	}

	public static ResponseDecryptor getDecryptor() {
		return decryptor;
	}
}

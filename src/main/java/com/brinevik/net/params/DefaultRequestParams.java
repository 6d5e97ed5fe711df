package com.brinevik.net.params;

/** The request fields under the name some callers use. */
public class DefaultRequestParams extends RequestParams {

	public DefaultRequestParams(int type) {
		super(type);
	}
}

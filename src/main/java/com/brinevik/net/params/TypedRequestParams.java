package com.brinevik.net.params;

/** The request fields under the name some callers use. */
public class TypedRequestParams extends RequestParams {

	public TypedRequestParams(int type) {
		super(type);
	}
}

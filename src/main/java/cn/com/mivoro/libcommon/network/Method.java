/*
 * HTTP method codes numbered 0 to 7, with GET and POST matching HttpParameters.
 */
package cn.com.mivoro.libcommon.network;

/**
 * Supported request methods.
 */
public interface Method {
	int GET = 0;
	int POST = 1;
	int PUT = 2;
	int DELETE = 3;
	int HEAD = 4;
	int OPTIONS = 5;
	int TRACE = 6;
	int PATCH = 7;
}

package com.brinevik.http2;

/** Texts of the local error codes of the response handlers. */
public class ErrorMessages {

	public static String getMessage(int code) {
		switch (code) {
			case -800:
				return "数据解析异常";
			case -801:
				return "服务器返回数据无法识别";
			case -803:
				return "服务器返回数据缺失";
			case -900:
				return "网络连接异常，请您稍后重试！";
			case -901:
				return "安全证书校验失败";
			default:
				return "未知错误";
		}
	}
}

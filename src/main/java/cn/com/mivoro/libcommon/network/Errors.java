package cn.com.mivoro.libcommon.network;

/**
 * 
 * 错误码相关
 * 
 */
public final class Errors {
	/**
	 * 网络异常
	 */
	public static final int ERROR_NETWORK = 1;// 网络异常
	/**
	 * 成功
	 */
	public static final int SUCCESS = 0;
	/**
	 * https服务器证书问题
	 */
	public static final int ERROR_LOCALE_TIME = 4;// 本地时间不对
	/**
	 * session过期
	 */
	public static final int ERROR_SESSION_TIMEOUT = 8;// session超时

}

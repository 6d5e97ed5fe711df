/*
 * Builds service URLs from the single root in ROOT_URL, for APIs under app/ and pages under web/.
 */
package cn.valtarix.cfuap.util;

/**
 * 员工贷服务地址
 */
public class URL {
	/** 生产环境地址，部署时设置 */
	public static String ROOT_URL_Pro = "https://staffloan.example/";
	/** 当前使用的地址 */
	public static String ROOT_URL = ROOT_URL_Pro;
	public static String AppVersion = "1.0.0";
	public static String DataVersion = "1.0";
	public static String OCR_KEY = "";

	/** 接口地址 */
	public static String getComMethod(String method) {
		// For example, "user/queryBankCardList" becomes ROOT_URL + "app/user/queryBankCardList".
		return ROOT_URL + "app/" + method;
	}

	/** 页面地址 */
	public static String getComWeb(String page) {
		return ROOT_URL + "web/" + page;
	}
}

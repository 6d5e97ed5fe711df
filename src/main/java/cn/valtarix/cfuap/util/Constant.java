/*
 * Holds shared constants: string keys, numeric status codes, a delay value and user-facing Chinese
 * messages for authorization, network, face recognition and trade-password prompts. Every member
 * is static and read directly, so no instance is ever needed.
 */
package cn.valtarix.cfuap.util;

/**
 * 常量集合
 * 
 */
public class Constant {
	public static final String SUCCESS = "success";
	public static final String ERRORINFO = "errorInfo";
	public static final String RESMSG = "resMsg";
	public static final String CONTENT = "content";
	public static final String errorKey = "error";
	/**
	 * These int codes are all distinct (for example RIGHT_MSG is 2 while PREFECT_INFO_SUCCESS is
	 * 0), so a check against one code never matches another.
	 */
	public static final int RIGHT_MSG = 2;
	public static final int TOKENTIMEOVER = 2222;
	public static final int TOKENTIMEOUT = 1999;
	public static final int TOKENTERROR = 1998;
	public static final int Error_Server = 9001;
	public static final int DelayedTime = 50;
	public static final String version = "version";
	public static final String Token = "tokenId";
	public static final String paramJson="json";
	public static final String androidjs = "nativeJS";
	public static final String AUTHORIZE_FAIL_SIGN = "获取签名文件失败";
	public static final String AUTHORIZE_FAIL = "身份可疑，禁止使用。";
	public static final String AUTHORIZE_OPEN = "开户";
	public static final String AUTHORIZE_SUCCESS = "身份验证成功";
	public static final String CHECK_WHITE_FAIL = "白名单验证失败";
	public static final String AUTH_FAIL = "尚未鉴权或鉴权失败";
	/**
	 * encoding and ENTITY are not final, so any code can reassign them at runtime and every later
	 * reader sees the new value; EncryptUtil keeps its own private encoding and does not read this
	 * one.
	 */
	public static String encoding = "utf-8";
	public static String ENTITY = "entity";
	
	//默认成功
	public static final int PREFECT_INFO_SUCCESS = 0;
	//参数缺失
	public static final String PARAM_MISS = "参数缺失";

	public static final String showNetError = "网络异常，请稍后重试";
	public static final String showError = "服务器繁忙，请稍后重试";
	public static final String showMoneyError = "网络异常,请稍后重试";
	public static final String showFaceError = "人脸识别失败，请稍后重试。";
	public static final String showLendMoneyError = "网络异常，请先检查借还清单，确认借款是否成功";
	public static final String showCanclePWDError = "放弃设置交易密码会导致绑卡失败，确认放弃设置？";
	public static final String showPwdInputError = "请输入交易密码";
	public static final String showPwdSureError = "请设置交易密码，用于身份验证。";
	public static final String showPwdSureAgainError = "请再次输入以确认";
	public static final String showPwdVerifyError = "请输入交易密码，完成身份验证。";
}

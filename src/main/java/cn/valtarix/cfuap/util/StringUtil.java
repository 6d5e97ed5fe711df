/*
 * Small string helpers: a null-or-empty test, null-to-default replacements and an MD5 hex digest.
 */
package cn.valtarix.cfuap.util;

import java.security.MessageDigest;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static String forNullString(String str) {
		return str == null ? "" : str;
	}

	/** 空值返回空 JSON 对象 */
	public static String forNullJsonString(String str) {
		// Both null and "" become "{}", so the result can always be parsed as a JSON object.
		return isEmpty(str) ? "{}" : str;
	}

	public static String MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] b = md.digest(str.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				// Each byte becomes two lowercase hex digits, so the result is 32 characters; an
				// exception gives an empty string.
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}

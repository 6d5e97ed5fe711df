/*
 * Hashes the signing certificates of a package into one lowercase MD5 hex string.
 */
package cn.valtarix.cfuap.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * 应用签名证书摘要
 */
public class SignUtil {
	/** 失败时返回空字符串 */
	public static String getSign(Activity activity, String packageName) {
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			// The char strings of all signatures are joined in array order and then hashed as one
			// string. Missing signatures or any exception give an empty string.
			for (Signature s : info.signatures) {
				sb.append(s.toCharsString());
			}
			return StringUtil.MD5(sb.toString());
		} catch (Exception e) {
			return "";
		}
	}
}

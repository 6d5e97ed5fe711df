/*
 * Reads the app's own package name, version name and first signing signature from the
 * PackageManager. Failures fall back to defaults: "0.0.0" for the version and an empty string for
 * the signature.
 */
package cn.com.mivoro.libcommon.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 此类提供了安装包相关信息的便捷获取方法
 *
 * 1、getPkgName(context) 获取packageName
 * 2、getPkgVersion(context)  获取版本号
 * 3、getPkgSignature(context)  获取签名
 */
public final class PkgUtil {

	/**
	 *  获取packageName
	 * @return
	 */
	public final static String getPkgName(Context context){
		return context.getPackageName();
	}
	
    /**
     * 获取应用版本号
     */
    public final static String getPkgVersion(Context context) {
    	String version = "0.0.0";
		try {
			String pName = context.getPackageName();
			version = context.getPackageManager().getPackageInfo(pName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
    }

    /**
	 * 得到当前应用APK的签名
	 * @return String 签名字符串
	 */
    public final static String getPkgSignature(Context context) {
		String appSignature = null;
		String pkgName = getPkgName(context);
		PackageManager packageManager = context.getPackageManager();
		try {
			// The context must be an Activity for getComponentName. The results of these two
			// lookups are not kept, but if either one throws, control goes to the catch.
			packageManager.getActivityInfo(((Activity) context).getComponentName(),
					PackageManager.GET_META_DATA);
			packageManager.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
			// Only the first entry of the signatures array is used, in the text form returned by
			// toCharsString.
			android.content.pm.Signature signature = packageManager.getPackageInfo(pkgName,
					PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS).signatures[0];
			appSignature = signature.toCharsString();
		} catch (Exception e) {
			XLogger.e("获取应用签名失败!!!");
			appSignature = "";
		}
		return appSignature;
	}
}

/*
 * Builds the pieces of a request signature: random hex and letter strings, a millisecond
 * timestamp, a sorted key=value string, and a SHA-1 hex digest. The random strings come from
 * SecureRandom.
 */
package cn.com.mivoro.libcommon.util;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SignUtils {
	/**
	 * 生成随机串
	 * 
	 * @param numLength 字符串的长度
	 * @return String 生成的随机串
	 */
	public static String createHexString(int numLength) {
		// Uses an uppercase hex alphabet; a numLength of 0 or less returns an empty string.
		String numValues = "0123456789ABCDEF";

		// 创建一个随机数发生器
		Random rnd = new SecureRandom();

		// 创建一个字符缓存对象，用于最后以字符串对象的形式返回
		StringBuffer sb = new StringBuffer();

		// 初始化内循环控制变量
		int idx;

		// 产生numLength个字符
		for (int i = 0; i < numLength; i++) {

			// 产生一个0-15之间的整数
			idx = rnd.nextInt(16);

			// 取得由索引idx指定的字符
			sb.append(numValues.charAt(idx));
		}
		return sb.toString();
	}

	/**
	 * 生成噪音串
	 * 
	 * @param numLength 字符串的长度
	 * @return String 生成的随机串
	 */
	public static String getNonce(int numLength) {
		String numValues = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

		// 创建一个随机数发生器
		Random rnd = new SecureRandom();

		// 创建一个字符缓存对象，用于最后以字符串对象的形式返回
		StringBuffer sb = new StringBuffer();

		// 初始化内循环控制变量
		int idx;

		// 产生numLength个字符
		for (int i = 0; i < numLength; i++) {

			// 产生一个0-51之间的整数
			idx = rnd.nextInt(52);

			// 取得由索引idx指定的字符
			sb.append(numValues.charAt(idx));
		}
		return sb.toString();
	}

	/**
	 * 获取当前时间戳
	 * 
	 * @return 当前时间戳
	 */
	public static String getTimeStamp() {
		// Milliseconds since the epoch, written in decimal.
		return Long.toString(new Date().getTime());
	}

	/**
	 * 按key排序拼接签名原串，拼接后清空传入的参数
	 * 
	 * @param signParams
	 * @return
	 *         String 签名原串
	 */
	public static final String sha1InputString(Map<String, String> signParams) {
		List<String> mapKeys = new ArrayList<String>(signParams.keySet());
		// Keys sort in String natural order, which is case-sensitive, so "B" comes before "a".
		Collections.sort(mapKeys);
		StringBuffer sb = new StringBuffer();
		for (Iterator<String> iterator = mapKeys.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			// The map {b:2, a:1} becomes "a=1&b=2&key="; a null value is appended as "null".
			sb.append(key).append("=").append(signParams.get(key)).append("&");
		}
		sb.append("key=");
		// Because the caller's map is emptied here, the same map cannot be passed to a second
		// call.
		signParams.clear();
		return sb.toString();
	}

	/**
	 * 实际意义上的签名算法
	 * 
	 * @param input
	 * @return
	 */
	private static final String doSHA1Sign(String input) {
		if (input == null) {
			return "";
		}
		
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
			// getBytes uses the platform default charset, so non-ASCII input is hashed as those
			// bytes.
			messageDigest.update(input.getBytes());
			return HexUtil.byte2hex(messageDigest.digest());
		} catch (Exception e) {
			// A missing algorithm surfaces as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}	
}

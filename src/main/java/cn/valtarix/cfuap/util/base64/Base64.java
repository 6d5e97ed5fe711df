/*
 * Encodes with the standard alphabet and no line breaks; decodes with the MIME decoder, which
 * skips line separators.
 */
package cn.valtarix.cfuap.util.base64;

/**
 * 标准 base64
 */
public class Base64 {
	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(String str) {
		return java.util.Base64.getMimeDecoder().decode(str);
	}
}

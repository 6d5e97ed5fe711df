/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding, turning ciphertext
 * into standard Base64 text and back. Both methods rebuild the key from the shared secretKey on
 * each call, so it must be set before either is used. Any failure is printed and returned as an
 * empty string.
 */
package cn.valtarix.cfuap.util;

import cn.valtarix.cfuap.util.base64.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES（DESede）加解密
 * 标准base64编码，utf-8编码方式
 */
public class EncryptUtil {

	private static final String encoding = "utf-8";
	private static final String iv = "01234567";
	/**
	 * Must give at least 24 bytes in the platform default charset, since DESedeKeySpec rejects
	 * shorter keys; a null or short key makes both methods return "".
	 */
	public static String secretKey;

	/**
	 * 明文转密文（标准base64编码）
	 * @param content 加密的内容
	 * @return 加密密文，失败时返回空字符串
	 */
	public static String encode(String content) {
		try {
			DESedeKeySpec desSpec = new DESedeKeySpec(secretKey.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
			SecretKey myKey = keyFactory.generateSecret(desSpec);
			Cipher c = Cipher.getInstance("desede/CBC/PKCS5Padding");
			// The IV must be 8 bytes to match the DESede block size, and decode must use the same
			// IV as encode to reverse it.
			IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
			c.init(Cipher.ENCRYPT_MODE, myKey,	ivspec);
			byte[] b = c.doFinal(content.getBytes(encoding));
			String encodeStr = new String(Base64.encode(b),encoding);
			return encodeStr;

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}


	/**
	 * 密文转明文（标准base64编码）
	 * @param content 加密密文
	 * @return 明文，失败时返回空字符串
	 */
	public static String decode(String content) {
		try {
			DESedeKeySpec desSpec = new DESedeKeySpec(secretKey.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
			SecretKey myKey = keyFactory.generateSecret(desSpec);
			Cipher c = Cipher.getInstance("desede/CBC/PKCS5Padding");
			IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
			c.init(Cipher.DECRYPT_MODE, myKey,	ivspec);
			byte[] b = c.doFinal(Base64.decode(content));
			String decodeStr = new String(b,encoding);
			return decodeStr;

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}

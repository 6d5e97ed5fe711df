package com.brinevik.mbank.util.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Message crypto with the bank service. Each request has its own random key: the body is
 * AES-encrypted with it and sent as {"KEY": the key under the service's RSA public key, "DATA":
 * the encrypted body}; the reply comes back AES-encrypted with the same key. Each AES text is CBC
 * led by its own random 16-byte IV. Anti-tamper codes are
 * signed with HMAC-SHA256 keyed by the digest of the app's signing certificate.
 */
public class CryptoUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String SERVICE_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDPXJJ6BY71eedJrcoct4viy4OYd9hWaQU5tlbObsuJG7nHfdxAPBuBre+LOAVCUO3uh7CUjj9NPwbTb9C7H24peIK9mxb0unhNUWzp4fdej8rxQfrdgOKHpDGvBfF/76Ypy9wap1BIE16I2wr/MqpdD7zQWAw6u1IRhICiSrFUfwIDAQAB";
	private static final String KEY_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final SecureRandom RANDOM = new SecureRandom();

	/** A new 16-character key (128-bit AES). */
	public static String generateKey() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			sb.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
		}
		return sb.toString();
	}

	/** Wraps an outgoing body for the service (the request hook). */
	public static String decryptMessage(Context context, String body, String key) {
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(SERVICE_PUBLIC_KEY, Base64.NO_WRAP)));
			rsa.init(Cipher.ENCRYPT_MODE, pub);
			JSONObject envelope = new JSONObject();
			envelope.put("KEY", Base64.encodeToString(rsa.doFinal(key.getBytes(UTF8)), Base64.NO_WRAP));
			envelope.put("DATA", Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, key, body.getBytes(UTF8)), Base64.NO_WRAP));
			return envelope.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		} catch (Exception e) {
			throw new IllegalStateException("encrypt failed", e);
		}
	}

	public static String encrypt(Context context, String body, String key) {
		return decryptMessage(context, body, key);
	}

	/** Opens a reply encrypted with the request's key; null when it is not such a reply. */
	public static String decryptResult(Context context, String text, String key) {
		try {
			return new String(aes(Cipher.DECRYPT_MODE, key, Base64.decode(text.trim(), Base64.NO_WRAP)), UTF8);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] aes(int mode, String key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		SecretKeySpec spec = new SecretKeySpec(key.getBytes(UTF8), "AES");
		if (mode == Cipher.DECRYPT_MODE) {
			cipher.init(mode, spec, new IvParameterSpec(data, 0, 16));
			return cipher.doFinal(data, 16, data.length - 16);
		}
		cipher.init(mode, spec, RANDOM);
		byte[] body = cipher.doFinal(data);
		byte[] out = Arrays.copyOf(cipher.getIV(), 16 + body.length);
		System.arraycopy(body, 0, out, 16, body.length);
		return out;
	}

	/** Signs a server code: HMAC-SHA256(code + rnd) under the signing-certificate digest. */
	public static String sign(Context context, String code, String rnd) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(certificateDigest(context).getBytes(UTF8), "HmacSHA256"));
			return DigestUtil.hex(mac.doFinal((code + rnd).getBytes(UTF8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** SHA-256 of the app's signing certificate(s), hex. */
	private static String certificateDigest(Context context) throws PackageManager.NameNotFoundException {
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
				PackageManager.GET_SIGNATURES);
		java.security.MessageDigest md = DigestUtil.md("SHA-256");
		if (info.signatures != null) {
			for (Signature s : info.signatures) {
				md.update(s.toByteArray());
			}
		}
		return DigestUtil.hex(md.digest());
	}
}

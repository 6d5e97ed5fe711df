/*
 * Turns text or a file's bytes into lowercase hex digests: text is encoded as UTF-8 and hashed
 * with SHA-256 (digest) or MD5 (hash), and a file is streamed into MD5 in 8 KB blocks. md and hex
 * are the shared steps. md turns a missing algorithm into an unchecked IllegalStateException, and
 * a file that cannot be opened or read gives null.
 */
package com.brinevik.mbank.util.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hex digests: SHA-256 for secrets (gesture, password), MD5 for cache names and file checks. */
public class DigestUtil {

	public static String digest(String text) {
		return hex(md("SHA-256").digest(text.getBytes(Charset.forName("UTF-8"))));
	}

	public static String hash(String text) {
		return hex(md("MD5").digest(text.getBytes(Charset.forName("UTF-8"))));
	}

	public static String fileMd5(File file) {
		MessageDigest md = md("MD5");
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			return hex(md.digest());
		} catch (IOException e) {
			return null;
		} finally {
			StreamUtil.closeQuietly(in);
		}
	}

	static MessageDigest md(String alg) {
		try {
			return MessageDigest.getInstance(alg);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff keeps a negative byte from sign-extending, so each byte prints as
			// exactly two digits, e.g. 0x0f gives "0f" and (byte) 0xab gives "ab".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}

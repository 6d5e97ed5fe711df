/*
 * Closes a Closeable and swallows its IOException; null does nothing, and close only delegates to
 * closeQuietly.
 */
package com.brinevik.mbank.util.security;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtil {

	public static void close(Closeable c) {
		closeQuietly(c);
	}

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}

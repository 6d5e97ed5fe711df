/*
 * Collects app, identifier, hardware, network and display facts from platform services and /sys
 * files, and draws one bitmap over another. Where a fact cannot be read, most getters fall back to
 * an empty string or 0 rather than throw. getUniqueId also writes to PrefsUtils, so it needs the
 * running application.
 */
package com.brinevik.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.TimeZone;
import java.util.UUID;

/** Device and app facts sent with requests and the start-up device record. */
public class DeviceInfoUtil {

	/**
	 * An unknown package name gives null, which the two version getters turn into an empty name or
	 * code 0.
	 */
	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** A stable id of this install: the ANDROID_ID, else a random id kept in the preferences. */
	public static String getUniqueId(Context context) {
		// ANDROID_ID is tried first. Only when it is null, blank or the text "null"
		// (StringUtils.isEmpty) is the stored unique_id used. Only when that is also empty is a
		// new 32-character hex UUID made and saved, so later calls return the same id.
		String id = getAndroidId(context);
		if (StringUtils.isEmpty(id)) {
			id = PrefsUtils.getString("unique_id");
			if (StringUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				PrefsUtils.putString("unique_id", id);
			}
		}
		return id;
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getBluetoothName() {
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// A null adapter means no Bluetooth. A SecurityException from reading the name also
			// gives an empty string.
			return adapter == null ? "" : adapter.getName();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static int getCpuCount() {
		return Runtime.getRuntime().availableProcessors();
	}

	public static String getCpuMaxFreq() {
		return readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
	}

	public static String getCpuMinFreq() {
		return readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
	}

	/**
	 * Gives the first line of a small file such as the sysfs CPU frequency files, trimmed. A
	 * missing, unreadable or empty file gives an empty string, and the file is closed on every
	 * path.
	 */
	private static String readFirstLine(String path) {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(path, "r");
			String line = file.readLine();
			return line == null ? "" : line.trim();
		} catch (Exception e) {
			return "";
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	public static long getTotalStorage() {
		File dir = Environment.getDataDirectory();
		StatFs stat = new StatFs(dir.getPath());
		// Total bytes of the data partition: block count times block size, e.g. 1,000,000 blocks
		// of 4096 bytes give 4,096,000,000.
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	public static String getWifiMacAddress() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Only the interface named wlan0 counts. If there is none, the loop ends and the
				// method returns an empty string.
				if (!"wlan0".equalsIgnoreCase(nif.getName())) {
					continue;
				}
				byte[] mac = nif.getHardwareAddress();
				if (mac == null) {
					return "";
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// %02X on a Byte prints its unsigned value as two uppercase digits, and a
					// colon goes between bytes, e.g. 0x02, 0xAB gives "02:AB".
					sb.append(String.format("%02X", b));
				}
				return sb.toString();
			}
		} catch (Exception ignored) {
		}
		return "";
	}

	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
					// The first non-loopback IPv4 address, in interface enumeration order, wins.
					// IPv6 addresses are skipped.
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception ignored) {
		}
		return "";
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Reading the subscriber id needs phone-state permission. Without it the
			// SecurityException is caught and an empty string is returned, as for a null id.
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getOperatorName(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm == null ? null : tm.getNetworkOperatorName();
		return name == null ? "" : name;
	}

	public static String getTimeZoneName() {
		return TimeZone.getDefault().getID();
	}

	public static long getUptimeSeconds() {
		// Milliseconds since boot, counting deep sleep, truncated to whole seconds.
		return SystemClock.elapsedRealtime() / 1000;
	}

	public static String getScreenResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width and height in pixels joined by an asterisk, e.g. "1080*1920".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * Draws foreground onto a copy of background, its top-left corner at (left, top) in dp.
	 */
	public static Bitmap composeBitmap(Context context, float left, float top, Bitmap background, Bitmap foreground) {
		// Drawing happens on a mutable ARGB_8888 copy, so the caller's background bitmap is not
		// changed.
		Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
		float density = context.getResources().getDisplayMetrics().density;
		// The dp offsets are scaled by the display density, e.g. left 10 at density 3.0 draws at x
		// = 30 px.
		new Canvas(result).drawBitmap(foreground, left * density, top * density, null);
		return result;
	}
}

package com.brinevik.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/** String checks and money formatting shared by the screens and the network layer. */
public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s);
	}

	/** Formats an amount with thousands separators and two decimals ("1234.5" gives "1,234.50"). */
	public static String formatMoney(String amount) {
		if (isEmpty(amount)) {
			return "0.00";
		}
		try {
			return new DecimalFormat("#,##0.00").format(new BigDecimal(amount.replace(",", "").trim()));
		} catch (NumberFormatException e) {
			return amount;
		}
	}

	public static String formatAmount(String amount) {
		return formatMoney(amount);
	}
}

/*
 * Static checks for user input: an SMS code must be exactly 6 digits, a CVN2 exactly 3 digits and
 * a mobile number exactly 11 digits. A bank card number must pass the Luhn checksum.
 */
package cn.com.valtarix.biz;

import android.text.TextUtils;

import cn.com.mivoro.libcommon.util.ObTextUtils;

public class BizUtil {

    public static final boolean smsCheck(String sms) {
        return ObTextUtils.isNotEmpty(sms) &&
                TextUtils.isDigitsOnly(sms) &&
                sms.length() == 6;
    }

    public static boolean cvn2Check(String cvn2) {
        return ObTextUtils.isNotEmpty(cvn2) &&
                TextUtils.isDigitsOnly(cvn2) &&
                cvn2.length() == 3;
    }

    public static boolean mobileCheck(String mobile) {
        return ObTextUtils.isNotEmpty(mobile) &&
                TextUtils.isDigitsOnly(mobile) &&
                mobile.length() == 11;
    }

    // Luhn check of a bank card number; spaces are ignored
    public static final boolean bcnCheck(String bcn) {
        if (TextUtils.isEmpty(bcn))
            return false;

        // Spaces are removed, so text formatted as "1234 5678" still validates.
        String cardNum = bcn.replaceAll(" ", "");
        if (cardNum.length() == 0 || !TextUtils.isDigitsOnly(cardNum))
            return false;

        char[] ccn = cardNum.toCharArray();
        int cnLen = ccn.length;
        int sum = 0;
        int odd = 0;

        // Walks left from the digit before the check digit, doubling that one and every second one
        // after it; a doubled value above 9 has its digits summed, so 7 becomes 14 and then 5.
        for (int i = cnLen-2; i >= 0; --i, ++odd) {
            int digit = ccn[i] - '0';
            if (odd % 2 == 0) {
                digit *= 2;
                digit = (digit/10) + (digit%10);
            }
            sum += digit;
        }

        int remain = sum % 10;
        // Expected check digit is (10 - sum%10) % 10: a sum of 67 leaves 7 and gives '3', which
        // must equal the last digit.
        char validCode = remain == 0 ? '0' : (char)('0' + (10-remain));

        return validCode == ccn[cnLen-1];
    }
}

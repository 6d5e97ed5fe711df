/*
 * Checks the card-number and SMS-code validators. The two 19-digit numbers differ only in their
 * last digit, and only the one with the right Luhn check digit passes, even when written with
 * spaces. Blank input fails. A code with a letter or only five digits is refused.
 */
package cn.com.valtarix.biz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Card binding accepts only a Luhn-valid card number and a six-digit SMS code. */
@RunWith(RobolectricTestRunner.class)
public class BizUtilTest {

    @Test
    public void cardNumberMustPassLuhn() {
        assertTrue(BizUtil.bcnCheck("6222 0212 3456 7890 128"));
        assertFalse(BizUtil.bcnCheck("6222021234567890127"));
        assertFalse(BizUtil.bcnCheck("  "));
    }

    @Test
    public void smsCodeIsSixDigits() {
        assertTrue(BizUtil.smsCheck("123456"));
        assertFalse(BizUtil.smsCheck("12345a"));
        assertFalse(BizUtil.smsCheck("12345"));
    }
}

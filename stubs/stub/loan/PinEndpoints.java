package stub.loan;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for the staff-loan service's trade-PIN change and reset. A change checks the old PIN
 * (account/pwdCheckResult: checkResult 03 sends the user on to the SMS step, a wrong PIN is
 * refused), then account/updatePwdSign takes the new PIN once that SMS code passed
 * (setPwdResult 04). A reset (account/resetPwdSign, setPwdResult 07) takes the new PIN once the
 * face check of the reset passed. A user without a PIN sets one (setPwdResult 1; 2 refused): at
 * the card step of the credit application (account/setPwdSignNo, for the application in progress)
 * or from the loan home (account/setSimplePwdSign). PINs arrive as PIN pad signs and are kept in
 * the LoanBook.
 */
public class PinEndpoints implements StaffLoanServiceStub.Endpoints {
    private final LoanBook book;
    private final IdentityEndpoints identity;
    private final Set<LoanBook.Account> oldPinChecked = new HashSet<LoanBook.Account>();

    public PinEndpoints(LoanBook book, IdentityEndpoints identity) {
        this.book = book;
        this.identity = identity;
    }

    @Override
    public synchronized JSONObject handle(String method, JSONObject req, StaffLoanServiceStub.User user)
            throws Exception {
        LoanBook.Account a = book.account(user);
        JSONObject data = new JSONObject();
        if ("account/pwdCheckResult".equals(method)) {
            if (book.pinMatches(a, req.optString("pwdData"))) {
                oldPinChecked.add(a);
                a.smsPassed = false;
                return data.put("checkResult", "03");
            }
            return LoanBook.pinRefused(data.put("checkResult", "01"), a);
        }
        if ("account/setPwdSignNo".equals(method) || "account/setSimplePwdSign".equals(method)) {
            String pin = book.pinOf(req.optString("pwdSign"));
            if (pin == null || a.pin != null || method.endsWith("No") && !req.optString("applyNo").equals(a.applyNo)) {
                return data.put("setPwdResult", "2").put("resultMesg", "交易密码设置失败");
            }
            book.setPin(user, pin);
            return data.put("setPwdResult", "1").put("resultMesg", "");
        }
        if ("account/updatePwdSign".equals(method)) {
            String pin = book.pinOf(req.optString("pwdSign"));
            if (!oldPinChecked.contains(a) || !a.smsPassed || pin == null) {
                return data.put("setPwdResult", "05").put("resultMesg", "交易密码修改失败，请重新验证");
            }
            oldPinChecked.remove(a);
            a.smsPassed = false;
            book.setPin(user, pin);
            return data.put("setPwdResult", "04").put("resultMesg", "交易密码修改成功");
        }
        if ("account/resetPwdSign".equals(method)) {
            String pin = book.pinOf(req.optString("pwdSign"));
            if (!identity.takePwdFace(user) || pin == null) {
                return data.put("setPwdResult", "08").put("resultMesg", "交易密码重置失败，请重新验证");
            }
            book.setPin(user, pin);
            a.pinErrors = 0;
            return data.put("setPwdResult", "07").put("resultMesg", "交易密码重置成功");
        }
        return null;
    }
}

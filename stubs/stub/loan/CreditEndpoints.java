package stub.loan;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * Stands in for the staff-loan service's credit application: application status, employer and
 * contact details, the region lists of the address picker, the card list and its four-factor check
 * (with the code CardEndpoints sent), trade-PIN setting and checks, the SMS step, and the final
 * submission, which grants a limit of ten months' income (at most 200,000 yuan).
 */
public class CreditEndpoints implements StaffLoanServiceStub.Endpoints {
    static final String[][] REGIONS = {
            {"110000", "北京市", ""}, {"110100", "北京市", "110000"}, {"110105", "朝阳区", "110100"},
            {"110108", "海淀区", "110100"}, {"310000", "上海市", ""}, {"310100", "上海市", "310000"},
            {"310104", "徐汇区", "310100"}};

    private final LoanBook book;
    private String smsTicket;

    public CreditEndpoints(LoanBook book) {
        this.book = book;
    }

    @Override
    public JSONObject handle(String method, JSONObject req, StaffLoanServiceStub.User user) throws Exception {
        LoanBook.Account a = book.account(user);
        JSONObject data = new JSONObject();
        if ("credit/queryWatingApplyCredit".equals(method)) {
            if (a.applyNo == null) {
                a.applyNo = book.nextSerial("AP");
            }
            boolean done = a.monthlyIncome != null && !a.cards.isEmpty() && a.pin != null;
            String sts = a.monthlyIncome == null ? "0300" : a.cards.isEmpty() ? "0400"
                    : a.pin == null ? "0501" : "0502";
            return data.put("hasApply", "01").put("applyNo", a.applyNo).put("completeSts", sts)
                    .put("finish", done ? "01" : "00").put("tooltip", "");
        } else if ("account/getProvince".equals(method) || "account/getCity".equals(method) || "account/getArea".equals(method)) {
            String parent = req.optString("cityCode", req.optString("provinceCode", ""));
            JSONArray list = new JSONArray();
            for (String[] r : REGIONS) {
                if (r[2].equals(parent)) {
                    list.put(new JSONObject().put("code", r[0]).put("name", r[1]));
                }
            }
            return data.put("list", list);
        } else if ("credit/queryPersonalCompany".equals(method)) {
            return data.put("companyName", a.companyName == null ? "" : a.companyName)
                    .put("monthlyIncome", a.monthlyIncome == null ? "" : a.monthlyIncome.toPlainString())
                    .put("adrThreeCode", a.areaCode == null ? "" : a.areaCode);
        } else if ("credit/submitPersonalCompany".equals(method)) {
            BigDecimal income;
            try {
                income = new BigDecimal(req.optString("monthlyIncome"));
            } catch (NumberFormatException e) {
                income = BigDecimal.ZERO;
            }
            if (!req.optString("applyNo").equals(a.applyNo) || income.signum() <= 0 || !isArea(req.optString("areaCode"))) {
                return data.put("rspCode", "0001").put("resultMesg", "单位信息不完整");
            }
            a.companyName = req.optString("companyName");
            a.areaCode = req.optString("areaCode");
            a.monthlyIncome = income;
            return data.put("rspCode", "0000").put("resultMesg", "单位信息已保存");
        } else if ("credit/queryPersonalContact".equals(method)) {
            return data.put("contactList", new JSONArray());
        } else if ("credit/submitPersonalContact".equals(method)) {
            JSONArray list = req.optJSONArray("contactList");
            boolean given = list != null && list.length() >= 2;
            return data.put("rspCode", given ? "0000" : "0001")
                    .put("resultMesg", given ? "联系人已保存" : "请填写两位联系人");
        } else if ("user/queryBankCardList".equals(method)) {
            return data.put("cardFlag", a.cards.isEmpty() ? "00" : "01").put("cardList", CardEndpoints.cards(a));
        } else if ("account/fourFactorVerification".equals(method)) {
            boolean holder = LoanBook.card(a, req.optString("cardNo")) != null && user.idNo.equals(req.optString("idNo"))
                    && user.name.equals(req.optString("userName")) && user.mobile.equals(req.optString("cardMobile"));
            boolean ok = holder && book.smsMatches(user, a, req.optString("verfiyCode"));
            return data.put("checkResult", ok ? "09" : "01").put("havePayPwd", a.pin == null ? "00" : "01")
                    .put("resultMesg", ok ? "" : "银行卡四要素验证未通过");
        } else if ("credit/simplePwdCheckResult".equals(method) || "credit/submitPwdCheckResult".equals(method)) {
            if (book.pinMatches(a, req.optString("pwdData"))) {
                return data.put("checkResult", "1");
            }
            return LoanBook.pinRefused(data.put("checkResult", "0"), a);
        } else if ("system/ifOpenFlag".equals(method)) {
            return data.put("openFlag", "00");
        } else if ("account/setPwdSign".equals(method)) {
            String pin = book.pinOf(req.optString("pwdSign"));
            if (pin == null) {
                return data.put("setPwdResult", "2").put("resultMesg", "交易密码设置失败");
            }
            book.setPin(user, pin);
            return data.put("setPwdResult", "1").put("resultMesg", "");
        } else if ("credit/submitApplyCreditCheck".equals(method)) {
            if (a.monthlyIncome == null || a.cards.isEmpty() || a.pin == null) {
                return data.put("checkResult", "2").put("resultMesg", "申请资料尚未完善");
            }
            a.smsPassed = false;
            return data.put("checkResult", "1").put("resultMesg", "");
        } else if ("credit/authSendSMS".equals(method)) {
            smsTicket = book.nextSerial("SMS");
            return data.put("authMesg", smsTicket);
        } else if ("credit/sendSMS".equals(method)) {
            if (smsTicket == null || !smsTicket.equals(req.optString("authMesg")) || !user.mobile.equals(req.optString("mobile"))) {
                return data.put("sendSts", "0").put("resultMesg", "验证码发送失败，请稍后重试");
            }
            smsTicket = null;
            book.sendSms(user.mobile);
            return data.put("sendSts", "1");
        } else if ("credit/checkSMS".equals(method)) {
            if (book.smsMatches(user, a, req.optString("smsVerfiCode"))) {
                a.smsPassed = true;
                return data.put("checkResult", "2");
            }
            return LoanBook.smsRefused(data.put("checkResult", "1"), a);
        } else if ("credit/submitApplyCredit".equals(method)) {
            if (!a.smsPassed || !req.optString("applyNo").equals(a.applyNo)) {
                return data.put("accessResult", "1").put("accessMesg", "申请未通过验证");
            }
            a.limit = a.monthlyIncome.multiply(BigDecimal.TEN).min(new BigDecimal("200000")).setScale(2);
            user.finished = true;
            return data.put("accessResult", "0").put("accessMesg", "额度申请成功，授信额度" + a.limit.toPlainString() + "元");
        }
        return null;
    }

    private static boolean isArea(String code) {
        for (String[] r : REGIONS) {
            if (r[0].equals(code) && !r[0].endsWith("00")) {
                return true;
            }
        }
        return false;
    }
}

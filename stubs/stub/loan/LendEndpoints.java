package stub.loan;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * Stands in for the staff-loan service's borrowing: terms, the repayment trial, the loan
 * application with its card and branch, the identity check, the trade-PIN check and, for loans of
 * 10,000 yuan or more, the SMS step. A granted loan is paid out to its card and gets its plan.
 * system/bank/queryNameByKey finds the branches of the card's bank whose name holds the typed key.
 */
public class LendEndpoints implements StaffLoanServiceStub.Endpoints {
    static final BigDecimal SMS_FROM = new BigDecimal("10000");
    private final LoanBook book;
    private final java.util.List<String[]> branches = new java.util.ArrayList<String[]>();

    public LendEndpoints(LoanBook book) {
        this.book = book;
    }

    /** A branch of a bank: the bank's code, the branch's code and name. */
    public synchronized LendEndpoints branch(String bankCode, String branchCode, String name) {
        branches.add(new String[] {bankCode, branchCode, name});
        return this;
    }

    @Override
    public JSONObject handle(String method, JSONObject req, StaffLoanServiceStub.User user) throws Exception {
        LoanBook.Account a = book.account(user);
        JSONObject data = new JSONObject();
        LoanBook.Loan loan = a.loans.get(req.optString("applyNo"));
        if ("system/getMonth".equals(method)) {
            return data.put("monthList", new JSONArray().put("3月").put("6月").put("12月"));
        } else if ("system/bank/queryNameByKey".equals(method)) {
            JSONArray list = new JSONArray();
            for (String[] b : branches) {
                if (b[0].equals(req.optString("sapBankCode")) && b[2].contains(req.optString("key"))) {
                    list.put(new JSONObject().put("branchCode", b[1]).put("branchName", b[2]));
                }
            }
            return data.put("list", list);
        } else if ("credit/queryDoingCredit".equals(method)) {
            // The loan home's borrow button: the annual rate in percent and the limit left, once one is granted.
            return a.limit.signum() == 0 ? data : data.put("availableLimit", book.available(a).toPlainString())
                    .put("rate", LoanBook.ANNUAL_RATE.movePointRight(2).setScale(2).toPlainString());
        } else if ("borrow/borrowTrial".equals(method) || "borrow/submitLoanInfo".equals(method)) {
            BigDecimal amount = amount(req.optString("loadAmt"));
            int months = req.optString("repayPeriod").isEmpty() ? 12 : Integer.parseInt(req.optString("repayPeriod"));
            if (amount.signum() <= 0 || amount.compareTo(book.available(a)) > 0) {
                return data.put("resultCode", "01").put("resultMesg", "借款金额超出可用额度" + book.available(a).toPlainString() + "元");
            }
            if ("borrow/borrowTrial".equals(method)) {
                java.util.List<LoanBook.Installment> plan = LoanBook.plan(amount, months, book.today);
                LoanBook.Installment first = plan.get(0);
                JSONArray list = new JSONArray();
                for (LoanBook.Installment i : plan) {
                    list.put(new JSONObject().put("repayDate", i.due.toString())
                            .put("repayTotalAmt", i.principal.add(i.interest).toPlainString()));
                }
                String firstAmt = first.principal.add(first.interest).toPlainString();
                return data.put("resultCode", "00").put("repayPeriod", "" + months).put("firstRepayAmt", firstAmt)
                        .put("perRepayAmt", firstAmt).put("firstRepayDay", first.due.toString())
                        .put("repayDay", "" + first.due.getDayOfMonth()).put("totalIntAmt", LoanBook.totalInterest(plan).toPlainString())
                        .put("repayListDetail", list);
            }
            if (a.cards.isEmpty()) {
                return data.put("resultCode", "03").put("resultMesg", "请先绑定银行卡");
            }
            String id = book.nextSerial("LN");
            loan = new LoanBook.Loan(id, amount, months, req.optString("purpose"), book.today);
            LoanBook.Card card = a.cards.get(0);
            loan.cardNo = card.cardNo;
            a.loans.put(id, loan);
            return data.put("applyNo", id).put("resultCode", a.cards.size() > 1 ? "02" : "01")
                    .put("defaultCardNo", card.cardNo).put("defaultBankName", card.bankName)
                    .put("defaultBranchName", "").put("defaultBranchCode", "").put("defaultCardBankNo", card.bankCode);
        } else if ("borrow/submitCardInfo".equals(method)) {
            if (loan == null || LoanBook.card(a, req.optString("cardNo")) == null) {
                return data.put("resultMesg", "银行卡不可用");
            }
            loan.cardNo = req.optString("cardNo");
            LoanBook.Installment first = LoanBook.plan(loan.amount, loan.months, book.today).get(0);
            return data.put("needCheckID", "01").put("loadAmt", loan.amount.toPlainString())
                    .put("accessAccount", mask(loan.cardNo)).put("loanRate", "6.00%")
                    .put("startTime", book.today.toString()).put("endTime", book.today.plusMonths(loan.months).toString())
                    .put("firstRepayDay", first.due.toString()).put("repayDay", "" + first.due.getDayOfMonth())
                    .put("repayPeriod", "" + loan.months).put("purpose", loan.purpose)
                    .put("preFirstName", user.name.substring(0, 1)).put("preIdNo", user.idNo.substring(0, 6));
        } else if ("borrow/submitcheckIDAndApply".equals(method)) {
            if (loan == null) {
                return null;
            }
            loan.idChecked = user.name.equals(req.optString("fullName")) && user.idNo.equals(req.optString("fullIdNo"));
            if (!loan.idChecked) {
                return data.put("checkResult", "01").put("isLock", "0").put("resultMesg", "姓名或身份证号不符");
            }
            return data.put("checkResult", "02").put("fullName", user.name).put("idNo", mask(user.idNo))
                    .put("repayPeriod", "" + loan.months).put("repayAccount", mask(loan.cardNo))
                    .put("loanLender", "示例银行").put("purpose", loan.purpose);
        } else if ("borrow/submitPwdCheck".equals(method)) {
            if (loan == null || !loan.idChecked || loan.granted) {
                return data.put("checkResult", "4").put("resultMesg", "借款申请已失效");
            }
            if (!book.pinMatches(a, req.optString("pwdSign"))) {
                return LoanBook.pinRefused(data.put("checkResult", "1"), a);
            }
            if (loan.amount.compareTo(SMS_FROM) >= 0) {
                return data.put("checkResult", "2").put("mobile", user.mobile);
            }
            book.grant(a, loan);
            return data.put("checkResult", "3").put("acceptResult", "03").put("resultMesg", "借款成功，已放款至尾号" + tail(loan.cardNo));
        } else if ("borrow/submitCheckSMS".equals(method)) {
            if (loan == null || !loan.idChecked || loan.granted) {
                return null;
            }
            if (!book.smsMatches(user, a, req.optString("smsVerfiCode"))) {
                return LoanBook.smsRefused(data.put("checkResult", "01"), a);
            }
            book.grant(a, loan);
            return data.put("checkResult", "02").put("resultMesg", "借款成功，已放款至尾号" + tail(loan.cardNo));
        }
        return null;
    }

    static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String tail(String no) {
        return no.substring(no.length() - 4);
    }

    static String mask(String no) {
        return no.substring(0, 4) + "****" + tail(no);
    }
}

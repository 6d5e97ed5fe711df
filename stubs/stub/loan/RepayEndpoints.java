package stub.loan;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * Stands in for the staff-loan service's repayment and records: early and overdue repayment
 * (trial, then payment from a card under the trade PIN), the installments taken on their due days,
 * repayment details, and the loan, repayment and contract records.
 */
public class RepayEndpoints implements StaffLoanServiceStub.Endpoints {
    private final LoanBook book;

    public RepayEndpoints(LoanBook book) {
        this.book = book;
    }

    @Override
    public JSONObject handle(String method, JSONObject req, StaffLoanServiceStub.User user) throws Exception {
        LoanBook.Account a = book.account(user);
        book.collectDue(a);
        JSONObject data = new JSONObject();
        if ("credit/queryDoingCredit".equals(method)) {
            // The loan home's repay buttons: the loans once one is granted, the notice while a month is overdue.
            JSONObject loans = book.loanInfos(user), over = book.overDueInfo(user);
            return data.put("loanInfos", loans.getJSONArray("loanList").length() == 0 ? null : loans)
                    .put("overDueInfo", over.getJSONArray("overList").length() == 0 ? null : over);
        } else if ("repay/prePaymentTrial".equals(method) || "repay/overduePaymentTrial".equals(method)) {
            boolean overdue = method.contains("overdue");
            JSONArray list = new JSONArray();
            BigDecimal total = BigDecimal.ZERO;
            for (LoanBook.Loan l : loans(a, req.optJSONArray("loanIdList"))) {
                BigDecimal pay = overdue ? overdue(l) : LoanBook.payoff(l);
                total = total.add(pay);
                list.put(new JSONObject().put("loanId", l.id).put("loanAmt", l.amount.toPlainString())
                        .put("remainAmt", l.remaining().toPlainString()).put("needPayAmt", pay.toPlainString()));
            }
            if (list.length() == 0) {
                return data.put("resultCode", "01").put("resultMesg", "没有可还的借据");
            }
            return data.put("resultCode", "00").put(overdue ? "overList" : "loanList", list)
                    .put(overdue ? "overDueAmt" : "totalNeedpayAmt", total.toPlainString());
        } else if ("repay/submitPrePaymentLoan".equals(method) || "repay/submitOverDuePaymentLoan".equals(method)) {
            boolean overdue = method.contains("OverDue");
            java.util.List<LoanBook.Loan> loans = loans(a, req.optJSONArray("loanIdList"));
            LoanBook.Card card = LoanBook.card(a, req.optString("cardNo"));
            BigDecimal total = BigDecimal.ZERO;
            for (LoanBook.Loan l : loans) {
                total = total.add(overdue ? overdue(l) : LoanBook.payoff(l));
            }
            if (!book.pinMatches(a, req.optString("pwdSign"))) {
                return LoanBook.pinRefused(data.put("payResult", "10"), a);
            }
            String asked = req.optString(overdue ? "overDueAmt" : "totalNeedpayAmt");
            if (loans.isEmpty() || card == null || total.compareTo(LendEndpoints.amount(asked)) != 0
                    || card.balance.compareTo(total) < 0) {
                return data.put("payResult", "01").put("resultMesg", "还款失败：金额不符或卡内余额不足");
            }
            for (LoanBook.Loan l : loans) {
                BigDecimal pay = overdue ? overdue(l) : LoanBook.payoff(l);
                String no = book.nextSerial("RP");
                for (LoanBook.Installment i : l.plan) {
                    if (i.paidBy == null && (!overdue || i.due.isBefore(book.today))) {
                        i.paidBy = no;
                    }
                }
                card.balance = card.balance.subtract(pay);
                a.repayments.add(new LoanBook.Repayment(no, l.id, book.today, pay, overdue ? "逾期还款" : "提前还款", card.cardNo));
            }
            return data.put("payResult", "00").put("resultMesg", "还款成功，共还款" + total.toPlainString() + "元");
        } else if ("repay/queryRepayLoanList".equals(method)) {
            JSONArray list = new JSONArray();
            for (LoanBook.Repayment r : a.repayments) {
                list.put(repayment(r));
            }
            return data.put("repayList", list);
        } else if ("repay/queryRepayLoanDetail".equals(method) || "repay/queryLoanListRepayLoanDetail".equals(method)) {
            JSONArray list = new JSONArray();
            JSONArray ids = req.optJSONArray("loanIdList");
            for (LoanBook.Repayment r : a.repayments) {
                if (r.serialNo.equals(req.optString("transServialNo")) || ids != null && ids.toString().contains('"' + r.loanId + '"')) {
                    LoanBook.Loan l = a.loans.get(r.loanId);
                    list.put(repayment(r).put("repayPeriod", "" + l.months).put("repayInfoList", LoanBook.planJson(l)));
                }
            }
            return data.put("repayDetailList", list);
        } else if ("borrow/queryLoanHistoryList".equals(method)) {
            JSONArray list = new JSONArray();
            for (LoanBook.Loan l : a.loans.values()) {
                if (l.granted) {
                    list.put(loan(l));
                }
            }
            return data.put("loanList", list);
        }
        LoanBook.Loan l = a.loans.get(req.optString("loanId", req.optString("loanNumber")));
        if ("borrow/queryLoanHistoryDetail".equals(method) || "borrow/queryContractDetails".equals(method)) {
            return l == null || !l.granted ? data.put("resultMesg", "借据不存在")
                    : loan(l).put("name", user.name).put("cardNo", LendEndpoints.mask(l.cardNo)).put("loanRate", "6.00%")
                            .put("endTime", l.start.plusMonths(l.months).toString());
        } else if ("borrow/queryLoanPlanList".equals(method) && l != null) {
            LoanBook.Installment first = l.plan.get(0);
            return data.put("perRepayAmt", first.principal.add(first.interest).toPlainString())
                    .put("repayPeriod", "" + l.months).put("totalIntAmt", LoanBook.totalInterest(l.plan).toPlainString())
                    .put("repayListDetail", LoanBook.planJson(l));
        } else if ("borrow/queryContractList".equals(method)) {
            JSONArray list = new JSONArray();
            for (LoanBook.Loan each : a.loans.values()) {
                if (each.granted) {
                    list.put(new JSONObject().put("loanNumber", each.id).put("loadAmt", each.amount.toPlainString())
                            .put("signDate", each.start.toString()));
                }
            }
            return data.put("contractList", list);
        }
        return null;
    }

    /** The loans a request names, as ids or objects with loanId or payLoanId; unpaid and granted only. */
    private static java.util.List<LoanBook.Loan> loans(LoanBook.Account a, JSONArray ids) {
        java.util.List<LoanBook.Loan> list = new java.util.ArrayList<LoanBook.Loan>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject o = ids.optJSONObject(i);
            String id = o == null ? ids.optString(i) : o.optString("loanId", o.optString("payLoanId"));
            LoanBook.Loan l = a.loans.get(id);
            if (l != null && l.granted && !l.settled()) {
                list.add(l);
            }
        }
        return list;
    }

    /** Installments past their due day and still unpaid, with their interest. */
    private BigDecimal overdue(LoanBook.Loan l) {
        BigDecimal sum = BigDecimal.ZERO;
        for (LoanBook.Installment i : l.plan) {
            if (i.paidBy == null && i.due.isBefore(book.today)) {
                sum = sum.add(i.principal).add(i.interest);
            }
        }
        return sum;
    }

    private static JSONObject loan(LoanBook.Loan l) throws Exception {
        return new JSONObject().put("loanId", l.id).put("loanNumber", l.id).put("loadAmt", l.amount.toPlainString())
                .put("loanDate", l.start.toString()).put("repayPeriod", "" + l.months).put("purpose", l.purpose)
                .put("remainAmt", l.remaining().toPlainString()).put("status", l.settled() ? "已结清" : "还款中");
    }

    private static JSONObject repayment(LoanBook.Repayment r) throws Exception {
        return new JSONObject().put("transServialNo", r.serialNo).put("loanId", r.loanId)
                .put("repayDate", r.date.toString()).put("repayAmt", r.amount.toPlainString()).put("repayType", r.kind)
                .put("cardNo", LendEndpoints.mask(r.cardNo));
    }
}

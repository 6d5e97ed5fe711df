package stub.loan;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.PrivateKey;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;

/**
 * Stands in for the staff-loan service's books behind the credit, lend, repay and card endpoint
 * groups: each staff user's cards (with the mobile the bank holds for each), trade PIN, credit
 * application and limit, loans with their monthly plans, repayments, and the SMS codes the service
 * has sent (readable as a phone would get them).
 * Amounts are yuan with two decimals; a loan repays equal principal per month plus interest on the
 * remaining principal at the monthly rate (annual rate / 12).
 */
public class LoanBook {
    public static final BigDecimal ANNUAL_RATE = new BigDecimal("0.0600");

    /** A bank card of a user. */
    public static class Card {
        public final String cardNo;
        public final String bankName;
        public final String bankCode;
        public BigDecimal balance;
        /** The mobile the bank holds for the card. */
        public String mobile;

        Card(String cardNo, String bankName, String bankCode, BigDecimal balance, String mobile) {
            this.cardNo = cardNo;
            this.bankName = bankName;
            this.bankCode = bankCode;
            this.balance = balance;
            this.mobile = mobile;
        }
    }

    /** One month of a loan's plan. */
    public static class Installment {
        public final LocalDate due;
        public final BigDecimal principal;
        public final BigDecimal interest;
        public String paidBy;

        Installment(LocalDate due, BigDecimal principal, BigDecimal interest) {
            this.due = due;
            this.principal = principal;
            this.interest = interest;
        }
    }

    /** A loan: applied for, then granted once the PIN (and SMS where asked) passed. */
    public static class Loan {
        public final String id;
        public final BigDecimal amount;
        public final int months;
        public final String purpose;
        public final LocalDate start;
        public String cardNo;
        public boolean granted;
        public boolean idChecked;
        public final List<Installment> plan = new ArrayList<Installment>();

        Loan(String id, BigDecimal amount, int months, String purpose, LocalDate start) {
            this.id = id;
            this.amount = amount;
            this.months = months;
            this.purpose = purpose;
            this.start = start;
        }

        public BigDecimal remaining() {
            BigDecimal r = BigDecimal.ZERO;
            for (Installment i : plan) {
                if (i.paidBy == null) {
                    r = r.add(i.principal);
                }
            }
            return r;
        }

        public boolean settled() {
            return remaining().signum() == 0;
        }
    }

    /** A repayment from a card: early or overdue by the user, or on the due day by the service. */
    public static class Repayment {
        public final String serialNo;
        public final String loanId;
        public final LocalDate date;
        public final BigDecimal amount;
        public final String kind;
        public final String cardNo;

        Repayment(String serialNo, String loanId, LocalDate date, BigDecimal amount, String kind, String cardNo) {
            this.serialNo = serialNo;
            this.loanId = loanId;
            this.date = date;
            this.amount = amount;
            this.kind = kind;
            this.cardNo = cardNo;
        }
    }

    /** What the service keeps for one staff user. */
    public static class Account {
        public final List<Card> cards = new ArrayList<Card>();
        public String pin;
        public int pinErrors;
        public int smsErrors;
        public String applyNo;
        public String areaCode;
        public String companyName;
        public BigDecimal monthlyIncome;
        public boolean smsPassed;
        public BigDecimal limit = BigDecimal.ZERO;
        public final Map<String, Loan> loans = new LinkedHashMap<String, Loan>();
        public final List<Repayment> repayments = new ArrayList<Repayment>();
    }

    private final PrivateKey pinKey;
    private final Map<StaffLoanServiceStub.User, Account> accounts = new HashMap<StaffLoanServiceStub.User, Account>();
    private final Map<String, String> inbox = new HashMap<String, String>();
    private final Random random = new Random();
    private int serial;
    /** The service's day; a test moves it on to reach a due day. */
    public LocalDate today = LocalDate.of(2026, 3, 2);

    public LoanBook(StaffLoanServiceStub service) {
        pinKey = service.pinKey.getPrivate();
    }

    public synchronized Account account(StaffLoanServiceStub.User user) {
        Account a = accounts.get(user);
        if (a == null) {
            a = new Account();
            accounts.put(user, a);
        }
        return a;
    }

    public synchronized LoanBook addCard(StaffLoanServiceStub.User user, String cardNo, String bankName, String bankCode,
            String balance) {
        account(user).cards.add(new Card(cardNo, bankName, bankCode, new BigDecimal(balance), user.mobile));
        return this;
    }

    public synchronized LoanBook setPin(StaffLoanServiceStub.User user, String pin) {
        account(user).pin = pin;
        user.hasPayPwd = true;
        return this;
    }

    /** A loan granted today on the user's first card (a loan taken before the test starts). */
    public synchronized Loan lend(StaffLoanServiceStub.User user, String amount, int months) {
        Account a = account(user);
        Loan loan = new Loan(nextSerial("LN"), new BigDecimal(amount), months, "其他", today);
        loan.cardNo = a.cards.get(0).cardNo;
        loan.idChecked = true;
        a.loans.put(loan.id, loan);
        grant(a, loan);
        return loan;
    }

    /** Pays a loan out to its card and fixes its plan. */
    synchronized void grant(Account a, Loan loan) {
        loan.granted = true;
        loan.plan.addAll(plan(loan.amount, loan.months, loan.start));
        Card card = card(a, loan.cardNo);
        card.balance = card.balance.add(loan.amount);
    }

    /** The loans as the loan home gets them (loanInfos): repayStatus 1 while something is owed. */
    public synchronized JSONObject loanInfos(StaffLoanServiceStub.User user) throws Exception {
        Account a = account(user);
        JSONArray list = new JSONArray();
        for (Loan l : a.loans.values()) {
            if (l.granted) {
                Installment next = null;
                for (Installment i : l.plan) {
                    if (next == null && i.paidBy == null) {
                        next = i;
                    }
                }
                list.put(new JSONObject().put("loanId", l.id).put("loanAmt", l.amount.toPlainString())
                        .put("remainAmt", l.remaining().toPlainString()).put("repayStatus", l.settled() ? "0" : "1")
                        .put("nextRepayDay", next == null ? "" : next.due.toString())
                        .put("nextRepayAmt", next == null ? "" : money(next.principal.add(next.interest)).toPlainString()));
            }
        }
        return new JSONObject().put("loanList", list);
    }

    /** The overdue notice the loan home gets (overDueInfo): loans with a month past due and unpaid. */
    public synchronized JSONObject overDueInfo(StaffLoanServiceStub.User user) throws Exception {
        Account a = account(user);
        JSONArray list = new JSONArray();
        long days = 0;
        for (Loan l : a.loans.values()) {
            for (Installment i : l.plan) {
                if (i.paidBy == null && i.due.isBefore(today)) {
                    days = Math.max(days, java.time.temporal.ChronoUnit.DAYS.between(i.due, today));
                    if (list.length() == 0 || !list.getJSONObject(list.length() - 1).getString("loanId").equals(l.id)) {
                        list.put(new JSONObject().put("loanId", l.id).put("loanAmt", l.amount.toPlainString()));
                    }
                }
            }
        }
        return new JSONObject().put("overList", list).put("overDays", days);
    }

    /** The last SMS code sent to a mobile number, as its phone would show it. */
    public synchronized String lastSms(String mobile) {
        return inbox.get(mobile);
    }

    synchronized String sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        inbox.put(mobile, code);
        return code;
    }

    synchronized String nextSerial(String prefix) {
        return prefix + String.format("%06d", ++serial);
    }

    /** The PIN typed on a PIN pad: the pad sends RSA(PIN + millisecond seed) under pwdPublicKey as hex. */
    String pinOf(String sign) {
        if (sign == null || sign.isEmpty()) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, pinKey);
            byte[] out = new byte[sign.length() / 2];
            for (int i = 0; i < out.length; i++) {
                out[i] = (byte) Integer.parseInt(sign.substring(2 * i, 2 * i + 2), 16);
            }
            String plain = new String(c.doFinal(out), "UTF-8");
            return plain.substring(0, plain.length() - 13);
        } catch (Exception e) {
            return null;
        }
    }

    /** The refusal of a wrong PIN: locked after three in a row, else the tries left. */
    static JSONObject pinRefused(JSONObject data, Account a) throws Exception {
        return data.put("isLock", a.pinErrors >= 3 ? "1" : "0")
                .put("resultMesg", "交易密码错误，还可输入" + Math.max(0, 3 - a.pinErrors) + "次");
    }

    /** The refusal of a wrong SMS code: locked after three in a row. */
    static JSONObject smsRefused(JSONObject data, Account a) throws Exception {
        return data.put("isLock", a.smsErrors >= 3 ? "1" : "0").put("resultMesg", "验证码错误");
    }

    /** Checks a PIN sign; three wrong ones in a row lock. */
    synchronized boolean pinMatches(Account a, String sign) {
        boolean ok = a.pin != null && a.pin.equals(pinOf(sign));
        a.pinErrors = ok ? 0 : a.pinErrors + 1;
        return ok;
    }

    synchronized boolean smsMatches(StaffLoanServiceStub.User user, Account a, String code) {
        boolean ok = takeSms(user.mobile, code);
        a.smsErrors = ok ? 0 : a.smsErrors + 1;
        return ok;
    }

    /** Whether the code is the one last sent to the mobile; a right one is used up. */
    synchronized boolean takeSms(String mobile, String code) {
        boolean ok = code != null && code.equals(inbox.get(mobile));
        if (ok) {
            inbox.remove(mobile);
        }
        return ok;
    }

    /** Available limit: the credit limit less the principal still owed. */
    public synchronized BigDecimal available(Account a) {
        BigDecimal owed = BigDecimal.ZERO;
        for (Loan l : a.loans.values()) {
            if (l.granted) {
                owed = owed.add(l.remaining());
            }
        }
        return a.limit.subtract(owed).max(BigDecimal.ZERO);
    }

    static BigDecimal money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    /** Equal principal per month, interest on what remains at the start of each month. */
    static List<Installment> plan(BigDecimal amount, int months, LocalDate start) {
        List<Installment> plan = new ArrayList<Installment>();
        BigDecimal monthly = ANNUAL_RATE.divide(new BigDecimal(12), 10, RoundingMode.HALF_UP);
        BigDecimal each = amount.divide(new BigDecimal(months), 2, RoundingMode.DOWN);
        BigDecimal left = amount;
        for (int i = 1; i <= months; i++) {
            BigDecimal p = i == months ? left : each;
            plan.add(new Installment(start.plusMonths(i), p, money(left.multiply(monthly))));
            left = left.subtract(p);
        }
        return plan;
    }

    /** The interest of a plan's months together. */
    static BigDecimal totalInterest(List<Installment> plan) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Installment i : plan) {
            sum = sum.add(i.interest);
        }
        return sum;
    }

    /** Interest due to pay a loan off today: the current month's interest on what remains. */
    static BigDecimal payoff(Loan l) {
        BigDecimal monthly = ANNUAL_RATE.divide(new BigDecimal(12), 10, RoundingMode.HALF_UP);
        return money(l.remaining().add(l.remaining().multiply(monthly)));
    }

    /** Takes each installment due by today from the loan's card, as the service does on due days. */
    synchronized void collectDue(Account a) {
        for (Loan l : a.loans.values()) {
            for (Installment i : l.plan) {
                Card card = card(a, l.cardNo);
                BigDecimal sum = i.principal.add(i.interest);
                if (l.granted && i.paidBy == null && !i.due.isAfter(today) && card != null
                        && card.balance.compareTo(sum) >= 0) {
                    card.balance = card.balance.subtract(sum);
                    String no = nextSerial("RP");
                    i.paidBy = no;
                    a.repayments.add(new Repayment(no, l.id, i.due, sum, "按期还款", card.cardNo));
                }
            }
        }
    }

    public static Card card(Account a, String cardNo) {
        for (Card c : a.cards) {
            if (c.cardNo.equals(cardNo)) {
                return c;
            }
        }
        return null;
    }

    static JSONArray planJson(Loan l) throws Exception {
        JSONArray list = new JSONArray();
        for (Installment i : l.plan) {
            list.put(new JSONObject().put("repayDate", i.due.toString())
                    .put("repayTotalAmt", money(i.principal.add(i.interest)).toPlainString())
                    .put("repayStatus", i.paidBy == null ? "0" : "1"));
        }
        return list;
    }
}

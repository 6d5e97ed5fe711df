package stub.loan;

import com.intsig.ccrengine.CCREngine;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the staff-loan service's card calls, over LoanBook's cards. account/queryUserCardList
 * lists the user's cards (the first is the default); account/sendBindCardVerfiyCode sends a 6-digit
 * code to the card's mobile once the name and ID number are the user's; account/bindNewCardInfo binds
 * a card with that code, its bank named from its BIN (bindResult 4; 2 wrong code, 3 other holder,
 * 5 a bank not supported); account/checkCardName checks a bound card, its mobile, the code and the
 * holder before a PIN reset (checkResult 09; 10 holder differs); credit/querySupportBankInfo lists
 * the banks of the BIN table; credit/queryInnerAccountInfo lists the user's cards as accounts and
 * credit/submitInnerAccountInfo makes the chosen one, under the trade PIN, the default card.
 */
public class CardEndpoints implements StaffLoanServiceStub.Endpoints {
    private final LoanBook book;

    public CardEndpoints(LoanBook book) {
        this.book = book;
    }

    private static boolean holder(StaffLoanServiceStub.User user, JSONObject req) {
        return req.optString("idNo").equals(user.idNo) && req.optString("userName").equals(user.name);
    }

    private boolean codeOk(JSONObject req) {
        return book.takeSms(req.optString("cardMobile"), req.optString("verfiyCode"));
    }

    @Override
    public synchronized JSONObject handle(String method, JSONObject req, StaffLoanServiceStub.User user)
            throws Exception {
        JSONObject data = new JSONObject();
        LoanBook.Account a = book.account(user);
        if ("account/queryUserCardList".equals(method)) {
            LoanBook.Card card = a.cards.isEmpty() ? null : a.cards.get(0);
            return data.put("cardList", cards(a)).put("defaultCardNo", card == null ? "" : card.cardNo)
                    .put("defaultBankName", card == null ? "" : card.bankName);
        }
        if ("account/sendBindCardVerfiyCode".equals(method)) {
            if (!holder(user, req) || req.optString("cardNo").length() < 12 || req.optString("cardMobile").length() != 11) {
                return data.put("sendResult", "3").put("resultMesg", "持卡人信息有误");
            }
            book.sendSms(req.optString("cardMobile"));
            return data.put("sendResult", "1");
        }
        if ("account/bindNewCardInfo".equals(method)) {
            if (!codeOk(req)) {
                return data.put("bindResult", "2").put("resultMesg", "验证码错误");
            }
            if (!holder(user, req)) {
                return data.put("bindResult", "3").put("resultMesg", "持卡人信息不一致");
            }
            String[] bin = CCREngine.bankOf(req.optString("cardNo"));
            if (bin == null) {
                return data.put("bindResult", "5").put("resultMesg", "暂不支持该银行的卡");
            }
            book.addCard(user, req.optString("cardNo"), bin[1], bin[0], "0.00");
            LoanBook.card(a, req.optString("cardNo")).mobile = req.optString("cardMobile");
            return data.put("bindResult", "4");
        }
        if ("account/checkCardName".equals(method)) {
            if (!codeOk(req)) {
                return data.put("checkResult", "08").put("resultMesg", "验证码错误");
            }
            LoanBook.Card card = LoanBook.card(a, req.optString("cardNo"));
            if (card == null || !card.mobile.equals(req.optString("cardMobile")) || !holder(user, req)) {
                return data.put("checkResult", "10").put("resultMesg", "银行卡信息与预留信息不一致，请到运营平台修改");
            }
            return data.put("checkResult", "09");
        }
        if ("credit/querySupportBankInfo".equals(method)) {
            JSONArray list = new JSONArray();
            for (String[] bin : CCREngine.BINS) {
                list.put(new JSONObject().put("bankName", bin[1]));
            }
            return data.put("data", list);
        }
        if ("credit/queryInnerAccountInfo".equals(method)) {
            JSONArray list = new JSONArray();
            for (LoanBook.Card c : a.cards) {
                list.put(new JSONObject().put("accountNo", c.cardNo).put("accountName", user.name)
                        .put("accountLevel", "1").put("bankName", c.bankName));
            }
            return data.put("resultCode", list.length() == 0 ? "0" : "1").put("accountList", list)
                    .put("resultMesg", list.length() == 0 ? "您在本行尚无账户" : "");
        }
        if ("credit/submitInnerAccountInfo".equals(method)) {
            LoanBook.Card card = LoanBook.card(a, req.optString("accountNo"));
            if (card == null || !user.name.equals(req.optString("accountName")) || !book.pinMatches(a, req.optString("pwdSign"))) {
                return data.put("resultCode", "0").put("resultMesg", "交易密码错误或账户信息有误");
            }
            a.cards.remove(card);
            a.cards.add(0, card);
            return data.put("resultCode", "1");
        }
        return null;
    }

    /** The cards as the card list shows them. */
    static JSONArray cards(LoanBook.Account a) throws Exception {
        JSONArray list = new JSONArray();
        for (LoanBook.Card c : a.cards) {
            list.put(new JSONObject().put("cardNo", c.cardNo).put("cardNumber", LendEndpoints.mask(c.cardNo))
                    .put("cardType", "1").put("bankName", c.bankName).put("bankCode", c.bankCode)
                    .put("branchName", c.bankName + "营业部").put("branchCode", c.bankCode + "001"));
        }
        return list;
    }
}

package stub.loan;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the staff-loan service's card calls. account/queryUserCardList lists the user's
 * cards (the first is the default); account/sendBindCardVerfiyCode sends a 6-digit code to the
 * card's mobile once the name and ID number are the user's; account/bindNewCardInfo binds a card
 * with that code (bindResult 4; 2 wrong code, 3 other holder); account/checkCardName checks a bound
 * card, its mobile, the code and the holder before a PIN reset (checkResult 09; 10 holder differs).
 */
public class CardEndpoints implements StaffLoanServiceStub.Endpoints {
    private final Map<String, List<JSONObject>> cards = new HashMap<String, List<JSONObject>>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new Random();

    /** A card the user already has: its number, its bank and the mobile the bank holds for it. */
    public synchronized CardEndpoints card(String userMobile, String cardNo, String bankName, String cardMobile)
            throws Exception {
        List<JSONObject> list = cards.get(userMobile);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            cards.put(userMobile, list);
        }
        list.add(new JSONObject().put("cardNo", cardNo).put("bankName", bankName).put("cardType", "1")
                .put("cardMobile", cardMobile));
        return this;
    }

    /** The last code sent to the mobile (what the user reads in the SMS). */
    public synchronized String sentCode(String cardMobile) {
        return codes.get(cardMobile);
    }

    private static boolean holder(StaffLoanServiceStub.User user, JSONObject req) {
        return req.optString("idNo").equals(user.idNo) && req.optString("userName").equals(user.name);
    }

    private boolean codeOk(JSONObject req) {
        String code = codes.get(req.optString("cardMobile"));
        return code != null && code.equals(req.optString("verfiyCode"));
    }

    @Override
    public synchronized JSONObject handle(String method, JSONObject req, StaffLoanServiceStub.User user)
            throws Exception {
        JSONObject data = new JSONObject();
        List<JSONObject> mine = cards.containsKey(user.mobile) ? cards.get(user.mobile) : new ArrayList<JSONObject>();
        if ("account/queryUserCardList".equals(method)) {
            JSONArray list = new JSONArray();
            for (JSONObject card : mine) {
                String no = card.getString("cardNo");
                list.put(new JSONObject().put("cardNo", no).put("bankName", card.getString("bankName"))
                        .put("cardType", card.getString("cardType"))
                        .put("cardNumber", no.substring(Math.max(0, no.length() - 4))));
            }
            data.put("cardList", list);
            if (!mine.isEmpty()) {
                data.put("defaultCardNo", mine.get(0).getString("cardNo")).put("defaultBankName", mine.get(0).getString("bankName"));
            }
            return data;
        }
        if ("account/sendBindCardVerfiyCode".equals(method)) {
            if (!holder(user, req) || req.optString("cardNo").length() < 12 || req.optString("cardMobile").length() != 11) {
                return data.put("sendResult", "3").put("resultMesg", "持卡人信息有误");
            }
            codes.put(req.optString("cardMobile"), String.format("%06d", random.nextInt(1000000)));
            return data.put("sendResult", "1");
        }
        if ("account/bindNewCardInfo".equals(method)) {
            if (!codeOk(req)) {
                return data.put("bindResult", "2").put("resultMesg", "验证码错误");
            }
            codes.remove(req.optString("cardMobile"));
            if (!holder(user, req)) {
                return data.put("bindResult", "3").put("resultMesg", "持卡人信息不一致");
            }
            card(user.mobile, req.optString("cardNo"), "银行卡", req.optString("cardMobile"));
            return data.put("bindResult", "4");
        }
        if ("account/checkCardName".equals(method)) {
            if (!codeOk(req)) {
                return data.put("checkResult", "08").put("resultMesg", "验证码错误");
            }
            codes.remove(req.optString("cardMobile"));
            boolean bound = false;
            for (JSONObject card : mine) {
                bound |= card.getString("cardNo").equals(req.optString("cardNo"))
                        && card.getString("cardMobile").equals(req.optString("cardMobile"));
            }
            if (!bound || !holder(user, req)) {
                return data.put("checkResult", "10").put("resultMesg", "银行卡信息与预留信息不一致，请到运营平台修改");
            }
            return data.put("checkResult", "09");
        }
        return null;
    }
}

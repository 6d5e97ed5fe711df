package stub.bank;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the bank service's account endpoints: the customer's cards
 * (rdfa/queryAccountRdfa.do), their balances and per-card hide flags (rdfa/queryAndHideBalance.do),
 * cards waiting for activation (rdfa/cardMesRdfa.do), the web session of the DMB pages
 * (dmb/sessionId.do), the face check of activation (dmb/imageCheck.do) and the avatar upload
 * (user/headimage.do). Data is kept per user, keyed by the session's loginId; a call without a
 * logged-in session gets "005" (session expired).
 */
public class AccountEndpoints implements BankServiceStub.Endpoints {

    private static class Card {
        String bankType, cardNo, cardType, issuerName, shortName, state = "1", hidden = "show";
        BigDecimal total = BigDecimal.ZERO, available = BigDecimal.ZERO;
    }

    private final Map<String, List<Card>> cards = new HashMap<String, List<Card>>();
    private final Map<String, List<JsonObject>> pending = new HashMap<String, List<JsonObject>>();
    private final Map<String, byte[]> faces = new HashMap<String, byte[]>();
    private final Map<String, String> allHidden = new HashMap<String, String>();
    private final Map<String, byte[]> headImages = new HashMap<String, byte[]>();

    /** A card of the user's (bankType "1"), of account class cardType 1/2/3, with its balances. */
    public synchronized AccountEndpoints addCard(String loginId, String cardNo, String cardType, String issuerName,
            String total, String available) {
        Card card = new Card();
        card.bankType = "1";
        card.cardNo = cardNo;
        card.cardType = cardType;
        card.issuerName = issuerName;
        card.total = new BigDecimal(total);
        card.available = new BigDecimal(available);
        list(cards, loginId).add(card);
        return this;
    }

    /** The user's own account at this bank (bankType "0"), named on class 2/3 card pages. */
    public synchronized AccountEndpoints addBankAccount(String loginId, String cardNo, String shortName) {
        Card card = new Card();
        card.bankType = "0";
        card.cardNo = cardNo;
        card.shortName = shortName;
        list(cards, loginId).add(card);
        return this;
    }

    /** A card of the user's waiting for activation or completion; acctFlag 1/2 (page) or 3 (face check). */
    public synchronized AccountEndpoints addChargeCard(String loginId, String cardNumber, String acctFlag, String level) {
        JsonObject info = new JsonObject();
        info.addProperty("CARD_NUMBER", cardNumber);
        info.addProperty("ACCT_FLAG", acctFlag);
        info.addProperty("CATE_LEVEL", level);
        info.addProperty("STATUS", "0");
        list(pending, loginId).add(info);
        return this;
    }

    /** The face photo on file for the user, which the activation face check compares with. */
    public synchronized AccountEndpoints setFace(String loginId, byte[] photo) {
        faces.put(loginId, photo);
        return this;
    }

    /** The avatar last uploaded by the user, or null. */
    public synchronized byte[] getHeadImage(String loginId) {
        return headImages.get(loginId);
    }

    @Override
    public synchronized JsonObject handle(String endpoint, JsonObject req, JsonObject session) {
        if (!Arrays.asList("rdfa/queryAccountRdfa.do", "rdfa/queryAndHideBalance.do", "rdfa/cardMesRdfa.do",
                "dmb/sessionId.do", "dmb/imageCheck.do", "user/headimage.do").contains(endpoint)) {
            return null;
        }
        String user = BankServiceStub.str(session, "loginId");
        JsonObject body = new JsonObject();
        if (user.length() == 0) {
            JsonObject expired = BankServiceStub.reply("005", "会话已超时，请重新登录", body);
            expired.addProperty("STATUS", "005");
            return expired;
        }
        if ("rdfa/queryAccountRdfa.do".equals(endpoint)) {
            JsonArray list = new JsonArray();
            boolean ownAccount = false;
            for (Card card : list(cards, user)) {
                ownAccount |= "0".equals(card.bankType);
            }
            for (Card card : list(cards, user)) {
                JsonObject item = new JsonObject();
                item.addProperty("bankType", card.bankType);
                item.addProperty("cardNo", card.cardNo);
                item.addProperty("cardType", card.cardType);
                item.addProperty("issuerName", card.issuerName);
                item.addProperty("bank_name_short", card.shortName);
                item.addProperty("isOpenAccount", ownAccount ? "1" : "0");
                list.add(item);
            }
            body.add("LIST", list);
            return BankServiceStub.reply("000000", "", body);
        }
        if ("rdfa/queryAndHideBalance.do".equals(endpoint)) {
            return balances(user, req);
        }
        if ("rdfa/cardMesRdfa.do".equals(endpoint)) {
            JsonArray list = new JsonArray();
            for (JsonObject info : list(pending, user)) {
                list.add(info);
            }
            body.add("allResult", list);
            body.addProperty("IdNum", BankServiceStub.str(req, "IdNum"));
            return BankServiceStub.reply("000000", "", body);
        }
        if ("dmb/sessionId.do".equals(endpoint)) {
            if (BankServiceStub.str(session, "dmbSid").length() == 0) {
                session.addProperty("dmbSid", UUID.randomUUID().toString().replace("-", ""));
            }
            body.addProperty("sid", BankServiceStub.str(session, "dmbSid"));
            body.addProperty("userId", user);
            return BankServiceStub.reply("000000", "", body);
        }
        if ("dmb/imageCheck.do".equals(endpoint)) {
            byte[] face = faces.get(user);
            boolean same = face != null && Arrays.equals(face, decode(BankServiceStub.str(req, "IMAGE")));
            JsonObject answer = BankServiceStub.reply("000000", "", body);
            answer.addProperty("RESULT", same && BankServiceStub.str(req, "idcardNo").length() > 0
                    ? "faceCheckSuccess" : "faceCheckFail");
            return answer;
        }
        // user/headimage.do: keeps the uploaded JPEG and names it by a new file id
        byte[] image = decode(BankServiceStub.str(req, "IMAGE"));
        JsonObject answer = BankServiceStub.reply("000000", "", body);
        if (image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8) {
            headImages.put(user, image);
            answer.addProperty("reCode", "1");
            answer.addProperty("MESSAGE", "HEAD_" + user + "_" + UUID.randomUUID().toString().substring(0, 8));
        } else {
            answer.addProperty("reCode", "0");
            answer.addProperty("MESSAGE", "");
        }
        return answer;
    }

    /** "query" gives the totals and each card's balance and hide flag; "update" stores the flag sent. */
    private JsonObject balances(String user, JsonObject req) {
        String flag = BankServiceStub.str(req, "balance_hide_flag");
        boolean update = "update".equals(BankServiceStub.str(req, "balance_hide_type"));
        boolean perCard = "card".equals(BankServiceStub.str(req, "balance_oper_type"));
        String cardNo = BankServiceStub.str(req, "card_no");
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal available = BigDecimal.ZERO;
        JsonArray cardList = new JsonArray();
        String answerFlag = allHidden.containsKey(user) ? allHidden.get(user) : "show";
        if (update && !perCard && flag.length() > 0) {
            allHidden.put(user, flag);
            answerFlag = flag;
        }
        for (Card card : list(cards, user)) {
            if (!"1".equals(card.bankType)) {
                continue;
            }
            if (update && perCard && card.cardNo.equals(cardNo) && flag.length() > 0) {
                card.hidden = flag;
                answerFlag = flag;
            }
            total = total.add(card.total);
            available = available.add(card.available);
            JsonObject info = new JsonObject();
            info.addProperty("cardNo", card.cardNo);
            info.addProperty("card_total_balance", card.total.toPlainString());
            info.addProperty("card_available_balance", card.available.toPlainString());
            info.addProperty("balance_hidden", card.hidden);
            info.addProperty("state", card.state);
            cardList.add(info);
        }
        JsonObject answer = BankServiceStub.reply("000000", "", new JsonObject());
        answer.addProperty("total_balance", total.toPlainString());
        answer.addProperty("total_available_balance", available.toPlainString());
        answer.addProperty("valid_card_num", String.valueOf(cardList.size()));
        answer.addProperty("balance_hide_flag", answerFlag);
        answer.add("card_list", cardList);
        return answer;
    }

    private static byte[] decode(String base64) {
        try {
            return Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    private static <T> List<T> list(Map<String, List<T>> map, String user) {
        List<T> list = map.get(user);
        if (list == null) {
            list = new ArrayList<T>();
            map.put(user, list);
        }
        return list;
    }
}

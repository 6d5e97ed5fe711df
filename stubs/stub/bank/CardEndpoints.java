package stub.bank;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.card.CardBindServiceStub;

/**
 * The bank service's card-binding endpoints (part of the bank-service stand-in): the session
 * tokens the card-binding clients open their server session with (dmb/getsessionId.do,
 * dmb/sessionId.do) and the bound-card lookup (dmb/bindCardList.do), read from the card-binding
 * server stand-in; the face check (dmb/imageCheck.do) against the card-binding server's photo on record for the ID;
 * the password tracking (tracking/trackingAndInstall.do): it keeps each event and answers a failed check
 * (pwdCheckFlag 0) with its errorCode and message. The user is the logged-in one, else the request's userId.
 */
public class CardEndpoints implements BankServiceStub.Endpoints {
    private final CardBindServiceStub cards;
    private final List<JsonObject> tracked = new ArrayList<JsonObject>();

    public CardEndpoints(CardBindServiceStub cards) {
        this.cards = cards;
    }

    @Override
    public synchronized JsonObject handle(String endpoint, JsonObject request, JsonObject session) {
        String user = BankServiceStub.str(session, "loginId");
        if (user.length() == 0) {
            user = BankServiceStub.str(request, "userId");
        }
        JsonObject body = new JsonObject();
        if ("dmb/getsessionId.do".equals(endpoint) || "dmb/sessionId.do".equals(endpoint)) {
            if (user.length() == 0) {
                return BankServiceStub.reply("006", "会话超时，请重新登录", body);
            }
            String token = cards.issueToken(user);
            body.addProperty("userId", user);
            body.addProperty("sid", token);
            body.addProperty("tokenId", token);
            return BankServiceStub.reply("000000", "", body);
        }
        if ("dmb/bindCardList.do".equals(endpoint)) {
            String cardNo = BankServiceStub.str(request, "cardNumber");
            for (Map.Entry<String, String> b : cards.bindings(user).entrySet()) {
                if (b.getValue().equals(cardNo)) {
                    JsonObject answer = BankServiceStub.reply("000000", "", body);
                    answer.addProperty("cardIndex", b.getKey());
                    return answer;
                }
            }
            JsonObject answer = BankServiceStub.reply("DM0001", "未查询到绑定卡", body);
            answer.addProperty("STATUS", "0");
            return answer;
        }
        if ("dmb/imageCheck.do".equals(endpoint)) {
            boolean same = cards.isFaceOf(BankServiceStub.str(request, "idcardNo"), BankServiceStub.str(request, "IMAGE"));
            JsonObject answer = BankServiceStub.reply("000000", "", body);
            answer.addProperty("RESULT", same ? "faceCheckSuccess" : "faceCheckFail");
            return answer;
        }
        if ("tracking/trackingAndInstall.do".equals(endpoint)) {
            tracked.add(request);
            JsonObject answer = BankServiceStub.reply("000000", "", body);
            boolean failed = "0".equals(BankServiceStub.str(request, "pwdCheckFlag"));
            answer.addProperty("reCode", failed ? BankServiceStub.str(request, "errorCode") : "000000");
            answer.addProperty("message", BankServiceStub.str(request, "message"));
            return answer;
        }
        return null;
    }
}

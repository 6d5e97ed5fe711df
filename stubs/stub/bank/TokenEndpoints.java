package stub.bank;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the bank service's staff-loan token: login/tokenAcquire.do gives the logged-in
 * caller (session "loginId") a fresh token for the staff-loan service; a caller not logged in gets
 * resCode 006. {@link #userOf} tells which user a token was issued to, so the staff-loan stand-in
 * can accept it for that user only.
 */
public class TokenEndpoints implements BankServiceStub.Endpoints, stub.loan.StaffLoanServiceStub.TokenIssuer {
    private final Map<String, String> issued = new HashMap<String, String>();

    @Override
    public synchronized JsonObject handle(String endpoint, JsonObject req, JsonObject session) {
        if (!"login/tokenAcquire.do".equals(endpoint)) {
            return null;
        }
        String loginId = BankServiceStub.str(session, "loginId");
        JsonObject root = BankServiceStub.reply("000000", "", new JsonObject());
        if (loginId.length() == 0) {
            root.addProperty("resCode", "006");
            root.addProperty("resultMes", "会话已超时，请重新登录");
            return root;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        issued.put(token, loginId);
        root.addProperty("resCode", "000000");
        root.addProperty("token", token);
        return root;
    }

    /** The loginId the token was issued to, or null for a token never issued. */
    @Override
    public synchronized String userOf(String token) {
        return issued.get(token);
    }
}

package stub.loan;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import stub.LocalServer;

/**
 * Stands in for the staff-loan service behind cn.valtarix.cfuap.util.URL. It speaks
 * NetWorkHelper's protocol: a form POST of stmb, token, source, version, dataVersion, data
 * (Base64 of 3DES/CBC with the shared key, IV "01234567") and sign = MD5("data=" + JSON +
 * "&stmb=" + stmb); the reply is {rspCode, rspMsg, data} with data encrypted the same way.
 * A bad sign gets rspCode 1111. Endpoints: system/otherSDKAuth (only with a token the bank issued
 * to that user), account/queryHaveAccount, credit/queryDoingCredit (which the groups added may add
 * to), credit/firstPersonInfoCheck and credit/onlinePersonInfoCheck (the same whitelist and identity
 * check). Runs on 127.0.0.1 on a free port.
 */
public class StaffLoanServiceStub extends LocalServer<StaffLoanServiceStub> {
    /** A staff user the service knows. */
    public static class User {
        public final String mobile;
        public boolean hasAccount;
        public boolean creditDoing;
        public boolean finished;
        public boolean hasPayPwd;
        public String name;
        public String idNo;
        /** The device (otherSDKAuth's deviceInfo) the user last signed in from. */
        public String device;

        public User(String mobile, boolean hasAccount, boolean creditDoing) {
            this.mobile = mobile;
            this.hasAccount = hasAccount;
            this.creditDoing = creditDoing;
        }

        /** The holder's name and ID number, as the staff whitelist has them. */
        public User identity(String name, String idNo) {
            this.name = name;
            this.idNo = idNo;
            return this;
        }
    }

    private final String key;
    /** The key pair PIN pads encrypt under: its modulus goes out as pwdPublicKey (see stub.loan.LoanBook). */
    public final java.security.KeyPair pinKey;
    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, User> sessions = new HashMap<String, User>();
    private final java.util.List<Endpoints> modules = new java.util.ArrayList<Endpoints>();

    /** A group of endpoints served beside the entry ones; answers null for a method it doesn't serve. */
    public interface Endpoints {
        JSONObject handle(String method, JSONObject request, User user) throws Exception;
    }

    /** The bank service that hands out the tokens the app brings to otherSDKAuth. */
    public interface TokenIssuer {
        /** The bank user the token was issued to, or null. */
        String userOf(String token);
    }

    /** otherSDKAuth accepts a user only with a token this issuer gave that user. */
    private final TokenIssuer issuer;

    /** Serves more endpoints; each gets the request's data and the signed-in user. */
    public synchronized StaffLoanServiceStub add(Endpoints endpoints) {
        modules.add(endpoints);
        return this;
    }

    public StaffLoanServiceStub(String sharedKey, TokenIssuer issuer) throws IOException {
        super("/");
        key = sharedKey;
        this.issuer = issuer;
        try {
            pinKey = java.security.KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The root to set as the module's server (URL.ROOT_URL_Pro). */
    public String getRootUrl() {
        return url("/");
    }

    /** While busy, every request gets rspCode 1111. */
    private volatile boolean busy;

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public synchronized void addUser(String userId, User user) {
        users.put(userId, user);
    }

    @Override
    protected void serve(HttpExchange ex) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            Map<String, String> form = parseForm(read(ex.getRequestBody()));
            String plain = crypt(Cipher.DECRYPT_MODE, form.get("data"));
            if (busy) {
                reply.put("rspCode", "1111").put("rspMsg", "服务器繁忙").put("data", crypt(Cipher.ENCRYPT_MODE, "{}"));
            } else if (!md5("data=" + plain + "&stmb=" + form.get("stmb")).equals(form.get("sign"))) {
                reply.put("rspCode", "1111").put("rspMsg", "签名错误").put("data", crypt(Cipher.ENCRYPT_MODE, "{}"));
            } else {
                String path = ex.getRequestURI().getPath();
                String method = path.substring(path.indexOf("/app/") + 5);
                JSONObject data = handle(method, new JSONObject(plain), form.get("token"));
                reply.put("rspCode", "0").put("rspMsg", "").put("data", crypt(Cipher.ENCRYPT_MODE, data.toString()));
            }
        } catch (Exception e) {
            try {
                reply.put("rspCode", "1111").put("rspMsg", "服务器繁忙").put("data", "");
            } catch (Exception ignored) {
            }
        }
        send(ex, "application/json;charset=utf-8", reply.toString().getBytes("UTF-8"));
    }

    private synchronized JSONObject handle(String method, JSONObject req, String token) throws Exception {
        JSONObject data = new JSONObject();
        if ("system/otherSDKAuth".equals(method)) {
            User user = users.get(req.optString("userId"));
            boolean ok = user != null && user.mobile.equals(req.optString("mobile"))
                    && req.optString("cerkey").length() > 0 && req.optString("deviceInfo").length() > 0
                    && req.optString("userId").equals(issuer.userOf(req.optString("token")));
            data.put("authResult", ok ? "00" : "01");
            if (ok) {
                String session = UUID.randomUUID().toString();
                sessions.put(session, user);
                user.device = req.optString("deviceInfo");
                data.put("token", session);
                // A user without an account starts at identity (result 0); others are queried.
                data.put("result", user.hasAccount ? "01" : "00");
                data.put("openFlag", "00");
                data.put("pwdPublicKey",
                        ((java.security.interfaces.RSAPublicKey) pinKey.getPublic()).getModulus().toString(16));
            }
            return data;
        }
        User user = sessions.get(token);
        if (user == null) {
            throw new IllegalStateException("no session");
        }
        if ("account/queryHaveAccount".equals(method)) {
            data.put("haveAccount", user.hasAccount ? "01" : "00");
            data.put("tooltip", user.hasAccount ? "" : "尚未开户");
        } else if ("credit/queryDoingCredit".equals(method)) {
            data.put("creditFlag", user.creditDoing ? "1" : "0");
            data.put("havePayPwd", user.hasPayPwd ? "01" : "00");
            data.put("finish", user.finished ? "01" : "00");
            for (Endpoints module : modules) { // the groups add what they keep: rate, limit, loans
                JSONObject more = module.handle(method, req, user);
                for (java.util.Iterator<String> k = more == null ? null : more.keys(); k != null && k.hasNext(); ) {
                    String name = k.next();
                    data.put(name, more.get(name));
                }
            }
        } else if ("credit/firstPersonInfoCheck".equals(method) || "credit/onlinePersonInfoCheck".equals(method)) {
            boolean white = user.idNo != null && user.idNo.equals(req.optString("idNo"));
            boolean match = white && user.name.equals(req.optString("userName"))
                    && user.mobile.equals(req.optString("mobile"));
            data.put("isWhite", white ? "1" : "0");
            data.put("checkResult", match ? "0" : "1");
            data.put("resultMesg", !white ? "不在白名单内" : match ? "" : "身份信息不符");
        } else {
            for (Endpoints module : modules) {
                JSONObject answer = module.handle(method, req, user);
                if (answer != null) {
                    return answer;
                }
            }
            throw new IllegalArgumentException(method);
        }
        return data;
    }

    private String crypt(int mode, String text) throws Exception {
        Cipher c = Cipher.getInstance("desede/CBC/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(key.getBytes())),
                new IvParameterSpec("01234567".getBytes()));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes("UTF-8")));
        }
        return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), "UTF-8");
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

}

package stub.card;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import stub.LocalServer;

/**
 * Stands in for the card-binding servers of both client stacks: the PAS server (/mas/pas/*,
 * /mas/pas/service/*, MAClient) and the supervised MAC server (/mas/mac/*, SDKClient). It speaks
 * their JSON protocol: header fields at the top level (nonce, timestamp, sid or skey, sign),
 * more fields under "params"; the sensitive fields are encrypted and "sign" covers the sorted
 * plain fields (the rules of {@link Obsec}); a request whose sign does not match is refused. A
 * request with skey opens a session (INIT), whose reply carries sid and a new session key
 * encrypted under skey. Replies are {resp, msg, params, sign}: 000000 ok, 008888 session
 * timeout, other codes an error. It keeps customers, cards, sessions, issued SMS codes and
 * bindings, the account opened with the trade password (a check must give the cipher it was set with),
 * and compares faces with the photos on record. Runs on 127.0.0.1 on a free port.
 */
public class CardBindServiceStub extends LocalServer<CardBindServiceStub> {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Set<String> BINARY = new HashSet<String>(Arrays.asList(
            "imageData", "sign", "sessionKey", "skey", "headData", "headImage"));
    private static final Set<String> SENSITIVE = new HashSet<String>(Arrays.asList(
            "name", "certNo", "startDate", "endDate", "cardNo", "phone", "sms", "custNo", "acctNo",
            "transPin"));

    private final String envKey;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> customers = new HashMap<String, String>();
    private final Map<String, String> faces = new HashMap<String, String>();
    private final Map<String, String[]> cards = new HashMap<String, String[]>();
    private final Map<String, Map<String, String>> sessions = new HashMap<String, Map<String, String>>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, String> pins = new HashMap<String, String>();
    private final Map<String, String> accounts = new HashMap<String, String>();
    private final Set<String> upgraded = new HashSet<String>();
    private final Map<String, String> sentSms = new HashMap<String, String>();
    private final Map<String, Map<String, String>> bindings = new HashMap<String, Map<String, String>>();
    private int cardCounter;

    /** envKey: the environment key the clients open their engine with (their env's key string). */
    public CardBindServiceStub(String envKey) throws IOException {
        super("/mas/");
        this.envKey = envKey;
    }

    /** The base URL for the app's card-binding server setting. */
    public String getUrl() {
        return url("");
    }

    public synchronized void addCustomer(String certNo, String name) {
        customers.put(certNo, name);
    }

    /** The customer's face photo on record (base64 JPEG). */
    public synchronized void recordFace(String certNo, String imageBase64) {
        faces.put(certNo, imageBase64);
    }

    /** Whether the image (base64) is the face on record for the ID number. */
    public synchronized boolean isFaceOf(String certNo, String imageBase64) {
        String face = faces.get(certNo);
        return face != null && imageBase64 != null && Arrays.equals(Base64.getMimeDecoder().decode(face),
                Base64.getMimeDecoder().decode(imageBase64));
    }

    /** A card the banks know: its bank, name, type (debit/credit), reserved phone and owner. */
    public synchronized void addCard(String cardNo, String bankName, String cardName, String cardType,
            String phone, String ownerCertNo) {
        cards.put(cardNo, new String[] {bankName, cardName, cardType, phone, ownerCertNo});
    }

    /** A session token for the user, as the bank hands it to the app (dmb/getsessionId.do). */
    public synchronized String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** The last SMS code sent to the phone (what the phone would show). */
    public synchronized String lastSms(String phone) {
        return sentSms.get(phone);
    }

    /** The account opened with the user's trade password, and whether it was upgraded. */
    public synchronized String account(String userId) {
        String acct = accounts.get(userId);
        return acct == null ? null : acct + (upgraded.contains(acct) ? " upgraded" : "");
    }

    /** The user's bound cards: card index to card number. */
    public synchronized Map<String, String> bindings(String userId) {
        Map<String, String> b = bindings.get(userId);
        return b == null ? Collections.<String, String>emptyMap() : new TreeMap<String, String>(b);
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        String reply;
        try {
            JsonObject req = new JsonParser().parse(read(exchange.getRequestBody())).getAsJsonObject();
            reply = handle(exchange.getRequestURI().getPath(), req);
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        send(exchange, "application/json; charset=utf-8", reply.getBytes(UTF8));
    }

    private synchronized String handle(String path, JsonObject req) {
        boolean mac = path.startsWith("/mas/mac/");
        String action = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> fields = new HashMap<String, String>();
        collect(req, fields);
        if (req.has("params") && req.get("params").isJsonObject()) {
            collect(req.getAsJsonObject("params"), fields);
        }
        Map<String, String> session;
        String key;
        if (fields.containsKey("sid")) {
            session = sessions.get(fields.get("sid"));
            if (session == null) {
                return error("008888", "会话超时");
            }
            key = session.get("key");
        } else {
            if (!"init".equals(action)) {
                return error("008888", "会话超时");
            }
            key = Obsec.decrypt(envKey, fields.get("skey"));
            session = new HashMap<String, String>();
        }
        Map<String, String> plain = new HashMap<String, String>();
        for (Map.Entry<String, String> f : fields.entrySet()) {
            String v = f.getValue();
            if (BINARY.contains(f.getKey()) || v.length() == 0) continue;
            if (SENSITIVE.contains(f.getKey())) {
                String dec = Obsec.decrypt(key, v);
                v = dec.length() > 0 ? dec : v;
            }
            plain.put(f.getKey(), v);
        }
        if (key == null || key.length() == 0 || !Obsec.sign(key, signInput(plain)).equals(fields.get("sign"))) {
            return error("P00103", "报文签名错误");
        }
        JsonObject out = new JsonObject();
        if ("init".equals(action)) {
            return init(mac, plain, key, session);
        }
        String userId = session.get("userId");
        if ("verify".equals(action) || "network".equals(action) || "idverify".equals(action)) {
            String certNo = plain.containsKey("certNo") ? plain.get("certNo") : str(plain, "custNo");
            String name = customers.get(certNo);
            if (name == null || (plain.containsKey("name") && !name.equals(plain.get("name")))) {
                return error("000201", "身份信息不符");
            }
            session.put("certNo", certNo);
            return ok(key, out, mac ? "FF16" : null);
        }
        if ("fileupload".equals(action) || "upload".equals(action)) {
            String image = fields.get("imageData");
            if (image == null || image.length() == 0) {
                return error("000601", "影像为空");
            }
            return ok(key, out, mac ? ("IF".equals(plain.get("imageType")) ? "O1" : "FF06") : null);
        }
        if ("facecmp".equals(action)) {
            boolean same = session.get("certNo") != null && isFaceOf(session.get("certNo"), fields.get("imageData"));
            out.addProperty("compareResult", String.valueOf(same));
            return ok(key, out, mac ? "FF" : null);
        }
        if ("binquery".equals(action)) {
            String[] card = cards.get(str(plain, "cardNo"));
            if (card == null) {
                return error("000301", "暂不支持该卡");
            }
            out.addProperty("bankName", card[0]);
            out.addProperty("cardName", card[1]);
            out.addProperty("cardType", card[2]);
            return ok(key, out, mac ? "FF07" : null);
        }
        if ("sms".equals(action)) {
            String phone = str(plain, "phone");
            if (phone.length() != 11) {
                return error("000131", "手机号有误");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            sentSms.put(phone, code);
            session.put("smsPhone", phone);
            session.put("smsCode", code);
            session.remove("smsChecked");
            return ok(key, out, mac ? "FF14" : null);
        }
        if ("chksms".equals(action)) {
            if (!str(plain, "sms").equals(session.get("smsCode"))) {
                return error("000140", "短信验证码错误");
            }
            session.put("smsChecked", "Y");
            return ok(key, out, mac ? "FF08" : null);
        }
        if ("bind".equals(action) || "authentication".equals(action)) {
            String cardNo = str(plain, "cardNo");
            String[] card = cards.get(cardNo);
            if (card == null || session.get("certNo") == null || !card[4].equals(session.get("certNo"))) {
                return error("000302", "卡片与身份信息不符");
            }
            boolean smsOk = plain.containsKey("sms") ? plain.get("sms").equals(session.get("smsCode"))
                    : "Y".equals(session.get("smsChecked"));
            if (!card[3].equals(str(plain, "phone")) || !card[3].equals(session.get("smsPhone")) || !smsOk) {
                return error("000140", "短信验证码错误");
            }
            session.remove("smsCode");
            session.remove("smsChecked");
            Map<String, String> bound = bindings.get(userId);
            if (bound == null) {
                bound = new TreeMap<String, String>();
                bindings.put(userId, bound);
            }
            String index = String.valueOf(++cardCounter);
            bound.put(index, cardNo);
            out.addProperty("cardIndex", index);
            return ok(key, out, mac ? "FF" : null);
        }
        if ("pwdset".equals(action) || "tradspwd".equals(action)) {
            if (!str(plain, "transPin").matches("[0-9a-f]{512}") || session.get("certNo") == null) {
                return error("000501", "交易密码设置失败");
            }
            // The PIN comes only as the keyboard's cipher, which this server cannot open: it keeps it
            // (the keyboard gives one cipher per PIN under its key).
            pins.put(userId, plain.get("transPin"));
            accounts.put(userId, "6230" + String.format("%012d", Math.abs(random.nextLong()) % 1000000000000L));
            out.addProperty("acctNo", accounts.get(userId));
            return ok(key, out, mac ? "FF" : null);
        }
        if ("chkpwd".equals(action) || "pwdcheck".equals(action)) {
            if (!str(plain, "transPin").equals(pins.get(userId))) {
                return error("000502", "交易密码错误");
            }
            return ok(key, out, mac ? "FF" : null);
        }
        if ("accountup".equals(action)) {
            if (!str(plain, "acctNo").equals(accounts.get(userId))) {
                return error("000701", "账户不存在");
            }
            upgraded.add(accounts.get(userId));
            return ok(key, out, "FF");
        }
        if ("unbind".equals(action)) {
            Map<String, String> bound = bindings.get(userId);
            String index = str(plain, "cardIndex");
            if (bound == null || bound.remove(index) == null) {
                return error("000303", "未绑定该卡");
            }
            return ok(key, out, mac ? "FF" : null);
        }
        return error("000404", "交易不存在");
    }

    private String init(boolean mac, Map<String, String> plain, String key, Map<String, String> session) {
        String userId = mac ? tokens.get(str(plain, "sessionId")) : str(plain, "userId");
        if (userId == null || userId.length() == 0) {
            return error("000401", "会话无效，请重新进入");
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        String sessionKey = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        session.put("key", sessionKey);
        session.put("userId", userId);
        sessions.put(sid, session);
        JsonObject out = new JsonObject();
        out.addProperty("sid", sid);
        out.addProperty("sessionKey", Obsec.encrypt(key, sessionKey));
        out.addProperty("deviceID", str(plain, "deviceID"));
        if (mac) {
            return ok(sessionKey, out, "FF06");
        }
        JsonArray flow = new JsonArray();
        for (String step : new String[] {"VERIFY", "BINQUERY", "SMS", "BIND"}) {
            flow.add(step);
        }
        out.add("bizFlow", flow);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> b : bindings(userId).entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("cardIndex", b.getKey());
            item.addProperty("cardNo", "****" + b.getValue().substring(b.getValue().length() - 4));
            list.add(item);
        }
        out.addProperty("bindAccts", Base64.getEncoder().encodeToString(list.toString().getBytes(UTF8)));
        return ok(sessionKey, out, null);
    }

    /** resp 000000 with the params, the next flow code (MAC) and the sign under the session key. */
    private String ok(String key, JsonObject params, String bizFlow) {
        if (bizFlow != null) {
            params.addProperty("bizFlow", bizFlow);
        }
        JsonObject root = new JsonObject();
        root.addProperty("resp", "000000");
        root.addProperty("msg", "成功");
        Map<String, String> signed = new HashMap<String, String>();
        collect(root, signed);
        collect(params, signed);
        for (String b : BINARY) {
            signed.remove(b);
        }
        for (String s : SENSITIVE) {
            if (params.has(s)) {
                params.addProperty(s, Obsec.encrypt(key, params.get(s).getAsString()));
            }
        }
        root.add("params", params);
        root.addProperty("sign", Obsec.sign(key, signInput(signed)));
        return root.toString();
    }

    private static String error(String code, String msg) {
        JsonObject root = new JsonObject();
        root.addProperty("resp", code);
        root.addProperty("msg", msg);
        return root.toString();
    }

    /** Sorted "k=v&...&key=", the input of the sign. */
    private static String signInput(Map<String, String> fields) {
        List<String> keys = new ArrayList<String>(fields.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append(k).append('=').append(fields.get(k)).append('&');
        }
        return sb.append("key=").toString();
    }

    private static void collect(JsonObject o, Map<String, String> into) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                into.put(e.getKey(), e.getValue().getAsString());
            } else if (e.getValue().isJsonArray()) {
                into.put(e.getKey(), e.getValue().toString());
            }
        }
    }

    private static String str(Map<String, String> m, String k) {
        return m.containsKey(k) ? m.get(k) : "";
    }

}

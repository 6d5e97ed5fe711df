package stub.bank;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stub.LocalServer;

/**
 * Stands in for the bank's mobile service (the server behind the app's service URL). It speaks the
 * app's protocol: a request body is {"KEY": AES key under the service RSA key, "DATA": the JSON
 * fields AES-encrypted}; the reply is the JSON answer AES-encrypted with the same key (each AES
 * text is CBC, led by its random 16-byte IV), with
 * STATUS "1" and head.statusCode "000000" on success. Endpoints of the start-up:
 * common/prevTamperCodeGet.do, common/prevTamperCodeCheck.do, common/appVerUpdate.do,
 * init/uploadDeviceInfo.do, tracking/queryFingerInfo.do (keeps each device's anti-fraud result).
 * Runs on 127.0.0.1 on a free port.
 */
public class BankServiceStub extends LocalServer<BankServiceStub> {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAM9cknoFjvV550mtyhy3i+LLg5h32FZpBTm2Vs5uy4kbucd93EA8G4Gt74s4BUJQ7e6HsJSOP00/BtNv0Lsfbil4gr2bFvS6eE1RbOnh916PyvFB+t2A4oekMa8F8X/vpinL3BqnUEgTXojbCv8yql0PvNBYDDq7UhGEgKJKsVR/AgMBAAECgYEAkRmC+dWX4pfpyznL2upo/UtRi0gZXuXgHTFFbvBChm+bQUgF7gDhco3muDF8JJqC082pN1qOWxxGR3/PvJDSwPiFcZLItl2p1YWq0bsPZqpwlxIHDNGgV4NYg8FPGqEp8/kTA6sFpLRMdV6h3qv9CV5Qz38mh+9lpisCfi+9/nkCQQD7QE/6yQ1oHStvJsv/Gq4vxs0zVIBmCnM5+aapvKf6yGCXzl85fNhDefQ7ZfujHjq0Wt4Xi2NpGvEVH/sI8f8VAkEA00fl/EnPmD7hEI4ZQOa3YynGKLUeX1l4xSqAIrb9hipf7n92XT6iwEuCZwKx4YI+9Ak0f2ehfbzMSIsOPQHKQwJANoILV/MKT44UgDbAhwW4yHCuz/YDLSATQ36f468kGkoieoyxJ/2nxWvNyp0jbI4AWmRkTmNVG9ZWeyjHA3fMyQJBAI+cyIxjk5NV8l/xZuMBsFfcNlDHQ/zl8Tx79hsirVN8DDcuNsOM5s20xc/FOioiAS6Z7zBGvbOdGHKa6rO3OscCQDDOf3nkrKNlhjwXKVnNGAsF0A+xD+crpwc89jSqu8TyYGaveLIbJArbaD4lKhZAFsUh8Fkt0pVvOaiBMEkA9Hg=";

    private final SecureRandom random = new SecureRandom();
    private final Map<String, List<String>> issuedCodes = new HashMap<String, List<String>>();
    private final Map<String, JsonObject> devices = new HashMap<String, JsonObject>();
    private final Map<String, String> fingerprints = new HashMap<String, String>();
    private final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();
    private final List<Endpoints> modules = new ArrayList<Endpoints>();
    private String certificateDigest = "";
    private String latestVersion = "1.0.0";
    private boolean forcedUpdate;
    private String updateUrl = "";

    public BankServiceStub() throws IOException {
        super("/");
    }

    /** The service URL to save in the app's server setting. */
    public String getServiceUrl() {
        return url("/mbs/");
    }

    /** Hex SHA-256 of the genuine app's signing certificate, which anti-tamper signatures must use. */
    public void setCertificateDigest(String hex) {
        certificateDigest = hex;
    }

    /** The version the service offers; a client below it is told to update (forced or optional). */
    public void setLatestVersion(String version, boolean forced, String url) {
        latestVersion = version;
        forcedUpdate = forced;
        updateUrl = url;
    }

    /** A group of endpoints served beside the start-up ones; answers null for a path it doesn't serve. */
    public interface Endpoints {
        JsonObject handle(String endpoint, JsonObject request, JsonObject session) throws Exception;
    }

    /** A group that also serves plain files by path, as they are (web resources); null if not its. */
    public interface Files {
        byte[] file(String path) throws IOException;
    }

    /** Serves more endpoints; each gets the request fields and the caller's cookie session. */
    public synchronized BankServiceStub add(Endpoints endpoints) {
        modules.add(endpoints);
        return this;
    }

    public synchronized JsonObject getDevice(String deviceUid) {
        return devices.get(deviceUid);
    }

    /** The anti-fraud result (tafResult) the device with this CLIENT_NO last sent. */
    public synchronized String getFingerprint(String clientNo) {
        return fingerprints.get(clientNo);
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String key = null;
        String reply;
        String sessionId = sessionId(exchange.getRequestHeaders().getFirst("Cookie"));
        byte[] file = file(path.substring(path.lastIndexOf("/mbs/") + 5));
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file);
            exchange.close();
            return;
        }
        try {
            JsonObject envelope = new JsonParser().parse(read(exchange.getRequestBody())).getAsJsonObject();
            key = unwrapKey(envelope.get("KEY").getAsString());
            JsonObject request = new JsonParser().parse(new String(
                    aes(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(envelope.get("DATA").getAsString())),
                    UTF8)).getAsJsonObject();
            reply = handle(path.substring(path.lastIndexOf("/mbs/") + 5), request, session(sessionId)).toString();
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/");
        send(exchange, "text/plain; charset=utf-8", Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, key, reply.getBytes(UTF8))));
    }

    private String sessionId(String cookieHeader) {
        if (cookieHeader != null) {
            for (String cookie : cookieHeader.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && "JSESSIONID".equals(pair[0])) {
                    return pair[1];
                }
            }
        }
        return UUID.randomUUID().toString().replace("-", "");
    }

    private synchronized JsonObject session(String id) {
        JsonObject session = sessions.get(id);
        if (session == null) {
            session = new JsonObject();
            sessions.put(id, session);
        }
        return session;
    }

    private synchronized byte[] file(String path) throws IOException {
        for (Endpoints module : modules) {
            byte[] file = module instanceof Files ? ((Files) module).file(path) : null;
            if (file != null) {
                return file;
            }
        }
        return null;
    }

    private synchronized JsonObject handle(String endpoint, JsonObject req, JsonObject session) throws Exception {
        String client = str(req, "CLIENT_NO");
        JsonObject body = new JsonObject();
        if ("common/prevTamperCodeGet.do".equals(endpoint)) {
            List<String> codes = new ArrayList<String>();
            JsonArray list = new JsonArray();
            for (int i = 0; i < 4; i++) {
                String code = String.format("%08d", random.nextInt(100000000));
                codes.add(code);
                list.add(code);
            }
            issuedCodes.put(client, codes);
            body.add("signCode", list);
            return reply("000000", "", body);
        }
        if ("common/prevTamperCodeCheck.do".equals(endpoint)) {
            List<String> codes = issuedCodes.remove(client);
            if (codes == null) {
                return reply("CM0002", "请先获取随机码", body);
            }
            for (int i = 1; i <= 4; i++) {
                String expected = sign(codes.get(i - 1), str(req, "RND_CODE" + i));
                if (!expected.equals(str(req, "SIGN_INFO" + i))) {
                    return reply("CM0001", "客户端签名校验失败", body);
                }
            }
            return reply("000000", "", body);
        }
        if ("common/appVerUpdate.do".equals(endpoint)) {
            boolean older = compareVersions(str(req, "CLIENT_VER"), latestVersion) < 0;
            body.addProperty("IS_NEED_UPD", older ? (forcedUpdate ? "2" : "1") : "0");
            body.addProperty("VER_DESC", older ? "新版本 " + latestVersion : "");
            body.addProperty("VER_URL", older ? updateUrl : "");
            return reply("000000", "", body);
        }
        if ("init/uploadDeviceInfo.do".equals(endpoint)) {
            String uid = str(req, "deviceUid");
            if (uid.length() == 0 || !devices.containsKey(uid)) {
                uid = UUID.randomUUID().toString().replace("-", "");
            }
            devices.put(uid, req);
            body.addProperty("deviceUid", uid);
            return reply("000000", "", body);
        }
        if ("tracking/queryFingerInfo.do".equals(endpoint)) {
            fingerprints.put(client, str(req, "tafResult"));
            return reply("000000", "", body);
        }
        for (Endpoints module : modules) {
            JsonObject answer = module.handle(endpoint, req, session);
            if (answer != null) {
                return answer;
            }
        }
        JsonObject notFound = reply("CM0404", "交易不存在", body);
        notFound.addProperty("STATUS", "0");
        return notFound;
    }

    public static JsonObject reply(String statusCode, String message, JsonObject body) {
        JsonObject root = new JsonObject();
        root.addProperty("STATUS", "1");
        root.addProperty("MSG", message);
        JsonObject head = new JsonObject();
        head.addProperty("statusCode", statusCode);
        head.addProperty("message", message);
        root.add("head", head);
        root.add("body", body);
        return root;
    }

    /** The anti-tamper rule: HMAC-SHA256(code + rnd) keyed by the certificate digest, hex. */
    private String sign(String code, String rnd) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(certificateDigest.getBytes(UTF8), "HmacSHA256"));
        return hex(mac.doFinal((code + rnd).getBytes(UTF8)));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].length() > 0 ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].length() > 0 ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static String unwrapKey(String wrapped) throws Exception {
        PrivateKey priv = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, priv);
        return new String(rsa.doFinal(Base64.getDecoder().decode(wrapped)), UTF8);
    }

    private static byte[] aes(int mode, String key, byte[] data) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec spec = new SecretKeySpec(key.getBytes(UTF8), "AES");
            if (mode == Cipher.DECRYPT_MODE) {
                cipher.init(mode, spec, new IvParameterSpec(data, 0, 16));
                return cipher.doFinal(data, 16, data.length - 16);
            }
            cipher.init(mode, spec, new SecureRandom());
            byte[] body = cipher.doFinal(data);
            byte[] out = Arrays.copyOf(cipher.getIV(), 16 + body.length);
            System.arraycopy(body, 0, out, 16, body.length);
            return out;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Hex SHA-256 of certificate bytes, for setCertificateDigest. */
    public static String digestOf(byte[]... certificates) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        for (byte[] c : certificates) {
            md.update(c);
        }
        return hex(md.digest());
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

}

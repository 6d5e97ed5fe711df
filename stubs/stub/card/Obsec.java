package stub.card;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the native library "obsec" behind cn.com.valtarix.maclient.MAEngine (initEnv,
 * update, e, d, s1, gk). Each env keeps the environment key it was opened with and the current
 * session key: e/d are AES (ECB, PKCS5) under SHA-256(session key)[0..16], base64; s1 is
 * HMAC-SHA1 under the session key, hex; gk hands the session key out wrapped by AES under
 * SHA-256(environment key)[0..16], which the card-binding server stand-in unwraps. Before a
 * session key is set the environment key serves.
 */
public final class Obsec {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<Long, String[]> ENVS = new HashMap<Long, String[]>();
    private static long nextHandle = 1;

    private Obsec() {}

    public static synchronized long initEnv(String envKey) {
        long handle = nextHandle++;
        ENVS.put(handle, new String[] {envKey, envKey});
        return handle;
    }

    public static synchronized void update(long env, String key) {
        ENVS.get(env)[1] = key;
    }

    private static synchronized String[] env(long env) {
        String[] keys = ENVS.get(env);
        return keys == null ? new String[] {"", ""} : keys;
    }

    public static String e(long env, String data) {
        return encrypt(env(env)[1], data);
    }

    public static String d(long env, String data) {
        return decrypt(env(env)[1], data);
    }

    public static String s1(long env, String data) {
        return sign(env(env)[1], data);
    }

    public static String gk(long env) {
        String[] keys = env(env);
        return encrypt(keys[0], keys[1]);
    }

    // ---- the rules, shared with the server stand-in ----

    private static SecretKeySpec aesKey(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static String encrypt(String key, String plain) {
        if (plain == null) return null;
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, aesKey(key));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(UTF8)));
        } catch (Exception e) {
            return "";
        }
    }

    /** "" when the text was not made under this key. */
    public static String decrypt(String key, String cipher) {
        if (cipher == null) return null;
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, aesKey(key));
            return new String(c.doFinal(Base64.getDecoder().decode(cipher)), UTF8);
        } catch (Exception e) {
            return "";
        }
    }

    public static String sign(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(UTF8), "HmacSHA1"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(String.valueOf(data).getBytes(UTF8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

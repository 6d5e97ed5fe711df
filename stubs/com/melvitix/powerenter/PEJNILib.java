package com.melvitix.powerenter;

import android.view.MotionEvent;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Stand-in for the PowerEnter secure-keyboard native library (PEJNILib). The plaintext of each
 * named keyboard is kept in this process; the drawing calls do nothing. The key grid is
 * 3 columns x 4 rows: 1 2 3 / 4 5 6 / 7 8 9 / delete 0 done. Ciphertext is RSA (PKCS#1, e=65537)
 * of plaintext + seed with the hex modulus given as public key, as hex; the seed's digits are taken
 * as zeros and the padding is drawn from key and plaintext, so one PIN gives one cipher under a key.
 */
public class PEJNILib {
    private static final Map<String, StringBuilder> TEXTS = new HashMap<String, StringBuilder>();

    private final String name;
    private int width = 1;
    private int height = 1;
    private int maxLength = Integer.MAX_VALUE;
    private int minLength = 0;
    private String accept;
    private String publicKey;

    public PEJNILib(String name) {
        this.name = name;
        synchronized (TEXTS) {
            if (!TEXTS.containsKey(name)) TEXTS.put(name, new StringBuilder());
        }
    }

    StringBuilder text() {
        synchronized (TEXTS) {
            StringBuilder sb = TEXTS.get(name);
            if (sb == null) {
                sb = new StringBuilder();
                TEXTS.put(name, sb);
            }
            return sb;
        }
    }

    /** -1 key down/move (nothing to do), -8 text changed, -6 done key. */
    public int touchEvent(int action, float x, float y) {
        if (action != MotionEvent.ACTION_UP) return -1;
        int col = Math.min(2, Math.max(0, (int) (x * 3 / width)));
        int row = Math.min(3, Math.max(0, (int) (y * 4 / height)));
        StringBuilder sb = text();
        if (row < 3) {
            if (sb.length() >= maxLength) return -1;
            sb.append((char) ('1' + row * 3 + col));
        } else if (col == 1) {
            if (sb.length() >= maxLength) return -1;
            sb.append('0');
        } else if (col == 0) {
            if (sb.length() == 0) return -1;
            sb.setLength(sb.length() - 1);
        } else {
            return -6;
        }
        return -8;
    }

    public int getPlaintextLenght() { return text().length(); }

    public void drawFrame() {}

    public void surfaceCreated() {}

    public void surfaceChanged(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    public void setKbdhoveType(int type, int width, int height) {}

    public void textureDestroy() {}

    public void onDestroy() {}

    public void clearPlaintext() { text().setLength(0); }

    public void setEncryptType(int type) {}

    public void setSoftKbdType(short type) {}

    public void setKbdRandom(boolean random) {}

    public void setSoftKbdMode(short mode) {}

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }

    public void setMinLength(int minLength) { this.minLength = minLength; }

    public void setAcceptType(String accept) { this.accept = accept; }

    public void setCodemap(int type, String codemap) {}

    public void setEncryptFactor(String factor) {}

    public void setPublicKeyType(String publicKey) { this.publicKey = publicKey; }

    public void setsm2PublicKey(String publicKey) { this.publicKey = publicKey; }

    /**
     * -1 empty, -2 shorter than the minimum; otherwise with an accept pattern 0 when the text
     * matches it and 1 when not, and without one 0.
     */
    public int plaintextValidityCheck() {
        String s = text().toString();
        if (s.length() == 0) return -1;
        if (s.length() < minLength) return -2;
        if (accept == null || accept.length() == 0) return 0;
        return s.matches(accept) ? 0 : 1;
    }

    public String getCiphertext(String seed) {
        if (publicKey == null) return null;
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(new BigInteger(publicKey, 16), BigInteger.valueOf(65537)));
            SecureRandom padding = SecureRandom.getInstance("SHA1PRNG", "SUN");
            padding.setSeed((publicKey + text()).getBytes(StandardCharsets.UTF_8));
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
            c.init(Cipher.ENCRYPT_MODE, key, padding);
            byte[] out = c.doFinal((text() + (seed == null ? "" : seed.replaceAll(".", "0"))).getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + (out.length * 2) + "x", new BigInteger(1, out));
        } catch (Exception e) {
            return null;
        }
    }

    /** 1 digits only, 2 letters only, 3 mixed, 0 empty. */
    public int getContentType() {
        String s = text().toString();
        if (s.length() == 0) return 0;
        if (s.matches("\\d+")) return 1;
        if (s.matches("[A-Za-z]+")) return 2;
        return 3;
    }

    /** Strength by kinds of characters and length: "0" weak, "1" medium, "2" strong. */
    public String getContentDegree() {
        int t = getContentType();
        int len = text().length();
        return t == 3 && len >= 8 ? "2" : (t == 3 || len >= 8 ? "1" : "0");
    }

    public String getPlainHash() { return getTextMD5Hash(text().toString()); }

    public static String getTextMD5Hash(String s) {
        try {
            return String.format("%032x", new BigInteger(1,
                    MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            return null;
        }
    }
}

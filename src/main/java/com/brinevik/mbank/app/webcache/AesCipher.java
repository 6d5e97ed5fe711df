/*
 * Decrypts hex-encoded AES ciphertext, either as a string or as a whole input stream, using ECB
 * mode with PKCS7 padding and the key fixed when the singleton is first created. decryptStream
 * reads the stream into one string, passes it to decrypt, and wraps the plaintext bytes in an
 * in-memory stream. decrypt turns the hex into bytes with hexToBytes before deciphering. Failures
 * are logged and returned as null rather than thrown.
 */
package com.brinevik.mbank.app.webcache;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private static AesCipher instance;
    private String secretKey = "";

    private AesCipher(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * Only the first call's key is used; later calls get the existing instance with its original
     * key.
     */
    public synchronized static AesCipher getInstance(String secretKey) {
        if (instance == null) {
            instance = new AesCipher(secretKey);
        }
        return instance;
    }

    public String decrypt(String encrypted) {
        try {
            // The key bytes use the platform default charset. A byte length that is not a valid
            // AES key size makes init throw, which ends in null.
            Key key = toKey(secretKey.getBytes());
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] result = hexToBytes(encrypted);
            byte[] decResult = cipher.doFinal(result);
            // Plaintext bytes are decoded with the platform default charset.
            return new String(decResult);
        } catch (Exception e) {
            Log.e("AES256EncryptUtil", "字符串解密失败：" + e.getMessage(), e);
            return null;
        }
    }

    public InputStream decryptStream(InputStream inputStream) {
        StringBuffer inputBuffer = new StringBuffer();
        InputStream outputInputStream = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(inputStream));
            String str = null;
            // Lines are joined without separators, so hex wrapped over several lines decodes as
            // one string.
            while ((str = br.readLine()) != null) {
                inputBuffer.append(str);
            }
            String outputStr = decrypt(inputBuffer.toString());
            if (outputStr != null) {
                outputInputStream = new ByteArrayInputStream(outputStr.getBytes());
            }
        } catch (IOException e) {
            Log.e("AES256EncryptUtil", "流解密失败:" + e.getMessage(), e);
        } finally {
            if( br != null){
                try {
                    br.close();
                } catch (IOException e) {
                    Log.e("AES256EncryptUtil", "BR关闭失败");
                }
            }
        }
        // Null when reading or decryption failed. The source stream is closed in both cases by
        // closing the reader.
        return outputInputStream;
    }

    /**
     * 密钥字节数组转为JAVA密钥
     *
     * @param key 密钥字节数组
     * @return Key密钥
     */
    private Key toKey(byte[] key) {
        // 生成密钥
        return new SecretKeySpec(key, "AES");
    }

    /**
     * 将16进制转换为二进制
     *
     * @param hex 十六进制字符串
     * @return 十六进制数转化结果
     */
    private byte[] hexToBytes(String hex) {
        int m = 0, n = 0;
        int byteLen = hex.length() / 2; // 每两个字符描述一个字节
        byte[] ret = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            m = i * 2 + 1;
            n = m + 1;
            // Example: "0aff" gives byteLen 2. The pair "0a" yields 10, and "ff" yields 255, which
            // is stored as byte -1. An odd trailing character is dropped, and a non-hex pair
            // throws NumberFormatException, which decrypt turns into null.
            int intVal = Integer.valueOf(hex.substring(i * 2, m) + hex.substring(m, n), 16);
            ret[i] = Byte.valueOf((byte) intVal);
        }
        return ret;
    }
}

package com.brinevik.http2;

/**
 * 接口返回的文本解密器
 */
public interface ResponseDecryptor {

    /**
     * text 解密
     * @param content 待解密文本
     * @param key 配置key
     */
    String decrypt(String content,String key);

}

/*
 * Builds an HttpBody for a request and, alongside it, a map of the values to be signed. Each added
 * parameter is written either to the body section (putMsgP) or to the header section (putMsgH).
 * Unless it is a binary field or empty, it also goes into params with its original value. build()
 * must come after all additions: it drops "skey" from params, digests the rest through
 * SignUtils.sha1InputString and the engine's digestSha1, stores that as the "sign" header, and
 * clears params. The engine supplies the encryption, the engine key and the digest.
 */
package cn.com.altenix.request;

import cn.com.mivoro.libcommon.network.HttpBody;
import cn.com.mivoro.libcommon.util.ObTextUtils;
import cn.com.mivoro.libcommon.util.SignUtils;
import cn.com.altenix.maclient.MaClientEngine;
import cn.com.altenix.maclient.RequestConfig;

import java.util.HashMap;
import java.util.Set;

/**
 * http请求的bodybuilder
 */

public class RequestBuilder {


    //存储参与签名的参数
    private HashMap<String, String> params;
    //body
    private HttpBody body;
    //加密及签名
    private MaClientEngine cryptoHelper;

    /**
     * Only reachable through create; each builder starts with an empty signing map and a fresh
     * body.
     */
    private RequestBuilder(MaClientEngine cryptoHelper) {
        this.cryptoHelper = cryptoHelper;
        params = new HashMap<>();
        body = HttpBody.newHttpBody();

    }

    public static RequestBuilder create(MaClientEngine cryptoHelper) {
        return new RequestBuilder(cryptoHelper);
    }

    /**
     * 添加参数到body中的node_body/node_header
     * 添加的字段用于计算签名（原字段值送入sha1计算）
     *
     * @param isParamInBody true ->param的参数存储到body的node_body中
     *                      false  ->param的参数均存储到body的node_header中
     */
    public final RequestBuilder addParams(boolean isParamInBody, HashMap<String, String> paramsHM) {
        // Each value goes into the signing map if eligible and is then written unchanged; this
        // bulk path never encrypts and does not swap "skey" for the engine key.
        Set<String> keys = paramsHM.keySet();
        String value;
        for (String key : keys) {
            value = paramsHM.get(key);
            //待签名的字节流
            if (shouldAddParam(key, value)) {
                params.put(key, value);
            }

            if (isParamInBody) {
                body.putMsgP(key, value);
            } else {
                body.putMsgH(key, value);
            }
        }

        return this;
    }

    /**
     * 添加参数到body中的node_body/node_header
     * 添加的字段用于计算签名（原字段值送入sha1计算）
     *
     * @param isParamInBody true ->param的参数存储到body的node_body中
     *                      false  ->param的参数均存储到body的node_header中
     */
    public final RequestBuilder addParam(boolean isParamInBody, String key, String value) {
        // Same as addParamMaybeEncrypted with needEncrypt false, so the value is stored as given.
        return addParamMaybeEncrypted(isParamInBody, key, value, false);
    }

    /**
     * 添加参数到body中的node_body/node_header
     * 添加的字段用于计算签名（原字段值送入sha1计算）
     *
     * @param isParamInBody true ->param的参数存储到body的node_body中
     *                      false  ->param的参数均存储到body的node_header中
     */
    public final RequestBuilder addParamMaybeEncrypted(boolean isParamInBody, String key, String value,
                                                       boolean needEncrypt) {
        //待签名的字节流
        if (shouldAddParam(key, value)) {
            // The plain value is recorded before the encryption below, so the signature covers the
            // original text, not the ciphertext sent in the body.
            params.put(key, value);
        }

        if (needEncrypt) {
            value = cryptoHelper.encrypt(value);
        }

        if (isParamInBody) {
            body.putMsgP(key, value);
        } else {
            //skey用加密引擎的key进行传递
            if ("skey".equalsIgnoreCase(key)) {
                // A header key matching "skey" in any letter case discards the caller's value and
                // sends the engine key under the lowercase name "skey".
                body.putMsgH("skey", cryptoHelper.getEngineKey());
            } else {
                body.putMsgH(key, value);
            }
        }

        return this;
    }


    public final HttpBody build() {
        //计算签名 其中skey字段不参与
        if (params.containsKey("skey")) {
            // Only the exact lowercase key "skey" is removed, which keeps it out of the digest.
            params.remove("skey");
        }
        String sign = cryptoHelper.digestSha1(SignUtils.sha1InputString(params));
        // The signature always travels in the header section, whichever section the parameters
        // went to.
        body.putMsgH("sign", sign);
        //清空原数据
        params.clear();
        return body;
    }

    /**
     * 二进制字段及空值不参与签名
     */
    private final boolean shouldAddParam(String key, String value) {
        // A parameter is signed only if RequestConfig does not mark it as binary and its value is
        // non-empty; excluded values are still written to the body by the callers.
        return !RequestConfig.getInstance().isBinaryField(key)
                && ObTextUtils.isNotEmpty(value);
    }

}

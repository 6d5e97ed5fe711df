/*
 * Holds, in one lazily created instance, a table from request ids to server paths and two name
 * sets that mark fields as binary or sensitive. load fills all three and returns the instance so
 * it can be chained. getUri, isBinaryField and isSensitiveField only read them and find nothing
 * until load has run.
 */
package cn.com.altenix.maclient;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 存储网络请求参数配置
 *
 */
public final class RequestConfig {
    private static RequestConfig instance;

    private boolean loaded;

    private HashMap<String, String> uriMap;
    private Set<String> binaryFields;

    private Set<String> sensitiveFields;

    private RequestConfig() {
        this.uriMap = new HashMap<String, String>();

        this.binaryFields = new HashSet<String>();
        this.sensitiveFields = new HashSet<String>();
        this.loaded = false;
    }

    public static final RequestConfig getInstance() {
        if (null == instance) {
            instance = new RequestConfig();
        }

        return instance;
    }

    public final RequestConfig load() {
        if (this.loaded) {
            return this;
        }

        // Paths are relative; SessionContext.buildUrl prefixes them with the chosen server base.
        this.uriMap.put("URI_INIT", "/mas/mac/init");
        this.uriMap.put("URI_VERIFY", "/mas/mac/network");
        this.uriMap.put("URI_ID_VERIFY","/mas/mac/idverify");
        this.uriMap.put("URI_BINQUERY", "/mas/mac/binquery");
        this.uriMap.put("URI_SMS", "/mas/mac/sms");
        this.uriMap.put("URI_BIND", "/mas/mac/authentication");

        this.uriMap.put("URI_CTRYTQUERY", "/mas/mac/contractinfo");
        this.uriMap.put("URI_UPLOAD", "/mas/mac/fileupload");
        // 户查询
        this.uriMap.put("URI_ACCSTATUS", "/mas/mac/accstatus");
        this.uriMap.put("URI_PWDSET", "/mas/mac/tradspwd");
        // 渠道交易密码设置
        this.uriMap.put("URI_CHANNEL_PWDSET", "/mas/mac/channelpwd");
        this.uriMap.put("URI_NOTIFY", "/mas/mac/facedetectnotify");
        this.uriMap.put("URI_UPLOAD_VIDEO", "/mas/mac/uploadVideo");
        this.uriMap.put("URI_CHKPWD", "/mas/mac/pwdcheck");
        this.uriMap.put("URI_CHKSMS", "/mas/mac/chksms");
        this.uriMap.put("URI_QUERY_ACCTLIST", "/mas/mac/acctinfo");
        this.uriMap.put("URI_UNBIND", "/mas/mac/unbind");
        // URI_OPEN_GOLD_ACCOUNT maps to the same path as URI_CHANNEL_PWDSET, so both ids reach one
        // endpoint.
        this.uriMap.put("URI_OPEN_GOLD_ACCOUNT", "/mas/mac/channelpwd");
        this.uriMap.put("URI_UPGRADE_ACCOUNT", "/mas/mac/accountup");


        // The ids ending in _SERVICE sit under a separate /mas/pas/service prefix rather than
        // /mas/mac.
        this.uriMap.put("URI_INIT_SERVICE", "/mas/pas/service/init");
        this.uriMap.put("URI_VERIFY_SERVICE", "/mas/pas/service/verify");
        this.uriMap.put("URI_BIND_SERVICE", "/mas/pas/service/bind");
        this.uriMap.put("URI_UPLOAD_SERVICE", "/mas/pas/service/upload");
        this.uriMap.put("URI_PWDSET_SERVICE", "/mas/pas/service/pwdset");
        this.uriMap.put("URI_FACECMP_SERVICE", "/mas/pas/service/facecmp");
        this.uriMap.put("URI_SMS_SERVICE", "/mas/pas/service/sms");

        this.binaryFields.add("imageData");
        this.binaryFields.add("sign");
        // sessionKey is also listed among the sensitive fields, so both checks return true for it.
        this.binaryFields.add("sessionKey");


        this.binaryFields.add("headData");
        this.binaryFields.add("headImage");

        this.sensitiveFields.add("name");
        this.sensitiveFields.add("certNo");
        this.sensitiveFields.add("startDate");
        this.sensitiveFields.add("endDate");
        this.sensitiveFields.add("cardNo");
        this.sensitiveFields.add("phone");
        this.sensitiveFields.add("sms");
        this.sensitiveFields.add("custNo");
        this.sensitiveFields.add("acctNo");
        this.sensitiveFields.add("transPin");
        this.sensitiveFields.add("sessionKey");




        return this;
    }

    /**
     * The lookup is an exact, case-sensitive HashSet.contains, so a null or differently cased name
     * gives false.
     */
    public final boolean isBinaryField(String name) {
        return this.binaryFields.contains(name);
    }

    /**
     * The live set is returned, so an entry a caller adds to it also changes what isBinaryField
     * reports.
     */
    public final Set<String> getBinaryFields() {
        return this.binaryFields;
    }

    public final boolean isSensitiveField(String name) {
        return this.sensitiveFields.contains(name);
    }

    /**
     * Starts from an empty string, so a missing id or an empty mapped path yields "" rather than
     * null; for example, after load, "URI_SMS" gives "/mas/mac/sms".
     */
    public final String getUri(String uriId) {
        String url = "";
        if (this.uriMap.containsKey(uriId) && !TextUtils.isEmpty(this.uriMap.get(uriId))) {
            url += this.uriMap.get(uriId);
        }

        return url;
    }

}

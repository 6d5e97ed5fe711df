/*
 * Single shared table that maps symbolic service names to request paths, plus two sets of field
 * names, one marked binary and one marked sensitive. init fills the tables, and calling it again
 * puts the same entries, so the contents stay the same. BusinessFlow calls init in its constructor
 * and puts its base URL in front of the paths from getUri.
 */
package cn.com.valtarix.maclient;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ServiceConfig {


    /**
     * getBinaryFields hands out this live set, so a caller who changes it affects later
     * isBinaryField answers.
     */
    private Set<String> binaryFields;
    private Set<String> sensitiveFields;
    private HashMap<String, String> uriMap;
    /**
     * init checks this flag before filling the tables.
     */
    private boolean initialized;

    private static ServiceConfig instance = null;

    private ServiceConfig() {
        uriMap = new HashMap<String, String>();
        binaryFields = new HashSet<String>();
        sensitiveFields = new HashSet<String>();
        initialized = false;
    }
    /**
     * Created lazily, and every caller shares this one instance.
     */
    public static final ServiceConfig getInstance() {
        if (instance == null) {
            instance = new ServiceConfig();
        }
        return instance;
    }

    public final ServiceConfig init() {
        if (initialized) {
            return this;
        }

        // Names without a suffix map to paths directly under /mas/pas.
        uriMap.put("URI_INIT", "/mas/pas/init");
        uriMap.put("URI_VERIFY", "/mas/pas/verify");
        uriMap.put("URI_BINQUERY", "/mas/pas/binquery");
        uriMap.put("URI_SMS", "/mas/pas/sms");
        uriMap.put("URI_BIND", "/mas/pas/bind");
        uriMap.put("URI_CTRYTQUERY", "/mas/pas/contractinfo");
        uriMap.put("URI_UPLOAD", "/mas/pas/upload");
        uriMap.put("URI_ACCSTATUS", "/mas/pas/accstatus");
        uriMap.put("URI_PWDSET", "/mas/pas/pwdset");
        uriMap.put("URI_NOTIFY", "/mas/pas/facedetectnotify");
        uriMap.put("URI_UPLOAD_VIDEO", "/mas/pas/uploadVideo");
        uriMap.put("URI_CHKPWD", "/mas/pas/chkpwd");
        uriMap.put("URI_CHKSMS", "/mas/pas/chksms");
        uriMap.put("URI_QUERY_ACCTLIST", "/mas/pas/acctinfo");
        uriMap.put("URI_UNBIND", "/mas/pas/unbind");
        uriMap.put("URI_OPEN_GOLD_ACCOUNT", "/mas/pas/goldacct");

        // Names ending in _SERVICE map to a parallel group of paths under /mas/pas/service.
        uriMap.put("URI_INIT_SERVICE", "/mas/pas/service/init");
        uriMap.put("URI_VERIFY_SERVICE", "/mas/pas/service/verify");
        uriMap.put("URI_BIND_SERVICE", "/mas/pas/service/bind");
        uriMap.put("URI_UPLOAD_SERVICE", "/mas/pas/service/upload");
        uriMap.put("URI_PWDSET_SERVICE", "/mas/pas/service/pwdset");
        uriMap.put("URI_FACECMP_SERVICE", "/mas/pas/service/facecmp");
        uriMap.put("URI_SMS_SERVICE", "/mas/pas/service/sms");


        binaryFields.add("imageData");
        binaryFields.add("sign");
        binaryFields.add("sessionKey");
        binaryFields.add("skey");
        binaryFields.add("headImage");

        sensitiveFields.add("name");
        sensitiveFields.add("certNo");
        sensitiveFields.add("startDate");
        sensitiveFields.add("endDate");
        sensitiveFields.add("cardNo");
        sensitiveFields.add("phone");
        sensitiveFields.add("sms");
        sensitiveFields.add("custNo");
        sensitiveFields.add("acctNo");
        sensitiveFields.add("transPin");
        // sessionKey is also in binaryFields, so a name can be in both sets at once.
        sensitiveFields.add("sessionKey");

        return this;
    }

    public final boolean isBinaryField(String name) {
        return this.binaryFields.contains(name);
    }
    public final Set<String> getBinaryFields() {
        return binaryFields;
    }
    public final boolean isSensitiveField(String name) {
        return this.sensitiveFields.contains(name);
    }

    /**
     * Never returns null. Example: "URI_SMS" gives "/mas/pas/sms", while an unknown name or one
     * mapped to an empty path gives "", so buildUrl never appends the text "null".
     */
    public final String getUri(String name) {
        return uriMap.containsKey(name) && !TextUtils.isEmpty(uriMap.get(name))
                ? "" + uriMap.get(name) : "";
    }
}

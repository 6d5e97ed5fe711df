/*
 * Gathers the state of one client session: the caller's Context and Handler, an environment
 * number, a MaClientEngine, a BizResponseHandler, an UploadEngine, and two string maps. extras
 * holds local settings, and params holds values carried into later requests. The environment
 * number picks both the key string handed to the engine and the fallback server base, which
 * buildUrl joins with a path from RequestConfig. Instances come only from create. The
 * constructor's order matters because the engine and the upload engine read back from this object
 * while it is still being built.
 */
package cn.com.altenix.maclient;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.mivoro.libcommon.uploader.UploadEngine;
import cn.com.mivoro.libcommon.util.DeviceUtil;
import cn.com.altenix.callback.ProgressCallback;
import cn.com.altenix.request.BizResponseHandler;

import com.brinevik.mbank.app.config.ServerConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 将SessionID 信息等 相关上下文信息提取到
 * Session 相关业务
 *
 */
public final class SessionContext {

    /**
     * Only setServerUrl writes this. buildUrl does not read it and takes its base from the
     * card-binding server setting or envType instead.
     */
    private String serverUrl;
    private String sessionId;

    private Handler handler;

    private Context context;
    /**
     * Only a flag kept for callers; nothing in this class reads it.
     */
    private boolean running = false;
    private MaClientEngine engine;
    private BizResponseHandler securityModule;

    private UploadEngine uploadEngine;
    private HashMap<String, String> extras;
    private int envType;
    private RequestConfig uriConfig;
    private ProgressCallback ocrCallback;

    /**
     * Unlike extras, this map never receives null or empty values, because putParam skips them.
     */
    private Map<String, String> params;


    private SessionContext(Context context, Handler handler, int envType) {
        this.context = context;
        this.handler = handler;
        this.envType = envType;

        this.engine = new MaClientEngine();
        // initialize calls back getContext and getEnvKeyString, so context and envType must
        // already be set above, and the context must be an Activity for the call to succeed.
        this.engine.initialize(this);

        this.securityModule = new BizResponseHandler(this);

        this.extras = new HashMap<String, String>();

        // The config must be loaded here, before buildUrl is used below to form the upload
        // address.
        this.uriConfig = RequestConfig.getInstance().load();

        this.params=new HashMap<String, String>();

        // extras must exist before this put, and HOME_DIR must be stored before the upload engine
        // reads it back just below.
        putExtra("HOME_DIR", DeviceUtil.getVedioPath());

        uploadEngine = new UploadEngine(context);
        // The upload URL string is computed once here, from the base that is in effect at
        // construction.
        uploadEngine.init(buildUrl("URI_UPLOAD_VIDEO"), getExtra("HOME_DIR"));

    }

    public static SessionContext create(Context context, Handler handler, int envType) {
        return new SessionContext(context, handler, envType);
    }


    public  void putParam(String key ,String value){
        // A null or empty value is ignored rather than stored, so it leaves any earlier value for
        // the key in place; removeParam is the way to clear one.
        if(TextUtils.isEmpty(value)){
            return;
        }
        this.params.put(key,value);
    }
    public  String  getParam(String key){
        return params.get(key);
    }

    public final boolean hasParam(String key){
      return  this.params.containsKey(key);
    }

    public final String getEnvKeyString() {
        // Environments 0 and 5 share one key string, and 1, 2, 3 and any other number share
        // another. The pieces are joined in order into one digit string for
        // MaClientEngine.initialize.
        StringBuffer sb = new StringBuffer();
        switch (envType) {
            case 5:
            case 0:
                sb.append("211894812081126150501518362361239905959589285840416934478738826695");
                sb.append("754864978328819677717560530941129422483831003748861954755958979326");
                sb.append("932973614374142153597421911133997528166641746583859524740133642177");
                sb.append("379944053277062931350498746003435408498171718679162816608436317110");
                sb.append("129307909344805966783855872833016194772079834541307020382651864880");
                sb.append("818577961589906800738783146066197297539220362547352709830785505066");
                sb.append("920800940669440873125943935020387630899592173471725088673674403720");
                sb.append("658463760278422660135652967198238242736931135213339736355054759406");
                sb.append("540364127771657714397828767342052626877309839030355898284732107047");
                sb.append("19354794025239185485357");
                break;
            case 1:
            case 2:
            case 3:
            default:
                sb.append("19251381344322210658675966711618127676350407021112242885051729944");
                sb.append("30727234091331654769794586989946901670827353527441304943827492467");
                sb.append("08850513912455866705271726526249691173763598043115499084529794645");
                sb.append("58244423183429843563003919684285309796973766681751813490440915098");
                sb.append("72421554081090784757295546060076423103590385539334024853559371130");
                sb.append("03455974556351199606633456835696247994284772332222943541926114936");
                sb.append("37582143941895534754752976953131757326347081667277323847174290186");
                sb.append("07994941853028753234018830513571152334312660196748048686287277279");
                sb.append("61422874546297798002686861547774454021001729494914854902484828455");
                sb.append("25055003592915814771910358761771");
                break;
        }

        return sb.toString();
    }

    /**
     * 根据环境获取基础服务器地址
     *
     * @return server url
     */
    private final String getBaseUrl() {
        // The card-binding server setting comes first when saved. An unknown envType falls back
        // to the same base as case 3.
        String serverUrl = ServerConfig.getCardBindUrl();
        if (!TextUtils.isEmpty(serverUrl)) {
            return serverUrl;
        }
        // The local serverUrl shadows the field of the same name. For example, with no saved
        // card-binding server and envType 3, buildUrl("URI_SMS") returns the case-3 base followed
        // by "/mas/mac/sms".
        switch (envType) {
            case 5:
                serverUrl = "https://gateway.example";
                break;
            case 0:
                serverUrl = "https://portal.example";
                break;

            case 1:
                serverUrl = "http://10.11.16.144:8080";
                break;
            case 2:
                serverUrl = "http://10.11.17.39:8080";
                break;
            case 3:
                serverUrl = "http://10.11.17.41:8080";
                break;

            default:
                serverUrl = "http://10.11.17.41:8080";

                break;
        }

        return serverUrl;
    }

    public UploadEngine getUploadEngine() {
        return uploadEngine;
    }

    public Context getContext() {
        return context;
    }

    public Handler getHandler() {
        return handler;
    }

    public final void putExtra(String key, String value) {
        this.extras.put(key, value);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {

        return running;
    }

    public final void removeExtra(String key) {
        // An empty or null key is skipped, and so is a key that is not present.
        if (!TextUtils.isEmpty(key) && this.extras.containsKey(key)) {
            this.extras.remove(key);
        }
    }

    public final void removeParam(String key) {
        params.remove(key);
    }

    /** Flow code of the step the server answered and the business it leads to. */
    private String bizFlow;
    private String nextBiz;

    public void setBizFlow(String bizFlow) {
        this.bizFlow = bizFlow;
    }

    public void setNextBiz(String nextBiz) {
        this.nextBiz = nextBiz;
    }

    /** Keeps the server's flow position for the next request's "bizFlow"/"nextbiz" fields. */
    public void updateBiz(String nextbiz, String bizFlow) {
        // Both values go through putParam, so an empty nextbiz or bizFlow from the server keeps
        // the previous value. The bizFlow and nextBiz fields above are not changed here.
        putParam("nextbiz", nextbiz);
        putParam("bizFlow", bizFlow);
    }

    public final MaClientEngine getEngine() {
        return engine;
    }

    public final BizResponseHandler getSecurityModule() {
        return securityModule;
    }

    public final String getExtra(String key) {
        return extras.get(key);
    }

    /**
     * 构建业务请求URL地址
     *
     * @param biz 业务ｉｄ
     * @return 真实URL
     */
    public final String buildUrl(String biz) {
        // An id missing from RequestConfig adds "", so the result is then just the bare server
        // base.
        return getBaseUrl() + this.uriConfig.getUri(biz);
    }

    public void setOcrCallback(ProgressCallback ocrCallback){
        this.ocrCallback = ocrCallback;
    }

    public ProgressCallback getOcrCallback(){
        return this.ocrCallback;
    }

}

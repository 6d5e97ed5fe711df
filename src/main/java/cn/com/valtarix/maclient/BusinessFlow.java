/*
 * Holds the state of one step-driven business run: an ordered list of step names, a cursor into
 * it, a record of finished steps, a string parameter map and three ID-card capture flags. Steps
 * are added with addStep, advanceStep or nextStepAfter move the cursor, addCompletedStep records
 * progress, and isStepAvailable admits a step only once the step before it is recorded as
 * completed, rewinding the cursor when an earlier step is asked for. Request URLs join an
 * environment-chosen base host with a path looked up in ServiceConfig. The constructor also builds
 * a SecureEngine, a ResponseHandler and an UploadEngine.
 */
package cn.com.valtarix.maclient;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.com.mivoro.libcommon.uploader.UploadEngine;
import cn.com.mivoro.libcommon.util.DeviceUtil;
import cn.com.mivoro.libcommon.util.ObTextUtils;
import cn.com.valtarix.flow.ResponseHandler;

import com.brinevik.mbank.app.config.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public final class BusinessFlow {

    /**
     * Only setBusy writes this flag and only isBusy reads it; nothing else in the class consults
     * it.
     */
    private boolean busy = false;
    private Handler handler;
    private Context context;
    /**
     * Step order is the order of this list. addStep allows the same name twice, but every lookup
     * uses indexOf and so sees only the first copy.
     */
    private ArrayList<String> businessSteps;
    /**
     * Names reported done, in call order. isStepAvailable cuts this list back by position when the
     * flow rewinds.
     */
    private LinkedList<String> completedSteps;
    /**
     * Cursor into businessSteps. The constructor sets it to -1 so that the first advanceStep lands
     * on index 0.
     */
    private int stepIndex;
    /**
     * Code passed to create; it picks both the base host and the cipher parameter.
     */
    private int environment;
    private SecureEngine dispatcher;
    private ResponseHandler requestClient;
    private HashMap<String, String> params;
    private ServiceConfig uriConfig;
    /**
     * Stays null until initIdCardStatus or setIdCardStatus first runs.
     */
    private Map<String, Boolean> idCardStatus;
    private UploadEngine uploadEngine;
    /**
     * Last value returned by advanceStep, which may be null or "END"; it is written only there.
     */
    private String lastStep;
    /**
     * 当前业务
     */
    private String currentBusiness;

    /**
     * The card-binding server setting (ServerConfig) comes first when saved. Otherwise codes 0 and
     * 5 map to HTTPS hosts and 1 to 3 to fixed hosts. Any other code gets the same host as 3.
     */
    private String getBaseUrl() {
        String result = ServerConfig.getCardBindUrl();
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        switch (environment) {
            case 0:
                result = "https://pas.service.example";
                break;

            case 5:
                result = "https://sppas.service.example";
                break;
            case 1:
                result = "http://10.11.16.144:8080";

                break;
            case 2:
                result = "http://10.11.17.39:8080";
                break;

            case 3:
                result = "http://10.11.17.41:8080";
                break;

            default:
                result = "http://10.11.17.41:8080";
                break;
        }

        return result;

    }

    /**
     * Builds one of two fixed digit strings in a new buffer on each call. Codes 0 and 5 share the
     * first string; every other code gets the second.
     */
    public String getCipherParam() {

        StringBuffer buffer = new StringBuffer();
        switch (environment) {
            case 0:
            case 5:
                buffer.append("211894812081126150501518362361239905959589285840416934478738826695");
                buffer.append("754864978328819677717560530941129422483831003748861954755958979326");
                buffer.append("932973614374142153597421911133997528166641746583859524740133642177");
                buffer.append("379944053277062931350498746003435408498171718679162816608436317110");
                buffer.append("129307909344805966783855872833016194772079834541307020382651864880");
                buffer.append("818577961589906800738783146066197297539220362547352709830785505066");
                buffer.append("920800940669440873125943935020387630899592173471725088673674403720");
                buffer.append("658463760278422660135652967198238242736931135213339736355054759406");
                buffer.append("540364127771657714397828767342052626877309839030355898284732107047");
                buffer.append("19354794025239185485357");

                break;

            // Cases 1 to 3 fall through to default, so they share a string with any unknown code.
            case 1:
            case 2:

            case 3:
            default:
                buffer.append("19251381344322210658675966711618127676350407021112242885051729944");
                buffer.append("30727234091331654769794586989946901670827353527441304943827492467");
                buffer.append("08850513912455866705271726526249691173763598043115499084529794645");
                buffer.append("58244423183429843563003919684285309796973766681751813490440915098");
                buffer.append("72421554081090784757295546060076423103590385539334024853559371130");
                buffer.append("03455974556351199606633456835696247994284772332222943541926114936");
                buffer.append("37582143941895534754752976953131757326347081667277323847174290186");
                buffer.append("07994941853028753234018830513571152334312660196748048686287277279");
                buffer.append("61422874546297798002686861547774454021001729494914854902484828455");
                buffer.append("25055003592915814771910358761771");
                break;
        }

        return buffer.toString();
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

    /**
     * A second put under the same key replaces the earlier value.
     */
    public final void putParam(String key, String val) {
        params.put(key, val);
    }

    public String getCurrentBusiness() {
        return this.currentBusiness;
    }

    public void setCurrentBusiness(String bizId) {
        this.currentBusiness = bizId;
    }

    /**
     * Matching ignores case, so "Open" matches "open". A null or empty current business never
     * matches, and neither does a null bizId.
     */
    public final boolean isCurrentBusiness(String bizId) {
        return (ObTextUtils.isNotEmpty(this.currentBusiness))
                && this.currentBusiness.equalsIgnoreCase(bizId);
    }

    public final void removeParam(String key) {

        // Null or empty keys are ignored.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (params.containsKey(key)) {
            params.remove(key);
        }
    }

    public void addStep(String step) {
        // Null or empty step names are skipped rather than added.
        if (TextUtils.isEmpty(step)) {
            return;
        }
        businessSteps.add(step);
    }

    /**
     * @param step 当前步骤
     * @return 当前步骤是否可用
     */
    public final boolean isStepAvailable(String step) {
        Log.i("SDK", "当前业务" + step);
        if (TextUtils.isEmpty(step)) {
            return false;
        }

        // An unknown step is unavailable, and the cursor is left unchanged.
        int stepIDx = businessSteps.indexOf(step);
        if (stepIDx == -1) {
            return false;
        }

        // A known step that lies before the cursor rewinds the flow. Example: steps [A,B,C],
        // stepIndex 2, completed [A,B]. Asking for B sets stepIndex to 1 and trims completed to
        // [A], and B is then available because A is done.
        if (!step.equals(getCurrentStep()) && businessSteps.indexOf(step) < stepIndex) {
            this.stepIndex = stepIDx;
            this.trimCompletedSteps(stepIDx);
        }
        // The first step has no predecessor, so finding it is enough. Any later step also needs
        // the list entry just before it in completedSteps.
        if (stepIDx == 0) {
            return businessSteps.contains(step);
        } else {
            return businessSteps.contains(step)
                    && this.completedSteps.contains(businessSteps.get(stepIDx - 1));
        }
    }

    /**
     * Removes entries from the tail down to position index, so exactly index entries remain. With
     * index 1 and four entries, entries 3, 2 and 1 go. Trimming is by position, not by name, so it
     * lines up with steps only when completions were recorded in list order.
     */
    private void trimCompletedSteps(int index) {
        int i = this.completedSteps.size() - 1;
        for (; i >= index; --i)
            this.completedSteps.remove(i);
    }

    /**
     * Moves the cursor to the step after the named one and returns it. Example: steps [A,B].
     * nextStepAfter("A") returns B and sets stepIndex to 1, while nextStepAfter("B") returns "END"
     * without moving the cursor. A null, empty or unknown step returns null.
     */
    public String nextStepAfter(String step) {
        if (TextUtils.isEmpty(step) || !businessSteps.contains(step)) {
            return null;
        }

        String result;

        int stepsCount = businessSteps.size();

        int next = businessSteps.indexOf(step) + 1;

        if (next >= 0 && next < stepsCount) {
            result = businessSteps.get(next);
            stepIndex = next;
        } else {
            result = "END";
        }
        return result;
    }

    /**
     * Steps forward from the cursor rather than from a named step. Example: steps [A,B] with
     * stepIndex -1 give A, then B, then "END". The cursor stays at 1, so later calls keep
     * returning "END". An empty list returns "END" on the first call.
     */
    public String advanceStep() {

        int stepsCount = businessSteps.size();

        String result = null;
        int next = stepIndex + 1;

        if (next >= 0 && next < stepsCount) {
            result = businessSteps.get(next);
            stepIndex = next;
        }

        if (next == stepsCount) {
            result = "END";
        }
        lastStep = result;
        return result;
    }

    public final SecureEngine getDispatcher() {
        return dispatcher;
    }

    public final ResponseHandler getRequestClient() {
        return requestClient;
    }

    public final String getParam(String key) {
        return params.get(key);
    }

    public final void clearParams() {
        // Tolerates params being null even though the constructor always creates it.
        if (null != params) {
            params.clear();
        }
    }

    private BusinessFlow(Context context, Handler handler, int env) {
        this.context = context;
        this.handler = handler;
        businessSteps = new ArrayList<String>(1);
        completedSteps = new LinkedList<String>();
        stepIndex = -1;

        this.environment = env;
        this.dispatcher = new SecureEngine();
        // setupEnv runs before requestClient, params and uriConfig are assigned, so those fields
        // are still null at this point.
        this.dispatcher.setupEnv(this);

        this.requestClient = new ResponseHandler(this);

        this.params = new HashMap<String, String>();
        this.uriConfig = ServiceConfig.getInstance().init();
        // Must come before the upload engine setup, which reads HOME_DIR back through getParam.
        this.putParam("HOME_DIR", DeviceUtil.getVedioPath());


        /**
         * 上传视频功能
         */
        uploadEngine = new UploadEngine(context);
        // The upload URL is fixed here with whatever base URL applies at construction, so a
        // card-bind setting saved later does not change it.
        uploadEngine.init(this.buildUrl("URI_UPLOAD_VIDEO"), getParam("HOME_DIR"));
    }

    /**
     * The constructor is private, so this is the only way to build a flow; each call returns a
     * new, independent instance.
     */
    public static BusinessFlow create(Context context, Handler res, int env) {
        return new BusinessFlow(context, res, env);
    }

    /**
     * @param name apply service uri
     * @return url
     */
    public final String buildUrl(String name) {
        // Example: with no saved server setting and environment 0, "URI_INIT" gives the
        // environment-0 host followed by /mas/pas/init. An unknown name adds "", which leaves just
        // the base URL.
        return this.getBaseUrl() + uriConfig.getUri(name);
    }

    public String getCurrentStep() {

        // Returns null before the first advance, while stepIndex is still -1.
        if (stepIndex >= 0 && stepIndex < businessSteps.size()) {
            return businessSteps.get(stepIndex);
        }

        return null;

    }

     public void addCompletedStep(final String obj) {


    	        // Null or empty names are ignored; nothing stops duplicates or names that are not
    	        // in businessSteps.
    	        if (TextUtils.isEmpty(obj)) { return; }

    	        completedSteps.add(obj);

    }

    public boolean hasStep(String step) {
        return businessSteps.contains(step);
    }


    public void initIdCardStatus() {
        // Only the first call creates the map with all three parts set to false; later calls keep
        // the current flags.
        if (idCardStatus != null) { return; }

        idCardStatus = new HashMap<String, Boolean>();
        idCardStatus.put("CTX_ID_FRONT", false);
        idCardStatus.put("CTX_ID_BACK", false);
        idCardStatus.put("CTX_ID_HEAD", false);
    }


    public void setIdCardStatus(String key, boolean status) {
        // Any key is stored, but only the front, back and head keys count toward isIdCardComplete.
        if (idCardStatus == null) {
            initIdCardStatus();
        }
        idCardStatus.put(key, status);
    }

    public boolean isIdCardComplete() {
        // Returns false before any flag is set; otherwise it returns true only when all three
        // parts are true.
        if (idCardStatus == null) { return false; }

        return idCardStatus.get("CTX_ID_FRONT")
                && idCardStatus.get("CTX_ID_BACK")
                && idCardStatus.get("CTX_ID_HEAD");
    }

    public void setBusy(boolean isBusy) {
        this.busy = isBusy;

    }

    public boolean isBusy () {
        return busy;
    }
}

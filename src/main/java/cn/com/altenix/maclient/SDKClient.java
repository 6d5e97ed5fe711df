package cn.com.altenix.maclient;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.com.valtarix.guarder.BasePwdActivity;
import cn.com.altenix.callback.ProgressCallback;

import java.util.HashMap;

/**
 * Abstract facade over the SDK flows. Callers get an instance through newSDKClient rather than
 * naming an implementation.
 */
public abstract class SDKClient {
    // BIZ manager
    public static final String BIZ_INIT = "INIT";
    /**
     * These are business ids passed as the biz argument of verify, bind and upgradeAcct. The
     * string values are what the implementation receives, so editing a value changes the id every
     * caller passes.
     */
    public static final String BIZ_VERIFY = "VERIFY";
    public static final String BIZ_IDVERIFY="IDVERIFY";

    public static final String BIZ_UNBIND = "UNBIND";
    public static final String BIZ_SMSGET = "SMS_GET";

    public static final String BIZ_SMSCHK = "SMS_CHK";
    public static final String BIZ_BINQUERY = "BIN_QUERY";

    public static final String BIZ_BIND = "BIND";

    public static final String BIZ_PWDINPUT = "PWDINPUT";
    public static final String BIZ_END = "END";
    public static final String BIZ_DETECT = "DETECT";
    public static final String BIZ_SMS = "SMS";
    public static final String BIZ_OCR4ID = "OCR4ID";
    public static final String BIZ_OCR4BC = "OCR4BC";
    public static final String BIZ_HELD_ID_PHOTO="HELD_ID_PHOTO";
    public static final String BIZ_OCR4IDBACK="OCR4IDBACK";


    public static final String BIZ_PWDSET="PWDSET";
    public  static final  String BIZ_UPGRADEACCT="UPGRADE_ACT";
    public  static final String BIZ_UNBINDCARD="UNBIND_CARD";

    /**
     * initialize the client environment,
     * this method must be called on any others
     *
     * @param context           The Context of caller
     * @param serviceCallback   service callback
     * @param envId             env id
     * @param deviceSessionInfo device information
     */
    public abstract void init(Context context, Handler serviceCallback, int envId, String deviceSessionInfo);


    public abstract void upgradeAcct(String biz, String custNo, String channelNo, String acctNo, String serverUrl, String sessionKey);

    public abstract void unbind(String acctNo, String serverUrl);

    /**
     * verify card information, check real-name & verify code
     */
    public abstract void verify(String biz, String cardNo, String custNo, String mobile, HashMap<String, String> addition);


    /**
     * Unlike verify, this takes no biz id and no addition map.
     */
    public abstract void IDVerify(String custNo,String name,String idNo);

    /**
     * check verify code
     *
     * @param smsData    verify code
     */
    public abstract void checkSms(String smsData);

    /**
     * get sms verify code
     */
    public abstract void getSms(String mobile);

    /**
     * get sms verify code
     */
    public abstract void getSms(String mobile, String serial);

    /**
     * This is the shorter bind overload. The longer one also takes a request serial and an
     * explicit server URL.
     */
    public abstract void bind(String biz, String cardNo, String custNo, String mobile, String sms, String idServerSerial, HashMap<String, String> addition);

    public abstract void bind(String biz, String cardNo, String custNo, String mobile, String sms, String idServerSerial, String serial, HashMap<String, String> addition, String serverUrl);

    /**
     * set transaction password
     *
     * @param actionId operate id
     */
    public abstract void startPasswordSetting(Activity activity, int actionId, String serverUrl);

    /**
     * face detect
     *
     * @param actionId  operate id
     */
    public abstract void startFaceDetect(Activity activity, int actionId);

    public abstract void queryUserAcctsInfo(String custNo,String serialSrv);

    public  abstract  void queryAccountStatus(String custNo,String acctNo);

    /**
     * 获取银行卡类型
     */
    public abstract void queryBankInfo(String cardNo);

    /**
     * start OCR recognition
     */
    public abstract <T extends Activity & ProgressCallback> void startOcr(T activity, String typeId, String serverUrl);

    /**
     * @param type  身份证 首页OR尾页
     */
    protected abstract <T extends Activity & ProgressCallback> void startIdOcr(T activity,String serverUrl,boolean type);

    /**
     * Bank-card OCR accepts a plain Activity. startOcr, startIdOcr and startPhotograph require the
     * activity to also implement ProgressCallback, and the compiler enforces that through the
     * intersection bound.
     */
    protected abstract void startBcOcr(Activity activity,String serverUrl);

    /**
     * start person photograph
     *
     */
    public abstract<T extends Activity & ProgressCallback>  void startPhotograph(T activity,String serverUrl);

    /**
     * create this implement corresponding SDKClient interface
     *
     * @return SDKClient
     */
    public static SDKClient newSDKClient() {
        // Every call creates a new instance, so no client is shared between calls.
        return new AlteNixClient();
    }

    /**
     * These overloads let the caller supply its own BasePwdActivity subclass for password entry.
     * The second also takes a ResultCallback for the outcome.
     */
    public abstract void startPasswordSetting(Activity activity, int actionId, String serverUrl, Class<? extends BasePwdActivity> clazz) ;

    public abstract void startPasswordSetting(Activity activity, int actionId, String serverUrl, Class<? extends BasePwdActivity> clazz,ResultCallback resultCallback) ;

}

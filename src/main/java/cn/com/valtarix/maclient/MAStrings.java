/*
 * Shared string constants. K_ names are request field names, CTX_ names are keys in the
 * BusinessFlow parameter store, P-prefixed values are local error codes paired with user messages,
 * and VLU_ values are fixed field values. Some differently named fields share one value: K_SID and
 * K_SID2 are both "sid", K_SKEY and K_SK2 both "skey", K_BIZFLOW and K_BIZCODE both "bizFlow", so
 * either name produces the same field. K_DEVICEID and K_DEVICEID2 differ only in letter case and
 * are separate keys.
 */
package cn.com.valtarix.maclient;

/**
 * All fields are static final String constants, so Java inlines them into the classes that read
 * them; changing a value requires recompiling those classes.
 */
public class MAStrings {
  //=====================================================================
  //========================= 版本号=================================
  //=====================================================================
  public static final String V_CODE = "1.1";
  //=====================================================================
  //========================= 网络请求参数配置=======================
  //=====================================================================
  public static final String K_SIGNATURE = "appSignature";
  /**
   * Sent by getSms and placed in the device-info map; the other requests in BankApiService use
   * K_DEVICEID2, whose value differs only in case.
   */
  public static final String K_DEVICEID = "deviceID";
  /**
   * These OS and package keys, together with K_SIGNATURE, K_PKGVERSION and K_DEVICEID, name the
   * entries of the map built in SecureEngine.buildDeviceInfo and sent by init.
   */
  public static final String K_OSTYPE = "osType";
  public static final String K_OSVERSION = "osVersion";
  public static final String K_OSMODEL = "osModel";
  public static final String K_OSRESOLUTION = "osResolution";
  public static final String K_PKGNAME = "appName";


  public static final String ADDR = "addr";
  public static final String PWD_NEED_INCONSISTENT_INFO = "NEED_INCONSISTENT";
  /**
   * Intent extra names used by setPassword; the receiving activity must read the same names.
   */
  public static final String PWD_TYPE_SCENE = "TYPE_SCENE";
  public static final String PWD_ENV_TAG = "ENV_TAG";
  public static final String K_PKGVERSION = "appVersion";
  /**
   * Merchant app and user id fields, sent by init and uploadFile.
   */
  public static final String K_MCNT_AID = "appId";
  public static final String K_MCNT_UID = "userId";
  public static final String K_MCNT_SID = "sessionId";
  public static final String K_SID = "sid";
  public static final String K_BIZTYPE = "bizType";
  public static final String K_BIZFLOW = "bizFlow";
  public static final String K_SS ="secSign";
  public static final String K_IDTYPE = "certType";
  /**
   * K_ID and K_CUSTNO serve both as request field names and as store keys that carry values from
   * startFaceDetect to faceCompare.
   */
  public static final String K_ID = "certNo";
  public static final String K_CUSTNO = "custNo";
  public static final String K_NAME = "name";
  public static final String K_SIGN = "sign";
  public static final String K_SKEY = "skey";
  public static final String K_SMS = "sms";
  public static final String K_PARAMS = "params";
  /**
   * Same value as K_SID; buildRequest sends the stored session id under this name.
   */
  public static final String K_SID2 = "sid";
  /**
   * verify sends VLU_IDI under this name.
   */
  public static final String K_IDTYPE2 = "certTp";
  public static final String K_SS2 = "sSign";
  public static final String K_DEVICEID2 = "deviceId";
  public static final String K_SK ="sessionKey";
  /**
   * Same value as K_SKEY; buildRequest sends the newly generated session key under it when no
   * session id is stored.
   */
  public static final String K_SK2 ="skey";
  public static final String K_RESP ="resp";
  public static final String K_MSG  ="msg";
  public static final String K_RESULT  ="result";
  public static final String K_ACCTTYPE = "acctType";
  /**
   * Used in onResult both as the store key it reads and as the key of the map it reports.
   */
  public static final String K_ACCTNO = "acctNo";
  public static final String K_ACCESS_MODE = "accessMode";
  public static final String K_OCN = "orgCardNo";
  public static final String K_CARDNO = "cardNo";
  public static final String K_VD = "validDate";
  public static final String K_BIN = "cardBinNo";
  public static final String K_OPENBANKNAME = "openBankName";
  /**
   * Field name used for the reserved mobile number in bind and getSms.
   */
  public static final String K_MOBILE = "phone";
  public static final String K_CARDTYPE = "cardType";
  public static final String K_BANKCODE = "bankCode";
  public static final String K_BANKNAME = "bankName";
  public static final String K_CVN2 = "cvn2";
  public static final String K_CARDNAME  = "cardName";
  public static final String  DATE_START = "startDate";
  public static final String  DATE_END   = "endDate";
  public static final String ISSU_AUT = "issuAut";
  public static final String K_ACCT_INDEX = "acctIndex";
  public static final String K_CARD_INDEX = "cardIndex";
  public static final String K_IMAGEDATA = "imageData" ;
  public static final String K_IMAGETYPE = "imageType" ;
  public static final String K_IS_FRONT = "isFront";
  public static final String K_BIZNEXT = "nextbiz" ;
  /**
   * K_V, K_NONCE and K_TIMESTAMP are added to every request by buildRequest.
   */
  public static final String K_TIMESTAMP = "timestamp" ;
  public static final String K_NONCE= "nonce" ;
  /**
   * Carries the PIN in both checkPassword and submitPasswordSet.
   */
  public static final String K_TRANSPIN = "transPin";
  /**
   * Same value as K_BIZFLOW.
   */
  public static final String K_BIZCODE = "bizFlow";
  public static final String K_V = "v";
  public static final String K_HEADDATA ="headData";
  /**
   * faceCompare sends the base64 bytes of the stored head-image file under this name.
   */
  public static final String K_HEAD_FILE_ID = "headFileId";
  public static final String K_FILEID = "fileId";
  public static final String K_GOLD_ACCOUNT_NUM = "accNum";
  public static final String K_GOLD_RISK_URL = "goldRiskUrl";
  public static final String K_GOLD_ACCTTYPE = "goldAcctType";
  public static final String K_GOLD_ACCTTAG = "goldAcctTag";
  public static final String K_TRAN_CODE = "tranCode";
  /**
   * Sent only by init, from User.getTokenId.
   */
  public static final String K_TOKENID = "tokenId";
  public static final String K_GOLD_TRANSPIN = "goldTransPin";
  public static final String K_AGREEMENTS = "Agreements";
  public static final String K_AGREEMENTS_BIND = "AGREEMENTS_BIND";
  public static final String K_AGREEMENTS_VERIFY = "AGREEMENTS_VERIFY";

  public static final String K_HEAD_IMAGE = "headImage";
  //======================================================================
  //=========================网络请求返回参数配置==========================
  //======================================================================
  public static final String BIND_ACCTS = "bind_accts";
  public static final String RSP_KEY_ACCT_INFO = "ACCTING_INFO";
  public static final String RSP_KEY_BINDED_LIST = "BIND_CARDS_LIST";


  public static final String IMAGE_ID_F = "ID_IMG_F_BASE64";
  public static final String IMAGE_ID_B = "ID_IMG_B_BASE64";
  public static final String IMAGE_HIP = "HIP_IMG_BASE64";

  //======================================================================
  //=========================验证结果码配置===============================
  //======================================================================

  public static final String V_SUCC = "000000";
  /**
   * Six-digit codes, unlike the P-prefixed local codes below.
   */
  public static final String V_SID_TIMEOUT = "008888";
  public static final String V_RESETPWD = "";

  /**
   * Each local code is paired with the message of the same prefix only by naming; no code here
   * maps one to the other.
   */
  public static final String L_ID_UPLOADING_E_CODE = "P00001";
  public static final String L_ID_UPLOADING_E_MSG  = "身份证上传中，请您稍后操作";

  public static final String L_NETWORK_E_CODE = "P00002";
  public static final String L_NETWORK_E_MSG  = "网络错误，请重试";

  public static final String L_ID_UPLOAD_FAILED_E_CODE = "P00003";
  public static final String L_ID_UPLOAD_FAILED_E_MSG  = "身份证图片上传失败，请您重新扫描";
  /**
   * Upload-failure text that has no code constant of its own.
   */
  public static final String STR_ERROR_UPLOAD_FAILED  = "身份证上传失败，请重做证件扫描";

  public static final String L_DETECT_FAILED_E_CODE = "P00004";
  public static final String L_DETECT_FAILED_E_MSG  = "人脸对比未通过，请您重新尝试";


  public static final String L_NO_PERMISSION_CALL_E_CODE = "P00005";
  public static final String L_NO_PERMISSION_CALL_E_MSG  = "请求失败，请您返回上一步重试";

  public static final String L_OCR_FAILED_E_CODE = "P00006";
  public static final String L_OCR_FAILED_E_MSG  = "证件识别初始化失败，请您重新尝试";

  public static final String L_HIP_FAILED_E_CODE = "P00007";
  public static final String L_HIP_FAILED_E_MSG  = "持证拍照失败，请重试";

  public static final String L_USE_LOCAL_METHOD_E_CODE = "P00009";
  public static final String L_USE_LOCAL_METHOD_E_MSG  = "请使用sharedInstance类方法调用接口";

  public static final String L_P_CANCLE_OPERATION_E_CODE = "P00010";
  public static final String L_P_CANCLE_OPERATION_E_MSG  = "用户取消操作";
  //=====================================================================
  //========================= 接口参数配置\返回参数配置=====================
  //=====================================================================
  public static final String VLU_IDI = "1010";
  /**
   * Four-digit value codes alongside VLU_IDI, which verify sends as certTp.
   */
  public static final String VLU_IDF = "1011";
  public static final String VLU_IDB = "1012";
  public static final String VLU_BCI = "1230";
  public static final String VLU_HIP = "2000";
  public static final String VLU_HD  = "2001";

  /**
   * Store keys read and written through config.getParam and putParam. For example, whether CTX_SID
   * holds a value decides if buildRequest sends sid or skey.
   */
  public static final String CTX_UID     = "UID";
  public static final String CTX_AID     = "AID";
  public static final String CTX_SID     = "SID";
  public static final String CTX_FID     = "FID";
  /**
   * bind compares this stored value, ignoring case, with "credit" to decide whether CVN2 is
   * checked.
   */
  public static final String CTX_CARDTYPE ="CARD_TYPE";
  public static final String CTX_CUSTNO ="CUSTNO";

  /**
   * faceCompare reads the value stored under this key as a file path for
   * ImageUtil.readBitmapFromFile.
   */
  public static final String CTX_HEAD_IMAGE = "HEAD_PIC_BASE64";
  public static final String CTX_HOME_DIR = "HOME_DIR";
  public static final String CTX_ENCRPTD_KEY = "ENCRPTD_KEY";
  public static final String CTX_ID_FRONT = "CTX_ID_FRONT";
  public static final String CTX_ID_HEAD = "CTX_ID_HEAD";
  public static final String CTX_ID_BACK = "CTX_ID_BACK";



  //=====================================================================
  //========================= 错误提示\友情提示=============================
  //=====================================================================

  public static final String L_SYS_ERROR_E_MSG_E_MSG ="系统错误，请联系示例金融客服";
  public static final String STR_FORMAT ="JSON转换失败!!";
  /**
   * P002xx codes cover argument errors, including the two ID date codes; P001xx codes below cover
   * system, signing, business-type and session-key errors.
   */
  public static final String L_ID_START_DATA_E_CODE ="P00201";
  public static final String L_ID_END_DATA_E_CODE ="P00202";
  /**
   * The "MSG" text in every input-error failure from BankApiService.
   */
  public static final String  L_ARG_ERROR_E_MSG_E_MSG ="输入信息有误，请您核实后重新输入";
  public static final String  L_SIGN_E_CODE ="P00103";
  public static final String  L_BIZ_TYPE_E_CODE ="P00102";
  public static final String  L_SESSION_KEY_EMPTY_E_CODE ="P00101";
  public static final String  L_SYS_E_CODE ="P00100";
  public static final String  L_ARG_E_CODE ="P00200";
  /**
   * STR_FINAL and STR_FAILED are the texts for successful and failed account opening.
   */
  public static final String STR_FINAL = "开户成功";
  public static final String STR_FAILED = "开户失败";
  public static final String STR_COPYRIGHT = "示例金融";
}

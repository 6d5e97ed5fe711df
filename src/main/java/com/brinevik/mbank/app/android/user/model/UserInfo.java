/*
 * Holds a user's profile and login-response values as strings, plus a list of ListItem entries,
 * with plain getters and setters for each. The one method with logic, update, merges another
 * instance into this one. It copies only seven identity and certificate-flag fields, and only when
 * the incoming value is non-empty, so a partial response cannot blank out values already held.
 * Setters assign directly with no checks, so nulls and empty strings can still be stored through
 * them even though update skips them. Status, flag and count values are kept as strings, not
 * booleans or numbers.
 */
package com.brinevik.mbank.app.android.user.model;

import android.text.TextUtils;

import com.brinevik.android.model.BaseModel;
import com.brinevik.mbank.app.android.model.ListItem;

import java.util.List;

public class UserInfo extends BaseModel {

    /**
     * If instances go through Java serialization, this fixed value is the identity checked when
     * reading. Changing it makes previously serialized forms unreadable.
     */
    private static final long serialVersionUID = 8752553931471664326L;

    /**
     * result, message, reCode, cardIndex, retCode and retMsg are set only through their setters.
     * update never copies them, so a merged object keeps its own values for them.
     */
    private String result;

    private String message;

    private String reCode;

    private String cardIndex;

    private String retCode;

    private String retMsg;
    /**
     * 登录用户名
     */
    private String LOGIN_NAME;
    /**
     * 客户名称
     */
    private String IDNAME;
    /**
     * 电话
     */
    private String PHONENO;
    /**
     * 登录账号的ID
     */
    private String Login_Id;
    /**
     * 证件号码
     */
    private String IDNO;
    /**
     * 手机号
     */
    private String MOBILE;
    /**
     * 用户ID
     */
    private String userId;
    /**
     * 头像
     */
    private String HEAD_IMG;
    /**
     * 是否有效
     */
    private String ISVAILD;
    /**
     * 微信ID
     */
    private String unionid;
    /**
     * 微信头像
     */
    private String WXHEADIMGID;
    /**
     * 手势密码状态
     */
    private String GETURE_STATUS;
    /**
     * 指纹状态
     */
    private String FINGER_STATUS;

    /**
     *  旧deviceId
     */

    private String old_device_id;

    //微信分享标识
    private String weChatShareFlag;

    /**
     * 地址维护标识
     */
    private String addressFlag;

    /**
     * Null until setLIST is called. update does not merge it.
     */
    private List<ListItem> LIST;

    /**
     * 手势密码错误次数
     */
    private String GETURE_ERR_CNT;

    /**
     * 证件过期标志
     */
    private String certExpiredFlag;

    /**
     * 证件过期提示信息
     */
    private String certExpiredMsg;

    /**
     * 证件过期前提示信息
     */
    private String certExpiredAlertMsg;


    /**
     * 证件更新地址
     */
    private String certUpdateUrl;


    /**
     * Like certExpiredMsg, certExpiredAlertMsg and certUpdateUrl, this is not copied by update.
     */
    private String acctUpUrl;

    /**
     * Copies LOGIN_NAME, IDNAME, IDNO, PHONENO, Login_Id, userId and certExpiredFlag from the
     * argument only where its value is non-empty. Every other field, including MOBILE, HEAD_IMG,
     * the status flags and LIST, keeps its current value. For example, if this object holds IDNAME
     * "A" and the argument has IDNAME "" and IDNO "B", afterwards IDNAME is still "A" and IDNO
     * becomes "B".
     */
    public void update(UserInfo userInfo) {
        // A null source makes the call a no-op rather than throwing.
        if (userInfo == null) {
            return;
        }
        // TextUtils.isEmpty treats both null and zero-length strings as empty, so neither
        // overwrites an existing value. A string of spaces is not empty and is copied.
        if (!TextUtils.isEmpty(userInfo.getLOGIN_NAME())) {
            setLOGIN_NAME(userInfo.getLOGIN_NAME());
        }
        if (!TextUtils.isEmpty(userInfo.getIDNAME())) {
            setIDNAME(userInfo.getIDNAME());
        }
        if (!TextUtils.isEmpty(userInfo.getIDNO())) {
            setIDNO(userInfo.getIDNO());
        }
        if (!TextUtils.isEmpty(userInfo.getPHONENO())) {
            setPHONENO(userInfo.getPHONENO());
        }
        if (!TextUtils.isEmpty(userInfo.getLogin_Id())) {
            setLogin_Id(userInfo.getLogin_Id());
        }
        if (!TextUtils.isEmpty(userInfo.getUserId())) {
            setUserId(userInfo.getUserId());
        }
        // Only the flag is merged. The certificate message, alert and URL fields keep whatever
        // values this object already had.
        if (!TextUtils.isEmpty(userInfo.getCertExpiredFlag())) {
            setCertExpiredFlag(userInfo.getCertExpiredFlag());
        }
    }

    public String getLOGIN_NAME() {
        return LOGIN_NAME;
    }

    public void setLOGIN_NAME(String lOGIN_NAME) {
        this.LOGIN_NAME = lOGIN_NAME;

    }

    public String getLogin_Id() {
        return Login_Id;
    }

    public void setLogin_Id(String login_Id) {
        this.Login_Id = login_Id;
    }


    public String getMOBILE() {
        return MOBILE;
    }

    public void setMOBILE(String mOBILE) {
        this.MOBILE = mOBILE;

    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<ListItem> getLIST() {
        return LIST;
    }

    /**
     * Stores the caller's list reference as is. Later changes made through that reference are
     * therefore visible through getLIST.
     */
    public void setLIST(List<ListItem> LIST) {
        this.LIST = LIST;
    }


    public String getResult() {
        return result;
    }


    public void setResult(String result) {
        this.result = result;
    }


    public String getMessage() {
        return message;
    }


    public void setMessage(String message) {
        this.message = message;
    }


    public String getCardIndex() {
        return cardIndex;
    }


    public void setCardIndex(String cardIndex) {
        this.cardIndex = cardIndex;
    }


    public String getReCode() {
        return reCode;
    }


    public void setReCode(String reCode) {
        this.reCode = reCode;
    }


    public String getIDNAME() {
        return IDNAME;
    }


    public void setIDNAME(String iDNAME) {
        this.IDNAME = iDNAME;
    }


    public String getPHONENO() {
        return PHONENO;
    }


    public void setPHONENO(String pHONENO) {
        this.PHONENO = pHONENO;
    }


    public String getIDNO() {
        return IDNO;
    }


    public void setIDNO(String iDNO) {
        this.IDNO = iDNO;
    }


    public String getHEAD_IMG() {
        return HEAD_IMG;
    }


    public void setHEAD_IMG(String hEAD_IMG) {
        this.HEAD_IMG = hEAD_IMG;
    }


    public String getISVAILD() {
        return ISVAILD;
    }


    public void setISVAILD(String iSVAILD) {
        this.ISVAILD = iSVAILD;
    }


    public String getUnionid() {
        return unionid;
    }


    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }


    public String getWXHEADIMGID() {
        return WXHEADIMGID;
    }


    public void setWXHEADIMGID(String wXHEADIMGID) {
        this.WXHEADIMGID = wXHEADIMGID;
    }


    public String getGETURE_STATUS() {
        return GETURE_STATUS;
    }


    public void setGETURE_STATUS(String gETURE_STATUS) {
        this.GETURE_STATUS = gETURE_STATUS;
    }


    public String getFINGER_STATUS() {
        return FINGER_STATUS;
    }


    public void setFINGER_STATUS(String fINGER_STATUS) {
        this.FINGER_STATUS = fINGER_STATUS;
    }


    public String getRetCode() {
        return retCode;
    }


    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }


    public String getRetMsg() {
        return retMsg;
    }


    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getOld_device_id() {
        return old_device_id;
    }

    public void setOld_device_id(String old_device_id) {
        this.old_device_id = old_device_id;
    }

    public String getGETURE_ERR_CNT() {
        return GETURE_ERR_CNT;
    }

    public void setGETURE_ERR_CNT(String GETURE_ERR_CNT) {
        this.GETURE_ERR_CNT = GETURE_ERR_CNT;
    }


    public String getWeChatShareFlag() {
        return weChatShareFlag;
    }

    public void setWeChatShareFlag(String weChatShareFlag) {
        this.weChatShareFlag = weChatShareFlag;
    }


    public String getAddressFlag() {
        return addressFlag;
    }

    public void setAddressFlag(String addressFlag) {
        this.addressFlag = addressFlag;
    }


    public String getCertExpiredFlag() {
        return certExpiredFlag;
    }

    public void setCertExpiredFlag(String certExpiredFlag) {
        this.certExpiredFlag = certExpiredFlag;
    }


    public String getCertExpiredMsg() {
        return certExpiredMsg;
    }

    public void setCertExpiredMsg(String certExpiredMsg) {
        this.certExpiredMsg = certExpiredMsg;
    }


    public String getCertExpiredAlertMsg() {
        return certExpiredAlertMsg;
    }

    public void setCertExpiredAlertMsg(String certExpiredAlertMsg) {
        this.certExpiredAlertMsg = certExpiredAlertMsg;
    }


    public String getCertUpdateUrl() {
        return certUpdateUrl;
    }

    public void setCertUpdateUrl(String certUpdateUrl) {
        this.certUpdateUrl = certUpdateUrl;
    }

    public void setAcctUpUrl(String acctUpUrl) {
        this.acctUpUrl = acctUpUrl;
    }

    public String getAcctUpUrl() {
        return acctUpUrl;
    }

    /**
     * Static accessor for the serialization constant. It returns the same value no matter which
     * instance, if any, is involved.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}

/*
 * Identity-check page callbacks that add verification steps and an application confirmation taking
 * an application id.
 */
package cn.valtarix.cfuap.inter;

/**
 * 身份验证首页回调
 */
public interface IdentityCheckCallBack extends BaseInterface {

    /** 在线核对*/
    void faceRecognition();

    /** 完善信息*/
    void completeInformation();

    /** 绑定卡*/
    void bindBankCard();

    void comfirmApply(String applyId);

}

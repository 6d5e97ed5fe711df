package cn.valtarix.cfuap.inter;

/**
 * 绑定卡页面回调
 */
public interface ChangeCardCallBack extends BaseInterface {

    /** 发送验证码
     * @param trueName 姓名
     * @param phoneNumber 手机号码
     * @param cardCode 开户行行号
     * @param cardNo 卡号*/
    void getVertifyCode(String trueName, String phoneNumber, String cardCode, String cardNo);

    /** “立即绑定”
     * @param trueName 姓名
     * @param phoneNumber 手机号码
     * @param cardCode 开户行行号
     * @param cardNo 卡号
     * @param vertifyCode 动态验证码*/
    void doBindBankCard(String trueName, String phoneNumber, String cardCode, String cardNo, String vertifyCode);


}

package cn.valtarix.cfuap.inter;

/**
 * 账户验证
 */
public interface VerifyAccountCallBack  extends BaseInterface{


    /**
     * @param name   姓名
     * @param phone  手机号
     */
    void onLineCheckIdentity(String name, String phone);


}

/*
 * Declares the abstract entry point for the authorization flow together with its result codes,
 * page tags and listener interface. newInstance lazily creates one shared StaffsManagerImp under a
 * class lock and returns it typed as StaffsManager, and clearInstance drops it so the next
 * newInstance builds a new one. The status, phone, rate and public key getters delegate to that
 * static instance rather than to this, while the listener is a plain field held per instance.
 * Subclasses supply initialization, the two authorize overloads, listener adding and removing,
 * page closing and data clearing.
 */
package cn.valtarix.cfuap;

import android.app.Activity;
import android.content.Context;

import cn.valtarix.cfuap.service.StaffsManagerImp;

/**
 * 人法类
 * <br>
 * 使用单例模式，注册成功需要回调以及登录状态的通知
 */
public abstract class StaffsManager {

    /**
     * 授权签署成功
     */
    public static final int AUTH_SUCCESS = 0;

    /**
     * 授权签署失败
     */
    public static final int AUTH_FAIL = 1;

    /**
     * 无白名单
     */
    public static final int NO_WHITE = 3;

    /**
     * 授权签署已过期
     */
    public static final int TOKEN_EXPIRED = 5;

    /**
     * 授权签署失败（版本过低）
     */
    public static final int AUTH_FAIL_Version = 6;
    /**
     * 授权签署失败（系统异常）
     */
    public static final int AUTH_EXCEPTION = 7;

    /**
     * 主页
     */
    public static final String Main = "T01";
    /**
     * 还款界面
     */
    public static final String RepayRecord = "T02";
    /**
     * 不指定特殊页面
     */
    public static final String None = "-1";

    /**
     * Written in hex and unequal to every other int code declared here (0, 1, 3, 5, 6, 7), so it
     * cannot be mistaken for an authorization result.
     */
    public static final int USER_EXIT = 0X9999;

    /**
     * Per-instance field; setListener replaces any earlier value outright, while the one-listener
     * rule described for addListener is left to subclasses.
     */
    private OnResponseListener mListener;

    /**
     * The only instance newInstance hands out until clearInstance sets it back to null.
     */
    private static StaffsManagerImp clientImp;

    public OnResponseListener getListener() {
        return mListener;
    }

    public void setListener(OnResponseListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The outer null check skips locking once the instance exists; the inner one, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static StaffsManager newInstance() {
        if (clientImp == null) {
            synchronized (StaffsManager.class) {
                if (clientImp == null) {
                    clientImp = new StaffsManagerImp();
                }
            }
        }
        return clientImp;
    }

    /**
     * After this, the next newInstance builds a fresh StaffsManagerImp, which starts with no
     * listener because mListener belongs to the old object.
     */
    public static void clearInstance() {
        clientImp = null;
    }

    /**
     * 获取人法授权状态
     */
    public boolean getAuthorizeStatus() {
        // Reads the static instance, not this object; the two are the same whenever this object
        // came from newInstance.
        return clientImp.isHasAuthorize();
    }

    /**
     * 获取人法授权手机号码<br>
     * 授权成功后可调用
     */
    public String getPhoneNumber() {
        return clientImp.getPhoneNum();
    }

    /**
     * 获取授权的费率
     */
    public String getRate() {
        return clientImp.getRate();
    }

    /**
     * 设置授权的费率
     */
    public void setRate(String rate) {
        clientImp.setRate(rate);
    }

    /**
     * 获取密码加密公钥
     */
    public String getPwdPublicKey() {
        return clientImp.getPwdPublicKey();
    }

    /**
     * 实现该接口，响应人法接口返回结果
     */
    public interface OnResponseListener {
        /**
         * 用户退出授权
         * @param phoneNum
         */
        void userExit(int responseCode, String phoneNum);

        /**
         * 人法签署成功
         * @param phoneNum 
         */
        void ResponseAuthorizeSuccess(int responseCode, String phoneNum);

        /**
         * 人法签署失败
         */
        void ResponseAuthorizeFail(int responseCode, String errorMsg);

        /**
         * 无白名单
         *
         * @param indentityNo
         */
        void ResponseNoWhite(int responseCode, String indentityNo);

        /**
         * 授权签署过期
         * @param phoneNum
         */
        void ResponseTokenExpired(int responseCode, String phoneNum);

        /**
         * 授权异常
         * @param msg
         */
        void ResponseAuthorizeException(int responseCode, String msg);
    }

    public abstract void initParams(Context context);

    protected abstract void staffsEntry();

    /**
     * 启动人法
     *
     * @param token
     * @param identityNo
     * @param mobile
     * @param signEntryUrl
     * @param serialNum    人法流水号
     * @param pageTag      人法成功跳到指定页
     */
    public abstract void authorize(String token, String identityNo, String mobile, String signEntryUrl,
                                      String serialNum, String pageTag, String userName, String pwdPublicKey, Activity activity);

    /**
     * 启动人法
     * @param pushMessageType 人法成功跳到指定页
     */
    protected abstract void authorize(String pushMessageType,
                                      Activity activity);

    /**
     * 启动人法监听回调，
     * 只允许存在一个回调，再次调用将重置回调对象
     *
     * @param listener
     * @return false默认已经存在监听器，不允许再增加
     */
    public abstract boolean addListener(OnResponseListener listener);

    /**
     * 关闭全部界面
     */
    public abstract void closeAllPages();

    /**
     * 清除人法数据（不包含登录信息）<br>
     * 退出登录后调用
     */
    public abstract void clearAll();

    /**
     * 移除监听器，默认不需要调用
     * @return false默认不允许移除
     */
    public abstract boolean removeListener();
}

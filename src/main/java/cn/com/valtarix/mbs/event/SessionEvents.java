/*
 * Event type holding a single logout action constant.
 */
package cn.com.valtarix.mbs.event;

public class SessionEvents {
    public enum LogoutAction{
        loginOut //退出登录
    }
}

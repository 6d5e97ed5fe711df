/*
 * Maps a numeric target sent by the page to one navigation action, then always replies
 * {"result":0} to the named callback and may also close the current page. Targets 1 to 4 open
 * MainActivity on a tab, 5 to 8 choose a login route, 9 opens the message centre, and 0 closes the
 * page; any other value only sends the reply.
 */
package cn.com.valtarix.mbs.android.webbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import cn.com.valtarix.mbs.android.bridge.BaseEngine;
import cn.com.valtarix.mbs.android.bridge.DialogCallback;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.android.module.slidebar.view.MessageCenterActivity;
import cn.com.valtarix.mbs.util.JsonUtil;
import cn.com.valtarix.mbs.util.LoginNavigator;

import org.json.JSONObject;

/**
 * Description: H5导航栏接口
 */
public class NavigationBridge extends BaseEngine {

    /**
     * 构造函数
     *
     * @param activity 页面
     * @param webView  WebView容器(统一导航层)
     * @param callback 弹出框回调
     */
    public NavigationBridge(Activity activity, WebView webView, DialogCallback callback) {
        // BaseEngine keeps the activity and WebView used by handleNavigation.
        super(activity, webView, callback);
    }

    /**
     * 内存释放接口
     */
    @Override
    public void release() {
        // Holds no state of its own, so release only runs the base cleanup.
        super.release();
    }

    /**
     * 【接口】H5导航栏模块
     *
     * @param callback   回调函数名
     * @param target     跳转目标
     * @param needFinish 为0时关闭本页
     */
    public void handleNavigation(String callback, int target, int needFinish) {
        switch (target) {
            case 0:
                // 关闭本页
                finishActivity();
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                // 首页 --> tab
                Intent intent = new Intent(activity, MainActivity.class);
                // The target number itself is passed as TAB_FLAG, so 1 to 4 choose the tab
                // MainActivity opens.
                intent.putExtra("TAB_FLAG", target);
                startActivity(intent);
                break;
            case 5:
                // 登录
                LoginNavigator.gotoLogin(activity);
                break;
            case 6:
                // 账号密码登录
                LoginNavigator.gotoAccountLogin(activity, false);
                break;
            case 7:
                // 手势登录
                LoginNavigator.gotoGestureOrLogin((Context) activity);
                break;
            case 8:
                // 指纹登录
                LoginNavigator.gotoFingerOrLogin(activity);
                break;
            case 9:
                // 消息中心
                startPage(MessageCenterActivity.class);
                break;
            default:
                break;
        }
        // 响应JS
        JSONObject jsonObject = new JSONObject();
        // The same reply is sent for every target, including unknown ones and targets that open
        // nothing.
        JsonUtil.putValue(jsonObject, "result", 0);
        showMessage(callback, jsonObject.toString());
        // 判断关闭本页标志
        if (needFinish == 0) {
            // needFinish of 0 closes the page after replying; with target 0 as well,
            // finishActivity is called twice.
            finishActivity();
        }
    }
}

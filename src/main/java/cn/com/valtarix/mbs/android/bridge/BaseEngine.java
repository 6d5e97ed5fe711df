/*
 * Base for script engines that act on an activity and WebView. It forwards dialog requests to the
 * callback, starts or finishes the activity, runs scripts in the WebView and posts work to the UI
 * thread. Each activity action first checks isActivityAlive, so once release() has nulled the
 * references those actions do nothing. Caught exceptions are logged and reported through the empty
 * onError hook, which subclasses may override.
 */
package cn.com.valtarix.mbs.android.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.com.valtarix.mbs.android.dialog.BaseDialog;
import cn.com.valtarix.mbs.util.JsonUtil;
import cn.com.valtarix.mbs.util.WebViewUtil;

import com.brinevik.log.Logger;

import java.util.Map;

/**
 * js执行引擎的基础类
 */
public class BaseEngine {
    protected Activity activity = null;
    protected DialogCallback callback;
    protected WebView webView = null;

    protected BaseEngine(Activity activity, WebView webView, DialogCallback listener) {
        this.activity = activity;
        this.webView = webView;
        this.callback = listener;
    }


    /**
     * 释放资源
     */
    protected void release() {
        this.activity = null;
        this.webView = null;
        this.callback = null;
    }

    /**
     * 将HashMap转化为json字符串
     *
     * @param hashmap
     * @return
     */
    protected String toJsonString(Map<String, ?> hashmap) {
        return JsonUtil.toJsonString(hashmap);
    }

    /**
     * 获取资源文件中的字符串
     *
     * @param resId
     * @return
     */
    protected String getStringRes(int resId) {
        // Unlike the guarded helpers, this reads the activity directly, so it needs an engine that
        // has not been released.
        return activity.getString(resId);
    }

    /**
     * 显示页面等待框
     */
    protected void showWaitDialog() {
        //判断是否为空
        if (callback != null) {
            // Each dialog helper does nothing when no callback was supplied or after release() has
            // cleared it.
            callback.showWaitDialog();
        }
    }


    /**
     * 显示页面空白等待框
     */
    protected void showBlankWaitDialog() {
        //判断是否为空
        if (callback != null) {
            callback.showBlankWaitDialog();
        }
    }


    /**
     * 隐藏页面加载框
     */
    protected void dismissWaitDialog() {
        if (callback != null) {
            callback.dismissWaitDialog();
        }
    }

    /**
     * 显示窗口
     *
     * @param info
     * @param dialogListener
     */
    protected void showDialog(Bundle info, BaseDialog.DialogListener dialogListener) {
        if (callback != null) {
            callback.showDialog(info, dialogListener);
        }
    }

    /**
     * 关闭自定义窗口
     */
    protected void cancelDialog() {
        if (callback != null) {
            callback.cancelDialog();
        }
    }

    /**
     * 判断Activity是否存活
     *
     * @return
     */
    protected boolean isActivityAlive() {
        // False when the engine is released (activity null), or when the activity is finishing or
        // already destroyed. The null test comes first so a released reference is never
        // dereferenced.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 创建Intent
     *
     * @param cls
     * @return
     */
    protected Intent createIntent(Class cls) {
        return new Intent(activity, cls);
    }

    /**
     * 启动目标页面
     *
     * @param cls
     */
    protected void startPage(Class cls) {
        startActivity(createIntent(cls));
    }

    /**
     * 启动目标页面
     *
     * @param intent
     */
    protected void startActivity(Intent intent) {
        try {
            // A dead activity or a null intent is skipped without calling onError. Only exceptions
            // thrown by startActivity, such as ActivityNotFoundException when nothing matches the
            // intent, reach the catch.
            if (isActivityAlive() && null != intent) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            Logger.error("BaseEngine", "startActivity: ", e);
            onError();
        }
    }

    /**
     * 关闭当前Activity
     */
    protected void finishActivity() {
        try {
            // finish() is posted through runOnMainThread so it runs on the UI thread, even when
            // called from a JavaScript callback thread.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the task, because the activity can finish or the engine
                    // can be released between posting and running.
                    if (isActivityAlive()) {
                        activity.finish();
                    }
                }
            });

        } catch (Exception e) {
            Logger.error("BaseEngine", "finishActivity: ", e);
            onError();
        }
    }

    /**
     * 调用脚本
     *
     * @param scriptKey
     * @param jsonData
     */
    protected void showMessage(String scriptKey, String jsonData) {
        // Passes an interval of 0 to WebViewUtil.callScript as the default.
        showMessage(scriptKey, jsonData, 0);
    }

    /**
     * 调用脚本
     *
     * @param scriptKey
     * @param jsonData
     * @param interval
     */
    protected void showMessage(String scriptKey, String jsonData, int interval) {
            WebViewUtil.callScript(webView, scriptKey, jsonData, interval);
    }

    /**
     * 执行脚本
     *
     * @param script
     */
    protected void evaluateScript(String script) {
        WebViewUtil.executeScript(webView, script);
    }

    /**
     * 切换到主线程执行
     *
     * @param runnable
     */
    protected void runOnMainThread(Runnable runnable) {
        // A null task is logged and reported through onEmptyTask instead of being posted.
        if (runnable == null) {
            Logger.debug("BaseEngine", "switchToMainThread: runnable is null");
            onEmptyTask();
        } else {
            // When the activity is not alive, the task is dropped without any callback.
            if (isActivityAlive()) {
                try {
                    activity.runOnUiThread(runnable);
                } catch (Exception e) {
                    Logger.error("BaseEngine", "switchToMainThread: ", e);
                    onError();
                }
            }
        }
    }

    /**
     * 异常回调
     */
    protected void onError() {

    }

    /**
     * 空任务回调
     */
    protected void onEmptyTask() {

    }
}

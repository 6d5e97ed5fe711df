/*
 * Shows the face-check failure page in a web view and hands a single choice back to the screen
 * that opened it. clickFaceErrorAgain sets RESULT_OK with "status" true. clickFaceErrorExit sets
 * RESULT_OK with "status" false, and both back paths take that same route. The caller reads status
 * in onActivityResult to retry or leave.
 */
package cn.valtarix.cfuap.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewFeedErrorJS;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

/**
 * @ Desc : 人脸识别--验证失败页面
 */
public class NewFeedRecognitionErrorActivity extends BaseActivity{

    @Override
    public Object getJsObject()
    {
        return new NewFeedErrorJS(this);
    }

    @Override
    public void initView() {
        setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFaceErrorExit();
            }
        });
    }

    public void onBackPressed(){
        clickFaceErrorExit();
    }

    /**
     * Retry returns RESULT_OK with status true; the caller then starts the scan again.
     */
    public void clickFaceErrorAgain(){
        Intent intent = new Intent();
        intent.putExtra("status", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**跳转各自主页*/
    public void clickFaceErrorExit(){

        // Status false lets the caller choose its own exit; the result is still RESULT_OK so the
        // caller acts on it.
        Intent intent = new Intent();
        intent.putExtra("status", false);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public  void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("face_recognition.html"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    @Override
    public UIHandler getUIHandler() {
        // Returns no handler, since this screen sends no network requests.
        return null;
    }

    @Override
    public void loadData() {

    }
}

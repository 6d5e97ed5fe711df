/*
 * Shows the face-recognition failure page and returns the user's choice to the activity that
 * started it for result. clickFaceErrorAgain reports status true. clickFaceErrorExit reports
 * status false after notifying and clearing StaffsManager. The toolbar back button and the system
 * back key both take the exit path, so the caller always receives RESULT_OK with a status extra.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.view.View;

import cn.valtarix.cfuap.NewHomeFeedErrorJS;
import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.StaffsManager;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

public class NewHomeFeedRecognitionErrorActivity extends BaseActivity {
    @Override
    public Object getJsObject() {
        return new NewHomeFeedErrorJS(this);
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

    @Override
    public void loadData() {

    }

    @Override
    public void onBackPressed() {
        clickFaceErrorExit();
    }

    public void clickFaceErrorAgain(){
        Intent intent = new Intent();
        intent.putExtra("status", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void clickFaceErrorExit(){
        Intent intent = new Intent();
        intent.putExtra("status", false);
        // The result is set before StaffsManager is cleared and the activity finishes. The caller
        // then finishes itself on status false.
        setResult(RESULT_OK, intent);
        if (StaffsManager.newInstance().getListener() != null){
            StaffsManager.newInstance().getListener().userExit(39321,"退出员工贷");
            StaffsManager.newInstance().clearAll();
        }
        StaffsManager.clearInstance();
        finish();
    }

    @Override
    public UIHandler getUIHandler() {
        // Returns null because this screen makes no network requests.
        return null;
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("face_recognition.html"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }
}

/*
 * Lets the user draw a new unlock pattern twice and, when both drawings match, sends a digest of
 * it to the server. The large view takes input while the small view mirrors each added cell. step
 * records the phase, and firstPattern holds the first drawing between callbacks. On a 000000 reply
 * the current login name and the GetureLogin flag are stored in preferences, and the screen
 * closes.
 */
package com.brinevik.mbank.app.android.activity.gesturelock;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.valtarix.mbs.util.AntiFraudEngine;
import cn.com.valtarix.mbs.util.DialogUtil;
import cn.com.valtarix.mbs.util.ToastUtil;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.android.widget.gesturelock.LockPatternView;
import com.brinevik.net.UrlHelper;
import com.brinevik.http2.HttpManager;
import com.brinevik.http2.ObjectResponseHandler;
import com.brinevik.net.params.DefaultRequestParams;
import com.brinevik.net.params.RequestParams;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.user.model.UserInfo;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mbank.util.security.DigestUtil;
import com.brinevik.utils.PrefsUtils;

import java.util.List;

/**
 * 手势锁的设置
 */
public class LockSettingActivity extends YTBaseActivity implements LockPatternView.OnPatternListener {


    @BindView(R.id.tvInputTip)
    TextView tvInputTip;
    @BindView(R.id.lpvPassword)
    LockPatternView lpvPassword;
    @BindView(R.id.lpvPasswordSmall)
    LockPatternView lpvPasswordSmall;
    /**
     * Empty means the next detected pattern is taken as the first drawing. Only step 1 resets it.
     */
    private String firstPattern;
    /**
     * Holds 1, 3 or 4 once setStep returns, because case 2 moves straight on to 3.
     */
    private int step;
    /**
     * Written in onPatternDetected just before setStep(4) reads it.
     */
    private boolean patternsMatch = false;

    private String trackFlag = "";    // 行为轨迹标识位
    private String trackParam = "";    // 行为轨迹数据


    @Override
    protected void initViews() {
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            this.trackFlag = intent.getStringExtra("trackFlag");
            this.trackParam = intent.getStringExtra("trackParam");
        }

    }



    @Override
    protected void initListeners() {
        lpvPassword.setOnPatternListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lock_setting;
    }

    /**
     * Both the back and ignore views just close the screen without saving a pattern.
     */
    @OnClick({R.id.back, R.id.ignore})
    public void onViewClicked(View view) {
        this.finish();
    }

    @Override
    protected void initData() {
        // The small view accepts no touches; its content comes only from onPatternCellAdded.
        lpvPasswordSmall.disableInput();
        lpvPassword.setDrawArrow(false);
        setStep(1);
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        // Redraws the small view in Correct mode after every added cell, so it always shows the
        // drawing in progress.
        lpvPasswordSmall.setPattern(LockPatternView.DisplayMode.Correct, pattern);
    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // The four-cell minimum is checked only while step is 1. For example, a three-cell first
        // drawing shows the error and leaves firstPattern empty, so the next drawing still counts
        // as the first.
        if (step == 1 && pattern.size() < 4) {
            showTip(2, "\u81f3\u5c11\u8fde\u63a54\u4e2a\u70b9\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
            lpvPassword.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            lpvPasswordSmall.clearPattern();
            return;
        }

        // The choice between first and second drawing follows firstPattern, not step. After a
        // mismatch the first drawing is kept, and the next drawing is compared with it again.
        if (TextUtils.isEmpty(firstPattern)) {   //第一次输入的密码为空
            firstPattern = LockPatternView.patternToString(pattern);
            setStep(2);
        } else {//第二次输入
            //判断两次密码是否相同
            patternsMatch = firstPattern.equals(LockPatternView.patternToString(pattern));
            setStep(4);
        }
    }

    @Override
    public void onPatternCleared() {

    }

    /**
     * 设置步骤
     * 1：第一次绘制；2：第二次绘制；4：结果判定
     */
    private void setStep(int i) {
        // Set before the switch, because cases 2 and 4 may overwrite it.
        this.step = i;
        switch (i) {
            case 1:
                firstPattern = "";
                lpvPassword.clearPattern();
                lpvPasswordSmall.clearPattern();
                showTip(1, "\u7ed8\u5236\u89e3\u9501\u56fe\u6848");
                break;
            case 2:
                lpvPassword.clearPattern();
                lpvPasswordSmall.clearPattern();
                // At step 3 the four-cell check in onPatternDetected no longer applies to the
                // second drawing.
                step = 3;
                showTip(1, "\u518d\u6b21\u7ed8\u5236\u89e3\u9501\u56fe\u6848");
                break;
            case 4:
                if (patternsMatch) {//两次密码都相同
                    //保存图案
                    //更新服务器上的手势密码
                    submitGesture(DigestUtil.digest(firstPattern));
                    lpvPassword.clearPattern();
                    lpvPasswordSmall.clearPattern();
                } else {//两次不匹配
                    // On a mismatch only the second drawing has to be redone, since firstPattern
                    // is not reset here.
                    step = 3;
                    lpvPassword.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    showTip(2, "\u4e0e\u4e0a\u4e00\u6b21\u7ed8\u5236\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u7ed8\u5236");
                    lpvPasswordSmall.clearPattern();

                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置手势密码
     */
    private void submitGesture(String pwd) {
        RequestParams params = new DefaultRequestParams(0);
        params.put("GETURE", pwd);
        params.put("trackFlag", this.trackFlag);
        params.put("trackParam", this.trackParam);
        params.put("tokenKey", AntiFraudEngine.getInstance().getTokenKey());

        // The same key is given to the handler and to the post call for this request.
        final String key = CryptoUtil.generateKey();
        HttpManager.postWithParams(UrlHelper.buildUrl("login/setGesture.do"), params, new ObjectResponseHandler<UserInfo>(UserInfo.class, key) {
            @Override
            public void onSuccess(UserInfo response) {
                if (response != null) {
                    if ("000000".equals(response.getRetCode())) {
                        ToastUtil.showToast(LockSettingActivity.this, "\u624b\u52bf\u5bc6\u7801\u8bbe\u7f6e\u6210\u529f", true);
                        //设置成功
                        PrefsUtils.putString("ACCOUNT_NO", UserManager.getInstance().getUserInfo().getLOGIN_NAME());
                        PrefsUtils.putBoolean("GetureLogin", true);
                        finish();

                    } else {
                        // Any other code except 106010 restarts from step 1 and discards the first
                        // drawing. With 106010 only the message appears. A null reply does
                        // nothing.
                        if(!"106010".equals(response.getRetCode())){
                            setStep(1);
                        }
                        DialogUtil.showMessage(LockSettingActivity.this, response.getRetMsg());
                    }
                }
            }

            @Override
            public void onFailure(String statusCode, String errorMsg) {
                // The step is left as it was, with both views already cleared by step 4.
                DialogUtil.showMessage(LockSettingActivity.this, errorMsg);
            }
        }, key);
    }

    //设置提示信息
    private void showTip(int type, String tip) {
        // Type 2 also shakes the tip. A type other than 1 or 2 only changes the text.
        if (type == 1) {    //普通提示信息
            tvInputTip.setTextColor(getResources().getColor(R.color.dark_gray));
        } else if (type == 2) {    //错误提示信息
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_x);
            tvInputTip.setTextColor(getResources().getColor(R.color.red));
            tvInputTip.startAnimation(shake);
        }
        tvInputTip.setText(tip);
    }


}

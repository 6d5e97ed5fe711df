/*
 * Screen that asks the user to redraw their current unlock pattern and has the server check it
 * before a new one may be set. Each finished drawing is turned into a string in gesturePattern,
 * and setStep(2) hands it to verifyGesture. That method posts the pattern's digest with the saved
 * account name, an anti-fraud token and the two track values taken from the launching intent. A
 * 000000 reply opens LockSettingActivity. Other replies either show a message, switch gesture
 * login off when the error count reads 5, or mark the drawing wrong so the user can try again.
 */
package com.brinevik.mbank.app.android.activity.gesturelock;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.valtarix.mbs.util.AntiFraudEngine;
import cn.com.valtarix.mbs.util.DialogUtil;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.android.widget.gesturelock.LockPatternView;
import com.brinevik.net.UrlHelper;
import com.brinevik.http2.HttpManager;
import com.brinevik.http2.ObjectResponseHandler;
import com.brinevik.net.params.DefaultRequestParams;
import com.brinevik.net.params.RequestParams;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.user.model.UserInfo;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mbank.util.security.DigestUtil;
import com.brinevik.utils.DialogFactory;
import com.brinevik.utils.PrefsUtils;

import java.util.List;

/**
 * 重置手势密码
 */
public class LockResetActivity extends YTBaseActivity implements LockPatternView.OnPatternListener{
    @BindView(R.id.lpvPassword)
    LockPatternView lpvPassword;
    @BindView(R.id.tvInputTip)
    TextView tvInputTip;

    /**
     * String form of the last detected pattern. Step 1 empties it, and only its digest ever goes
     * into the request.
     */
    private String gesturePattern;
    /**
     * Shown while the verification request runs and dismissed first in both response callbacks.
     */
    private ProgressDialog progressDialog;

    private String trackFlag = "";    // 行为轨迹标识位
    private String trackParam = "";    // 行为轨迹数据

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        progressDialog = DialogFactory.createDialog(this);

        // The track values come from whichever screen started this one and are forwarded unchanged
        // in the request. Android gives null for an extra that is absent, which replaces the empty
        // default.
        Intent intent = getIntent();
        if (intent != null) {
            this.trackFlag = intent.getStringExtra("trackFlag");
            this.trackParam = intent.getStringExtra("trackParam");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lock_reset;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initListeners() {
        lpvPassword.setOnPatternListener(this);

        // Leaving by the back button only closes the screen; nothing is sent or saved.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        setStep(1);
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // setStep(2) clears the board and immediately starts the server check with this string.
        gesturePattern = LockPatternView.patternToString(pattern);
        setStep(2);
    }

    @Override
    public void onPatternCleared() {

    }

    private void verifyGesture() {
        progressDialog.show();
        RequestParams params = new DefaultRequestParams(0);
        // The login name is the ACCOUNT_NO preference, which LockSettingActivity writes after a
        // gesture is set successfully.
        params.put("lngGesture", DigestUtil.digest(gesturePattern));
        params.put("loginName", PrefsUtils.getString("ACCOUNT_NO"));
        params.put("tokenKey", AntiFraudEngine.getInstance().getTokenKey());
        params.put("trackFlag", this.trackFlag);
        params.put("trackParam", this.trackParam);
        // The same fresh key goes to both the response handler and the post call, pairing this
        // request with its reply.
        String key = CryptoUtil.generateKey();
        HttpManager.postWithParams(UrlHelper.buildUrl("password/checkLoginGesturePswd.do"), params, new ObjectResponseHandler<UserInfo>(UserInfo.class, key) {

            @Override
            public void onSuccess(UserInfo response) {
                progressDialog.dismiss();
                // With a null reply the dialog is already gone and nothing else changes, so the
                // board stays cleared from step 2.
                if (response == null) {
                    return;
                }
                if ("000000".equals(response.getReCode())) {    // 验证通过，跳转到设置页面
                    Intent intent = new Intent(LockResetActivity.this, LockSettingActivity.class);
                    startActivity(intent);
                    // Finishing after starting the settings screen keeps this screen out of the
                    // back stack.
                    finish();
                } else if("SF0030".equals(response.getReCode())){
                    DialogUtil.showMessage(LockResetActivity.this, response.getMessage());
                    // For SF0030 the message is shown and the anti-fraud engine is initialised
                    // again. The step is left unchanged.
                    AntiFraudEngine.getInstance().init(getApplicationContext());
                } else if ("5".equals(response.getGETURE_ERR_CNT())){  // 连续5次验证失败，关闭手势登录
                    DialogUtil.showMessage(LockResetActivity.this, response.getMessage());
                    // Gesture login is switched off by clearing the flag that LockSettingActivity
                    // sets, then the screen closes.
                    PrefsUtils.putBoolean("GetureLogin", false);
                    finish();
                } else if (response.getGETURE_ERR_CNT() != null) {
                    DialogUtil.showMessage(LockResetActivity.this, response.getMessage());
                    setStep(3);
                }
            }

            @Override
            public void onFailure(String statusCode, String errorMsg) {
                progressDialog.dismiss();
                // A transport failure only reports the message, and the user can simply draw
                // again.
                DialogUtil.showMessage(LockResetActivity.this, errorMsg);
            }
        }, key);
    }

    /**
     * 1：绘制原图案；2：验证原图案；3：验证失败重绘
     */
    private void setStep(int i) {
        // initData enters step 1, every detected pattern enters step 2, and a wrong gesture step 3.
        switch (i) {
            case 1:
                gesturePattern = "";
                lpvPassword.clearPattern();
                showTip(1, "\u7ed8\u5236\u539f\u89e3\u9501\u56fe\u6848");
                break;
            case 2: //验证原密码
                lpvPassword.clearPattern();
                verifyGesture();
                break;
            case 3:
                // Step 3 only marks the board wrong and shows the error tip. The next detected
                // pattern goes through step 2 and is verified again.
                lpvPassword.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                showTip(2, "\u5bc6\u7801\u9a8c\u8bc1\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u7ed8\u5236");
                break;
            default:
                break;
        }
    }

    /**
     * 显示提示消息，1：普通提示；2：错误提示
     */
    private void showTip(int type, String tip) {
        // Type 1 gives gray text and type 2 gives red text with a shake. Any other type keeps the
        // current colour and only replaces the text.
        if (type == 1) {
            tvInputTip.setTextColor(getResources().getColor(R.color.dark_gray));
        } else if (type == 2) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_x);
            tvInputTip.setTextColor(getResources().getColor(R.color.red));
            tvInputTip.startAnimation(shake);
        }
        tvInputTip.setText(tip);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Returning true stops the default back handling after the screen has been finished
            // here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

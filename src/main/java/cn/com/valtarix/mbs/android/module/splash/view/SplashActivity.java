/*
 * Splash screen that runs the startup chain through SplashPresenter and moves on once four
 * separate steps have reported. Presenter callbacks and the anti-fraud result arrive through
 * interface methods, and each one is mapped to a step number handed to gotoStep. A passed
 * signature check starts the parallel tasks, and a passed version check starts the update check.
 * The web package, anti-fraud, device upload and update steps each set one flag, and navigation to
 * MainActivity or GuideActivity happens only when all four are set. A failed step shows the error
 * dialog and leaves its flag unset, so the screen stays put.
 */
package cn.com.valtarix.mbs.android.module.splash.view;

import android.content.Intent;
import android.os.Bundle;

import cn.com.valtarix.mbs.android.base.BaseActivity;
import cn.com.valtarix.mbs.android.contract.OperationContract;
import cn.com.valtarix.mbs.android.dialog.BaseDialog;
import cn.com.valtarix.mbs.android.module.guide.view.GuideActivity;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.android.module.splash.presenter.SplashPresenter;
import cn.com.valtarix.mbs.util.AntiFraudEngine;
import cn.com.valtarix.mbs.util.DialogUtil;

import com.valtarix.mbs.R;
import com.brinevik.guard.TamperFlag;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.flow.SignChecker;
import com.brinevik.mbank.app.flow.UpdateChecker;
import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.PrefsUtils;

public class SplashActivity extends BaseActivity<SplashPresenter> implements OperationContract.OperationView, AntiFraudEngine.AntiFraudCallback {
    /**
     * Created at most once by showErrorDialog2, so only the first error's text is ever shown.
     */
    private BaseDialog errorDialog2;

    /**
     * Completion flags for the four steps that must all finish before navigating; they are set
     * only in gotoStep: update check 1002, anti-fraud 1004, web package 1005, device upload 1008.
     */
    private boolean isStepTwo = false;
    private boolean isStepFour = false;
    private boolean isStepSeven = false;
    private boolean isStepFive = false;

    @Override
    protected int getLayoutId() {
        return R.layout.splash;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TamperFlag.setChecked(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Releases the library singletons and clears the anti-fraud callback so later results do
        // not reach this activity.
        super.onDestroy();
        Logger.error("SplashActivity","onDestroy");
        SignChecker.getInstance().release();
        AntiFraudEngine.getInstance().setCallback((AntiFraudEngine.AntiFraudCallback) null);
        UpdateChecker.getInstance().release();

        isStepTwo = false;
        isStepFour = false;
        isStepSeven = false;

    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initData() {
        // 如果当前 Activity 不是任务栈根则直接退出
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // Only a root instance gets a presenter; initApp starts the chain with the signature
        // check.
        presenter = new SplashPresenter(this);
        presenter.initApp();
    }

    @Override
    public void hideProgress() {
        // Signature check passed: step 1003 starts the parallel startup tasks.
        gotoStep(1003);
    }

    @Override
    public void showMessage(String code, String msg) {

        // Code -900 and any unknown code show the library's own message; -1 and -2 show the local
        // signature-failure text instead.
        if(String.valueOf(-900).equals(code)){
            showErrorDialog2(msg);
        }else if ("-1".equals(code) || "-2".equals(code)){
            // 混淆签名文件失败
            showErrorDialog2(getString(R.string.confused_check_fail));

        }else{
            showErrorDialog2(msg);
        }
    }

    @Override
    public void showProgress2() {
        // Web package finished: step 1005 sets its flag.
        gotoStep(1005);
    }

    @Override
    public void onBack() {
        // Version check passed: step 1001 starts the update check, which is therefore never
        // reached if the version check fails.
        gotoStep(1001);
    }

    @Override
    public void showError(String code, String msg) {
        // -900 shows the network-problem text; any other code shows the package-check failure
        // text, and msg is not shown in either case.
        if(String.valueOf(-900).equals(code)){
            showErrorDialog2(getString(R.string.hint_network_problem_fail));
        }else{
            showErrorDialog2(getString(R.string.package_check_fail));
        }
    }

    @Override
    public void onSelect(int checkStatus) {

        // Only status 0 completes the update step; -900 and -1 show an error, and any other status
        // does nothing here, leaving completion to onToggle.
        if(checkStatus == -900){
            showErrorDialog2(getString(R.string.hint_network_problem_fail));
        }else if (checkStatus == -1) {
            showErrorDialog2(getString(R.string.anti_fraud_fail_version_check));
        } else if (checkStatus == 0) {
            gotoStep(1002);
        }

    }

    @Override
    public void onToggle(int selectType, boolean cancelable) {
        // A cancelable dialog result closes the splash screen; otherwise the update step counts as
        // done. selectType is not read.
        if (cancelable) {
            finish();
        } else {
            gotoStep(1002);
        }
    }

    @Override
    public void onRetry() {
        // Device upload succeeded: step 1008 sets its flag.
        gotoStep(1008);
    }

    @Override
    public void showWarning(String code, String msg) {
        // -900 shows the server message; any other code shows the local upload-failure text.
        if(String.valueOf(-900).equals(code)){
            showErrorDialog2(msg);
        }else{
            showErrorDialog2(getString(R.string.upload_device_info_fail));
        }
    }

    /**
     * Dispatches step numbers: 1001 and 1003 start more work, and each of the others sets one flag
     * and tries to navigate. Returns early once the activity is finishing or destroyed, so
     * callbacks that arrive after finish() do nothing; numbers with no matching case are ignored.
     */
    private void gotoStep(int step) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        switch (step) {
            case 1001:
                presenter.checkForceUpdate();
                break;
            case 1003:
                runInitSteps();
                break;
            case 1008:
                isStepSeven = true;
                tryNavigate();
                break;
            case 1004:
                isStepFour = true;
                tryNavigate();
                break;
            case 1005:
                isStepFive = true;
                tryNavigate();
                break;
            case 1002:
                isStepTwo = true;
                tryNavigate();
                break;
        }

    }


    @Override
    public void onResult(String threatCode, String threatType) {
        // Any result counts as the anti-fraud step; the codes are not inspected, and the guard
        // stops repeated results from running tryNavigate again.
        if (!isStepFour) {
            gotoStep(1004);
        }
    }

    /**
     * 运行全部的步骤
     */
    private void runInitSteps() {
        // The four tasks start without waiting for each other and their callbacks can come back in
        // any order, which is why completion is tracked with flags rather than by sequence.
        presenter.downloadAppZip();
        presenter.registerListener(this);
        presenter.checkClientVersion();
        presenter.uploadDeviceInfo();

    }

    /**
     * 错误提示框
     */
    private void showErrorDialog2(String hint) {
        // Later calls are ignored while the field is non-null, and this class never resets it.
        if (errorDialog2 == null) {
            errorDialog2 = DialogUtil.createDialog(activity, null, hint, true);
        }
    }

    /**
     * 页面跳转
     */
    private void tryNavigate() {
        // 全部步骤完成后开始执行跳转
        if (isStepTwo && isStepFour && isStepSeven && isStepFive) {
            navigateToHome();
        }

    }

    private void navigateToHome() {
        // A stored version equal to the running one opens MainActivity; a null or different value
        // opens GuideActivity, for example stored "2.0" with running "2.1".
        String localVer = PrefsUtils.getString("name_app_version");
        String currentVer = DeviceInfoUtil.getAppVersionName(activity);
        if (localVer != null && localVer.equals(currentVer)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, GuideActivity.class));
        }
        // The splash screen finishes after starting the next screen, and the given exit animation
        // replaces the default transition.
        finish();
        overridePendingTransition(0, R.anim.activity_exit_alpha_transparent);
    }
}

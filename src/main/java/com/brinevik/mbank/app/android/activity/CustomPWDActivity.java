/*
 * Password-keyboard screen built on BasePwdActivity: this class supplies the title, tip texts,
 * layouts and dialogs, while the base class drives input and calls the hooks overridden here.
 * onCreate registers for EventBus events, binds the views and disables the confirm button, which
 * onStateChanged enables once input is complete; a confirm click goes to positiveClick. Errors
 * come back through showInfo, which accepts plain text or a JSON object that chooses the dialog
 * buttons and where they lead. Leaving by the back key or the title back button first clears a
 * pending force-logout flag and opens WebViewActivity with FINISH_FLAG.
 */
package com.brinevik.mbank.app.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.valtarix.guarder.BasePwdActivity;
import cn.com.valtarix.guarder.GuarderString;
import cn.com.valtarix.mbs.android.dialog.BaseDialog;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;
import cn.com.valtarix.mbs.android.state.FlagHolder;
import cn.com.valtarix.mbs.util.DialogHelper;
import cn.com.valtarix.mbs.util.JsonUtil;
import cn.com.valtarix.mbs.util.ScreenUtils;

import com.brinevik.net.UrlHelper;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.flow.ClickGuard;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.utils.DialogFactory;
import com.brinevik.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 键盘界面
 */
public class CustomPWDActivity extends BasePwdActivity {

    @BindView(R.id.btn_pwd)
    Button btnSet;

    @BindView(R.id.title_normal_tv_title)
    TextView tvTitle;

    private BaseDialog dialog = null;
    private Dialog loadingDialog2 = null;

    /**
     * Read and reset by setTitleText, so a true value only changes the title of the next screen
     * created without a TITLE_TEXT extra.
     */
    public static boolean checkingPassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with unregister in onDestroy; the subscription delivers FlagHolder events to
        // onEventMainThread.
        EventBus.getDefault()
                .register(this);

        // Must run before setTitleText and setupConfirmButton, which use the bound tvTitle and
        // btnSet.
        ButterKnife.bind(this);


        loadingDialog2 = DialogFactory.createDialog(this);
        // The loading dialog stays up until dismissLoading or a true FlagHolder event closes it.
        loadingDialog2.setCanceledOnTouchOutside(false);

        setTitleText(tvTitle);
        setupConfirmButton(btnSet);
    }

    @OnClick({R.id.btn_pwd, R.id.title_normal_tv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_pwd:
                // A click that ClickGuard reports as a quick repeat is dropped, so positiveClick
                // does not run twice for it.
                if (ClickGuard.isRepeatClickShort())
                    return;
                try {
                    // positiveClick comes from the base class; any exception is logged and the
                    // screen stays open.
                    positiveClick();
                } catch (Exception e) {
                    Logger.error("CustomPWDActivity", "onClick: ", e);
                }
                break;
            case R.id.title_normal_tv_back:
                // Clears the force-logout flag before the screen finishes, as onBackPressed does.
                initInputs();
                finishPwd();
                break;
        }
    }

    private void initInputs() {
        // 强制退出登录时重置标记并打开WebView
        if (UserManager.getInstance().isForceLogout()) {
            UserManager.getInstance().setForceLogout(false);

            buildKeyboardName();
        }
    }

    private void notifyResult(String notifyArgs) {
        // Opens WebViewActivity on the given address through the URL_FLAG extra; used by the error
        // dialog's confirm button.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL_FLAG", notifyArgs);
        startActivity(intent);
    }

    private void buildKeyboardName() {
        // Opens WebViewActivity with FINISH_FLAG set to true and no address.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("FINISH_FLAG", true);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        initInputs();
        super.onBackPressed();
    }

    @Override
    protected void showLoading() {
        if (loadingDialog2 != null && !loadingDialog2.isShowing()) {
            loadingDialog2.show();
        }
    }

    /**
     * 错误信息显示
     *
     * @param Msg
     */
    @Override
    protected void showInfo(String Msg) {
        // Closes the loading dialog and any error dialog still shown before the new message is
        // handled.
        dismissLoading();
        try {
            if (!TextUtils.isEmpty(Msg)) {

                // Msg may be a JSON object or plain text; when JsonUtil.isNullJson is true, flag
                // stays 1 and Msg is shown as given.
                JSONObject message = JsonUtil.toJsonObject(Msg);
                boolean toJson = JsonUtil.isNullJson(message);
                int flag = 1;
                if (!toJson)
                    flag = JsonUtil.optIntValue(message, "flag", 1);

                if (!toJson)
                    Msg = JsonUtil.optStringValue(message, "message");

                String btnText = JsonUtil.optStringValue(message, "btnText");
                final String url = JsonUtil.optStringValue(message, "url");
                final int finalFlag = flag;
                final int tabFlag = JsonUtil.optIntValue(message, "tabFlag", 0);   //跳转选中tab
                // 错误信息显示
                Bundle bundle = new Bundle();
                bundle.putString("dialog_title", getString(R.string.dialog_title));
                bundle.putString("dialog_content", Msg);
                bundle.putBoolean("dialog_show_cancel", true);
                String buttonColor = "#0A5AB2";
                bundle.putString("dialog_cancel_text_color", buttonColor);

                // For {"flag":2,"message":"X","btnText":"Go","url":"a","tabFlag":1} the dialog
                // shows X with a Go confirm button next to the cancel button; with flag 1 or an
                // empty btnText only the cancel button remains.
                if (2 == flag && !StringUtils.isEmpty(btnText)) {
                    bundle.putString("dialog_confirm", btnText);
                } else {
                    bundle.putBoolean("dialog_hide_confirm", true);
                }

                bundle.putString("dialog_cancel", getString(R.string.dialog_show_ensure));
                BaseDialog.DialogListener listener = new BaseDialog.DialogListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Confirm opens the completed url when one was given, then closes the
                        // screen.
                        if (!TextUtils.isEmpty(url)) {
                            notifyResult(UrlHelper.completeUrl(url));
                        }

                        finishPwd();
                    }

                    @Override
                    public void onCancel2(BaseDialog dialog) {
                        dismissLoading();
                        // Only flag 2 makes the cancel button navigate: it opens WebViewActivity
                        // with FINISH_FLAG, then MainActivity on tab tabFlag (0 when absent), and
                        // closes the screen; with any other flag cancel only calls dismissLoading.
                        if(finalFlag ==2){
                            buildKeyboardName();
                            Intent intent = new Intent(CustomPWDActivity.this, MainActivity.class);
                            intent.putExtra("TAB_FLAG", tabFlag);
                            startActivity(intent);
                            finishPwd();
                        }
                    }
                };
                // Only one error dialog is kept: an older one still showing is cancelled before
                // the field is replaced.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                dialog = DialogHelper.showDialogWithListener(this, false, false, bundle, listener);

            }
        } catch (Exception e) {
            // Parsing or dialog errors are only logged, so no message is shown for them.
            Logger.warn("CustomPWDActivity", e.getMessage());
        }
    }

    /**
     * 错误提示
     */
    @Override
    protected void showInfo(String code, String msg) {
        // 根据错误提示码更改错误提示信息
        if (GuarderString.L_PWD_EMPTY_E_CODE.equals(code)) {
            // 密码为空
            msg = getString(R.string.pas_password_empty);
        }
        // The base class's empty-password code swaps in the pas_password_empty text; any other
        // code keeps msg as given.
        showInfo(msg);
    }

    @Override
    protected void initTipContent1(TextView tvTip) {

            setTipText(tvTip, R.string.text_show_input_password) ;

    }

    @Override
    protected void initTipContent2(TextView tvTip) {

        setTipText(tvTip, R.string.text_show_correct_password) ;

    }

    /**
     * Shared by both tip hooks so the two tips look alike: 16 dip text, title_color, and
     * horizontal padding only.
     */
    private void setTipText(TextView tvTip, int text){
        final int sMargin = 12;
        // 12 dp of padding on each side: density 2.75 gives 33 px.
        int padding = (int) (ScreenUtils.getDensity(this) * sMargin);

        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvTip.setText(text);
        tvTip.setPadding(padding, 0, padding, 0) ;
        tvTip.setTextColor(getResources().getColor(R.color.title_color));
    }

    private void setTitleText(TextView tvTitle) {

        String text;

        // Title priority: a TITLE_TEXT extra wins, then the one-shot checkingPassword flag gives
        // the check title, else the set-password title.
        if (getIntent().getStringExtra("TITLE_TEXT") != null) {
            text = getIntent().getStringExtra("TITLE_TEXT");
        } else if (checkingPassword) {
            checkingPassword = false;

            text = getString(R.string.title_check_deal_password);
        } else {
            text = getString(R.string.title_set_deal_password);
        }

        tvTitle.setText(text);
    }

    private void setupConfirmButton(Button btnConfirm) {
        btnConfirm.setText(R.string.text_ensure_to_show);
        btnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        btnConfirm.setTextColor(Color.WHITE);

        // Stays disabled until the base class reports complete input through onStateChanged(true).
        btnConfirm.setEnabled(false);
    }

    @Override
    protected void dismissLoading() {
        // Closes both dialogs; used at the start of showInfo and by the error dialog's cancel
        // button.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (loadingDialog2 != null && loadingDialog2.isShowing())
            loadingDialog2.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering keeps EventBus from holding on to the destroyed activity.
        EventBus.getDefault()
            .unregister(this);

        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            loadingDialog2.dismiss();
            loadingDialog2 = null;
        }

        if (dialog != null) {
            dialog = null;
        }
    }

    @Override
    protected String getCustomKey() {
        // Fixed hexadecimal string handed to BasePwdActivity through this hook.
        return "E178A8420322C2648BBAE8B33FD3550F690836ECBE65812F5142E762673A393A8EB5544AFD8200568A078F90E5B97C266360C252EDE934D49EB0857AF074834CCA07DA01804BF137B576CABD90251088860B3834600A40D4DA438FC5701C6C4A74F8A149550A0C7065B94A092DC2B576F21DE8F983877754DAB48E1124DC3F9A86F4E1142DFCD176201299F52371C332C87720C87B7EC37851DA71BCCBEBDBCF7680AD9A34596D9654B183C06DD60B4EF856C4DAE87D3AE7DD1CAD2BC29810990300040D39DAA5CAC1F35155D02FE70C12F284A2FE243A0D47E021214148A53FBC075968E234636D4B4863E4E5516E0C84C31657C0F1A2FFEC29B1A6D64F6597";
    }

    @Override
    protected int getCustomNavigationView() {
        // Together with the base screen, the layouts from these hooks must provide
        // title_normal_tv_title, title_normal_tv_back and btn_pwd, because the view binding throws
        // when one is missing.
        return R.layout.title_normal;
    }

    @Override
    protected int getSizeUnit() {
        return TypedValue.COMPLEX_UNIT_DIP;
    }

    @Override
    protected int getCustomHeaderView() {
        return R.layout.pwd_headerview;
    }

    @Override
    protected int getCustomBottomView() {
        return R.layout.pwd_bottomview;
    }

    @Override
    public void onStateChanged(boolean isCompleted) {
        // Called by the base class as input changes; confirm is enabled only for complete input.
        btnSet.setEnabled(isCompleted);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the closing screen fades with
        // activity_exit_alpha_transparent and the screen beneath has no entering animation.
        this.overridePendingTransition(0, R.anim.activity_exit_alpha_transparent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlagHolder flagHolder) {
        // Runs on the main thread, which the dialog calls need; a false flag changes nothing.
        if (flagHolder.getFlag()) {
            if (loadingDialog2 != null && loadingDialog2.isShowing())
                loadingDialog2.dismiss();
        }
    }
}

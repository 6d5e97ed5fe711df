/*
 * Base activity for a password screen built on PEEditText secure-keyboard fields. onCreate reads
 * the scene type, environment tag and options from the launching intent. It sets up one six-digit
 * field, or two when the scene is 1 (entry and confirmation), and inflates navigation, header and
 * bottom layouts supplied by the subclass. Text watchers report readiness through onStateChanged.
 * positiveClick validates the input, encrypts the first field with a public key chosen by the
 * environment tag, and passes the result to the ResultCallback held by the MessageRelay singleton.
 * Replies return through this activity's Handler, which positiveClick registers with the relay and
 * onDestroy unregisters.
 */
package cn.com.valtarix.guarder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.mivoro.libcommon.XDialog;

import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEEditTextAttrSet;

import java.util.Date;

/**
 * 安全键盘界面处理基类。
 */
public abstract class BasePwdActivity extends Activity implements StateListener {

    /**
     * mPWD2 stays null unless the scene is 1, and positiveClick relies on that null check to skip
     * second-field validation.
     */
    protected PEEditText mPWD, mPWD2;
    /**
     * 场景类型：默认0
     * 1时显示确认密码输入框
     */
    private int sceneType;
    /**
     * 环境标识，决定加密使用的公钥，4为自定义公钥
     */
    private int envTag = 3;

    protected abstract int getCustomNavigationView();

    protected abstract int getCustomHeaderView();

    /**
     * 自定义底部
     *
     * @return
     */
    protected abstract int getCustomBottomView();

    private String birthday;

    private RelativeLayout navigationView, bottomView, headerView;
    private View lineView;
    private LinearLayout secondArea;
    private TextView tipContent1, tipContent2;
    private boolean needInconsistentCheck = true;
    /**
     * Handles replies routed through MessageRelay. Code 0 reports "S" and closes the screen, 1
     * shows the message, and 2 shows the message and reports code 2 to the callback. Any other
     * code dismisses loadingDialog if it is set. Messages that arrive while the activity is
     * finishing are dropped.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    dismissLoading();
                    // Recorded so that a back press in scene 2 reports success.
                    succeeded = true;
                    notifyResult("S");
                    finish();
                    break;
                case 1:
                    dismissLoading();
                    String message = (String) msg.obj;
                    showInfo(message);
                    break;
                case 2:
                    dismissLoading();
                    String errorMsg = (String) msg.obj;
                    showInfo(errorMsg);
                    MessageRelay messageRelay = MessageRelay.getInstance();
                    messageRelay.getCallback().onResult(2, "");
                    break;
                default:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
            }

            super.handleMessage(msg);
        }

        ;
    };

    /**
     * The latest lengths of both fields, kept so each watcher can test the other field as well as
     * its own.
     */
    private int firstLength;
    private int secondLength;

    /**
     * 初始化输入框，需在onCreat调用
     */
    private void initInputs() {
        setupFirstInput();
        if (sceneType == 1) {
            setupSecondInput();
        }
    }

    /**
     * Reports code 1 with the given letter. With no callback registered, nothing is sent and only
     * the null is logged.
     */
    private void notifyResult(String result) {
        MessageRelay messageRelay = MessageRelay.getInstance();
        ResultCallback pcb = messageRelay.getCallback();
        Log.d("SDK", "pcb=" + pcb);
        if (pcb != null) {
            Log.d("SDK", "notify back, result = " + result);
            pcb.onResult(1, result);
        }
    }

    /**
     * In scene 0 the shared InputState flag flips on every call. If it is enabled, this screen
     * gets PWD_INPUT_S and disables it, so the next setup gets PWD_INPUT_F.
     */
    private String buildKeyboardName() {
        StringBuffer sb = new StringBuffer();
        switch (sceneType) {
            case 0:
                // 每次交替使用PWD_INPUT_S和PWD_INPUT_F
                if (InputState.getInstance().isEnabled()) {
                    sb.append("PWD_INPUT_S");
                    InputState.getInstance().setEnabled(false);
                } else {
                    sb.append("PWD_INPUT_F");
                    InputState.getInstance().setEnabled(true);
                }
                break;
            case 1:
                sb.append("PWD_1ST");
                break;
            case 2:
                sb.append("PWD_2ND");
                break;
            default:
                sb.append("PWD_INPUT");
                break;
        }
        Log.e("SDK", "键盘名称：" + sb);
        return sb.toString();
    }

    /**
     * 界面专用视图，需在onCreat调用
     */
    private void inflateNavigation(int customNavigationId) {
        // A value of -1 from the subclass means no custom view, so the container is hidden rather
        // than left empty. The bottom and header containers follow the same rule.
        if (customNavigationId == -1) {
            navigationView.setVisibility(View.GONE);
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Because the container is passed as the root, the inflated layout is attached to it.
            inflater.inflate(customNavigationId, navigationView);
        }
    }

    /**
     * 界面专用视图，需在onCreat调用
     */
    private void inflateBottom(int customBottomId) {
        if (customBottomId == -1) {
            bottomView.setVisibility(View.GONE);
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            inflater.inflate(customBottomId, bottomView);
        }
    }

    /**
     * 界面头部视图，需在onCreat调用
     */
    private void inflateHeader(int customHeaderId) {
        if (customHeaderId == -1) {
            headerView.setVisibility(View.GONE);
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            inflater.inflate(customHeaderId, headerView);
        }
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * In scene 2 this comes from the HASH extra. In scene 1 positiveClick overwrites it with the
     * first field's hash for comparison with the second.
     */
    private String hash;

    /**
     * 初始化主要输入框，需在onCreat调用
     */
    private void setupFirstInput() {
        mPWD = (PEEditText) findViewById(R.id.password_kl);
        mPWD.setTextSize(getSizeUnit(), getTextSize());

        PEEditTextAttrSet mKbdAttr = new PEEditTextAttrSet();
        // The name is set before initialize. In scene 0, each setup also flips the shared
        // InputState flag.
        mKbdAttr.name = buildKeyboardName();
        mKbdAttr.clearWhenOpenKbd = true;
        mKbdAttr.softkbdType = 1;
        mKbdAttr.softkbdMode = 0;
        mKbdAttr.kbdRandom = true; // 随机
        mKbdAttr.kbdVibrator = false; // 震动
        mKbdAttr.whenMaxCloseKbd = true;
        mKbdAttr.minLength = 6; // 不能小于6位
        // With the maximum also at 6 the field takes exactly six characters, and whenMaxCloseKbd
        // closes the keyboard at the sixth.
        mKbdAttr.maxLength = 6;
        mKbdAttr.encryptType = 0x14;
        mKbdAttr.inScrollView = true;
        mKbdAttr.immersiveStyle = true;

        mPWD.initialize(mKbdAttr, this);
        // Only this field's keyboard is opened here; the confirmation field is only initialized.
        mPWD.openPEKbd();

        mPWD.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                firstLength = mPWD.getLength();
                // Scene 1 enables only when both fields hold six digits, and scene 0 when this
                // field does, and scene 2 likewise. Below six it disables.
                if (firstLength >= 6) {
                    switch (sceneType) {
                        case 1:
                            if (secondLength >= 6) {
                                onStateChanged(true);
                            } else {
                                onStateChanged(false);
                            }
                            break;
                        case 0:
                        case 2:
                            onStateChanged(true);
                            break;
                        default:
                            break;
                    }
                } else {
                    onStateChanged(false);
                }
            }
        });
    }

    /**
     * 初始化次要输入框，需在onCreat调用。 确认密码
     */
    private void setupSecondInput() {
        // Called only in scene 1. It also shows the divider, the second area and the second tip
        // that go with the confirmation field.
        mPWD2 = (PEEditText) findViewById(R.id.password_kl2);
        mPWD2.setVisibility(View.VISIBLE);
        mPWD2.setTextSize(getSizeUnit(), getTextSize());
        mPWD2.setHint("请再次输入密码");

        PEEditTextAttrSet mKbdAttr = new PEEditTextAttrSet();
        mKbdAttr.name = "SECOND";
        mKbdAttr.clearWhenOpenKbd = true;
        mKbdAttr.softkbdType = 1;
        mKbdAttr.softkbdMode = 0;
        mKbdAttr.kbdRandom = true; // 随机
        mKbdAttr.kbdVibrator = false; // 震动
        mKbdAttr.whenMaxCloseKbd = true;
        mKbdAttr.minLength = 6; // 不能小于6位
        mKbdAttr.maxLength = 6;
        mKbdAttr.encryptType = 0x14;
        mKbdAttr.inScrollView = true;
        mKbdAttr.immersiveStyle = true;

        // The pattern matches six digits in steady ascending or descending order, such as 123456
        // or 654321, and a digit repeated six or more times, such as 111111. It is set only on the
        // confirmation field.
        mKbdAttr.accept = "(?:(?:0(?=1)|1(?=2)|2(?=3)|3(?=4)|4(?=5)|5(?=6)|6(?=7)|7(?=8)|8(?=9)){5}|(?:9(?=8)|8(?=7)|7(?=6)|6(?=5)|5(?=4)|4(?=3)|3(?=2)|2(?=1)|1(?=0)){5})\\d|([\\d])\\1{5,}";

        mPWD2.initialize(mKbdAttr, this);

        lineView.setVisibility(View.VISIBLE);
        secondArea.setVisibility(View.VISIBLE);
        tipContent2.setVisibility(View.VISIBLE);

        mPWD2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                secondLength = mPWD2.getLength();
                // The first field's cached length is used here, so finishing either field last can
                // enable confirmation.
                if (firstLength >= 6 && secondLength >= 6) {
                    onStateChanged(true);
                } else {
                    onStateChanged(false);
                }
            }
        });
    }

    /**
     * 初始化分割线，重载该方法完成样式定制
     */
    protected void initLine(View lineView, LinearLayout.LayoutParams lp) {

    }

    /**
     * 初始化提示语，需要重载该方法
     */
    protected abstract void initTipContent1(TextView tipContent1);

    protected void initTipContent2(TextView tipContent2) {
    }

    /**
     * 返回安全输入框的文字尺寸单位
     * <p/>
     * 默认返回2
     */
    protected int getSizeUnit() {
        // Passed as the unit to setTextSize(int, float). The value 2 is
        // TypedValue.COMPLEX_UNIT_SP, so the default is 16sp.
        return 2;
    }

    /**
     * 返回安全输入框的文字尺寸
     * <p/>
     * 默认返回16
     */
    protected float getTextSize() {
        return 16;
    }

    /**
     * 延迟100毫秒后关闭界面
     */
    protected void finishPwd() {
        // The wait happens on a new thread so the caller is not blocked, and finish is then called
        // from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(100);
                BasePwdActivity.this.finish();
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain every view id looked up below and in the input setup methods.
        setContentView(R.layout.activity_password_cex);

        //初始化视图
        navigationView = (RelativeLayout) findViewById(R.id.navigationView);
        bottomView = (RelativeLayout) findViewById(R.id.bottomView);
        headerView = (RelativeLayout) findViewById(R.id.headerView);
        lineView = findViewById(R.id.line);
        secondArea = (LinearLayout) findViewById(R.id.second_area);
        tipContent1 = (TextView) findViewById(R.id.tip_content1);
        tipContent2 = (TextView) findViewById(R.id.tip_content2);

        Intent intent = getIntent();
        // Missing extras give scene 0, env tag 0 (replacing the initial 3), a null birthday and
        // the inconsistency check turned on.
        sceneType = intent.getIntExtra("TYPE_SCENE", 0);
        envTag = intent.getIntExtra("ENV_TAG", 0);
        birthday = intent.getStringExtra("birthday");
        needInconsistentCheck = intent.getBooleanExtra("NEED_INCONSISTENT",
                true);
        Log.d("BasePwdActivity", "envTag=" + envTag);

        if (sceneType == 2) {
            hash = intent.getStringExtra("HASH");

        }
        // Must come after the intent is read, since sceneType decides whether the second field
        // exists. It must also come after the views are found, since setupSecondInput shows them.
        initInputs();

        inflateNavigation(getCustomNavigationView());
        inflateBottom(getCustomBottomView());
        inflateHeader(getCustomHeaderView());
        // The cast requires the divider to sit in a LinearLayout. Subclasses may adjust lp in
        // initLine.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lineView.getLayoutParams();
        initLine(lineView, lp);
        initTipContent1(tipContent1);
        initTipContent2(tipContent2);

    }

    /**
     * 是否取消操作
     */
    private boolean cancelled = false;
    /**
     * 是否成功处理
     */
    private boolean succeeded = false;

    @Override
    public void onBackPressed() {
        // Scenes 0 and 1 report a cancel ("C"). Scene 2 reports "S" only after a success reply,
        // and other scene values report nothing.
        boolean cancel = sceneType == 1 || sceneType == 0;
        boolean success = sceneType == 2 && succeeded;
        if (cancel || success) {
            notifyResult(cancel ? "C" : "S");
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mPWD != null) {
            mPWD.onDestroy();
        }
        if (mPWD2 != null) {
            mPWD2.onDestroy();
        }

        Log.d("SDK", "handler=null");
        // Unregisters this screen's handler, which positiveClick registered with the relay.
        MessageRelay.getInstance().setHandler(null);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Used for messages arriving through the handler. The two-argument form carries local
     * validation codes.
     */
    protected abstract void showInfo(String message);

    /**
     * 展示对话框
     *
     * @param errorCode
     * @param errorMsg
     */
    protected abstract void showInfo(String errorCode, String errorMsg);

    private XDialog loadingDialog = null;

    /**
     * Called just before each callback call in positiveClick; the handler's reply cases call
     * dismissLoading.
     */
    protected abstract void showLoading();

    protected abstract void dismissLoading();

    /**
     * Checks run in order, and the first failure shows its code and message and returns. The order
     * is: an empty field, a first field whose validity_check is not 0, then a second-field result
     * of -1 or -2 (too short) or 0 (weak). Any other second-field result passes.
     */
    protected final void positiveClick() {
        MessageRelay messageRelay = MessageRelay.getInstance();
        // 每一次都覆盖为当前界面的handler
        messageRelay.setHandler(handler);
        if ((mPWD != null && TextUtils.isEmpty(mPWD.getText())) || (mPWD2 != null && TextUtils.isEmpty(mPWD2.getText()))) {
            showInfo(GuarderString.L_PWD_EMPTY_E_CODE, GuarderString.L_PWD_EMPTY_E_MSG);
            return;
        }
        if (mPWD != null && mPWD.validity_check() != 0) {
            showInfo(GuarderString.L_PWD_LACK_E_CODE, GuarderString.L_PWD_LACK_E_MSG);
            return;
        }
        if (mPWD2 != null) {
            switch (mPWD2.validity_check()) {
                case -2:
                case -1:
                    showInfo(GuarderString.L_PWD_LACK_E_CODE, GuarderString.L_PWD_LACK_E_MSG);
                    return;
                case 0:
                    showInfo(GuarderString.L_PWD_WEAK_E_CODE, GuarderString.L_PWD_WEAK_E_MSG);
                    return;
            }
        }
        ResultCallback pcb = messageRelay.getCallback();

        // In scene 1 the two fields are compared by hash, ignoring case. On a mismatch with the
        // check on, an inconsistency error is shown. With the check off, the callback gets code 4
        // and an empty payload instead of encrypted data.
        if (sceneType == 1) {
            hash = mPWD.getHash();

            if (!mPWD2.getHash().equalsIgnoreCase(hash)) {
                if (needInconsistentCheck) {
                    showInfo(GuarderString.L_PWD_INCONSISTENT_E_CODE, GuarderString.L_PWD_INCONSISTENT_E_MSG);
                    return;
                } else {
                    if (pcb != null) {
                        showLoading();
                        pcb.onResult(4, "");
                    }
                    return;
                }
            }
        }

        // The current time in milliseconds, as a decimal string, seeds getValue, so each
        // submission of the same PIN passes a different seed.
        Long time = new Date().getTime();
        String seed = Long.toString(time);

        // Only the first field is encrypted; the second field is used only for the checks above.
        mPWD.setPublicKey(getPublicKey());
        String pinData = mPWD.getValue(seed);

        if (pcb != null) {
            showLoading();

            // The code is 5 for scene 1 with the check off, 0 for scene 0, and 3 otherwise. For
            // example, scene 1 with matching entries and the default check gives 3, and scene 2
            // also gives 3.
            pcb.onResult(!needInconsistentCheck && sceneType == 1 ? 5 : (sceneType == 0 ? 0 : 3),
                    pinData);
        }
    }

    protected abstract String getCustomKey();

    /**
     * Env tag 4 uses the subclass key and 0 uses the first built-in key. Any other value,
     * including the initial 3, uses the second built-in key.
     */
    private final String getPublicKey() {
        Log.e("BasePwdActivity", "envTag = " + envTag);
        switch (envTag) {
            case 4:
                return getCustomKey();
            case 0:
                return "B23DB57DBB8E2A761A8B6D8EE0799519471A8928497AA825B930446F999C408E1DBBB035D5ABD5D05BFA5800B54FC58ADC372E0B8A5325C228356C293A998573CAB5FF291D9F3E3BBABDF8A14B55345DDA4747CDD1696C02793B142EEA7549EFD8B7846E4800BD0192535B8931AD1D2CEDC22FFA6D3F07455487BDFE57544C5D154BAE429D8FF420C77AD38393DBC0C4495E7776869997D2328EF454B0F785E18FE7D16C8C37D3A0ADCE3853448D905786FF5056DFCFFEE3D4BE076AC8C18C607351A07243F52FB5F7CC72E61465341EE08E376E909F1918648BAB2815F88AB7D42AE895109862A9A54EDE5264956A857DC18B2EEE962182ED39AABE83EAE3E3";
        }
        return "c8c516edc14bd7c6fe86b43a28dab8ce8dd09e860ef66320121f77a205b7d12470597a78bdb7392b7012662dbca0754d3bf54c3acaedba2537b326e1c590f68ab7e8330d4cfb36be8bf28d116926db72ab12a7ac4516d8e0d7ca10473d997ca7eec57f97ef1fe9e7267a524a9306dbddfe24d3a440267d1708581df34e497c92c9d998bd02c83450faaa539c557b46d68a89b1a141c4630d4101a82256c6afd6f0625d58d0021246e724e9c7f82cf349037f82030ad85ebf23e8e665132e0bc7dd9324d729a6c40e3aa576b61b50c23f5df647eb7e62fc3abc0688acfb3b450ef0d616ed8270225fdbc1ca9ebbb0b7602a6b9357af79c41e1ada041c64ac0d33";
    }

    private int retryCount = 0;

}

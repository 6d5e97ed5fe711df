/*
 * Builds a configurable dialog from a fixed layout and a Bundle of options. onCreate runs
 * initView, which requests the window feature, sets the layout, binds the views, applies the
 * Bundle's text, sizes, visibility and colours, then wires the listeners; subclasses override
 * these steps. A positive dialog_allow_close_time keeps the confirm button disabled while a Timer
 * counts down once a second after show, and cancel and dismiss stop that timer. Button clicks
 * report to a DialogListener and then cancel the dialog unless told not to, and cancelling can
 * finish the hosting activity.
 */
package cn.com.valtarix.mbs.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtarix.mbs.R;
import com.brinevik.log.Logger;
import com.brinevik.utils.PrefsUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base dialog.
 *
 */
public class BaseDialog extends Dialog {

    protected Context context;

    protected LinearLayout rootLayout;
    protected TextView titleView, contentView;
    protected Button confirmButton, cancelButton;
    protected LinearLayout promptLayout, buttonGroup;
    protected CheckBox neverPromptBox;
    protected View cuttingLine, cuttingLineBtn;

    /**
     * Read from the Bundle in applyText. The countdown also reuses confirmText to rebuild the
     * button label.
     */
    protected String title, content, confirmText, cancelText;
    /**
     * A non-empty messageId selects the message style and makes a confirm click save the
     * never-prompt choice.
     */
    protected String messageType, messageId;

    protected Timer timer;
    protected TimerTask timerTask;
    /**
     * Set from dialog_not_cancel_after_click; when true, button and list clicks leave the dialog
     * open.
     */
    protected boolean notCancelAfterClick;
    /**
     * When true, cancelling the dialog finishes the context if it is an Activity.
     */
    protected boolean closeActivity;
    protected DialogListener listener;
    protected boolean cancelable = false, canceledOnTouchOutside = false;
    protected Bundle extras = null;
    /**
     * Seconds left before confirm is enabled; 0 or less means no countdown.
     */
    protected int closeTime = 0;

    public BaseDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside, Bundle extras) {
        super(context);
        this.context = context;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.extras = extras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {
        // setupWindow must run before setupContentView, because Android only allows requestFeature
        // before the content is set. Binding must precede applyArguments and setupListeners, since
        // both use the bound views.
        setupWindow();
        setupContentView();
        bindViews();
        applyArguments();
        setupListeners();
    }

    protected void setupWindow() {
        Window window = this.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(cancelable);
        this.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    protected void setupContentView() {
        setContentView(R.layout.dialog_onebank);
    }

    protected void bindViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_parent);
        titleView = (TextView) findViewById(R.id.tvTitle);
        contentView = (TextView) findViewById(R.id.tvContent);
        promptLayout = (LinearLayout) findViewById(R.id.llPropt);
        neverPromptBox = (CheckBox) findViewById(R.id.cbNeverPrompt);
        cuttingLine = findViewById(R.id.cuttingLine);
        buttonGroup = (LinearLayout) findViewById(R.id.llBtnGroup);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        cuttingLineBtn = findViewById(R.id.cuttingLineBtn);
    }

    protected void applyArguments() {
        // Without extras nothing below runs: the layout keeps its own text, sizes and visibility.
        // messageId also stays null, so confirm clicks save nothing.
        if (extras != null) {
            messageId = extras.getString("messageId", "");
            messageType = extras.getString("messageType", "");

            // applyHeight runs before the style step, so in message style the fixed 256 by 286 dp
            // values replace any dialog_height and dialog_width written here.
            applyHeight();
            applyText();
            applyVisibility();
            applyTitleStyle();

            if (!TextUtils.isEmpty(messageId)) {
                applyMessageStyle();
            } else {
                applyNormalStyle();
            }
            // Runs after applyNormalStyle, so dialog_cancel_text_color wins over
            // dialog_cancel_btn_color on the cancel button.
            applyCancelColor();
        }
    }

    protected void applyHeight() {
        // A zero or negative size leaves the layout's own dimension. Positive values are in dp and
        // get converted; for example, 300 at density 2.0 gives 600 px.
        int dialogHeight = extras.getInt("dialog_height", 0);
        int dialogWidth = extras.getInt("dialog_width", 0);
        ViewGroup.LayoutParams llParam = rootLayout.getLayoutParams();
        if (dialogHeight > 0) {
            llParam.height = dpToPx(dialogHeight);
        }
        if (dialogWidth > 0) {
            llParam.width = dpToPx(dialogWidth);
        }
        rootLayout.setLayoutParams(llParam);
    }

    protected void applyMessageStyle() {
        ViewGroup.LayoutParams llParam = rootLayout.getLayoutParams();
        llParam.height = dpToPx(256);
        llParam.width = dpToPx(286);
        ViewGroup.LayoutParams titleParam = titleView.getLayoutParams();
        titleParam.height = dpToPx(48);
        titleView.setLayoutParams(titleParam);
        // Setting weight to 0 lets the fixed 134 dp width apply instead of a weighted share of the
        // button group.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
        param.height = dpToPx(31);
        param.width = dpToPx(134);
        param.weight = 0;
        param.setMargins(0, 0, 0, dpToPx(19));
        confirmButton.setLayoutParams(param);
        ViewGroup.LayoutParams buttongroupParam = buttonGroup.getLayoutParams();
        // Making the group wrap its content sizes it to the fixed-width button rather than to the
        // dialog width.
        buttongroupParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        buttonGroup.setLayoutParams(buttongroupParam);
        titleView.setBackgroundColor(context.getResources().getColor(R.color.dialog_procalmation_titlebgcolor));
        titleView.setTextColor(context.getResources().getColor(android.R.color.white));
        confirmButton.setBackground(context.getResources().getDrawable(R.drawable.dialog_close_btn_bg));
        cuttingLine.setVisibility(View.GONE);
    }

    protected void applyNormalStyle() {
        LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        titleLayoutParams.setMargins(titleLayoutParams.leftMargin, dpToPx(20),
                titleLayoutParams.rightMargin, dpToPx(20));
        titleView.setLayoutParams(titleLayoutParams);
        LinearLayout.LayoutParams confirmBtnLP = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
        confirmBtnLP.height = dpToPx(50);
        confirmButton.setLayoutParams(confirmBtnLP);
        ViewGroup.LayoutParams btnGroupLp = buttonGroup.getLayoutParams();
        btnGroupLp.height = dpToPx(50);
        buttonGroup.setLayoutParams(btnGroupLp);

        // An empty colour string leaves the button's colour unchanged; see setButtonColor.
        setButtonColor(confirmButton, extras.getString("dialog_confirm_btn_color", ""));
        setButtonColor(cancelButton, extras.getString("dialog_cancel_btn_color", ""));
    }

    protected void applyVisibility() {
        // Defaults when no keys are set: title, content, confirm and button group are shown; the
        // never-prompt row and cancel are hidden.
        titleView.setVisibility(extras.getBoolean("dialog_hide_title", false) ? View.GONE
                : View.VISIBLE);
        contentView
                .setVisibility(extras.getBoolean("dialog_hide_content", false) ? View.GONE : View.VISIBLE);
        promptLayout.setVisibility(extras.getBoolean("dialog_show_never_show_again", false) ? View.VISIBLE
                : View.GONE);
        boolean isHideConfirm = extras.getBoolean("dialog_hide_confirm", false);
        confirmButton.setVisibility(isHideConfirm ? View.GONE : View.VISIBLE);
        boolean isShowCancel = extras.getBoolean("dialog_show_cancel", false);
        cancelButton.setVisibility(isShowCancel ? View.VISIBLE : View.GONE);
        // The line between the buttons appears only when both buttons are visible.
        boolean showLine = !isHideConfirm && isShowCancel;
        cuttingLineBtn.setVisibility(showLine ? View.VISIBLE : View.GONE);
        buttonGroup.setVisibility(extras.getBoolean("dialog_hide_btn_group", false) ? View.GONE : View.VISIBLE);
    }

    protected void applyText() {
        title = extras.getString("dialog_title", "");
        content = extras.getString("dialog_content", "");
        confirmText = extras.getString("dialog_confirm", "");
        cancelText = extras.getString("dialog_cancel", "");
        closeTime = extras.getInt("dialog_allow_close_time", 0);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
            // Scrolling movement lets long content scroll inside the text view.
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        // With a countdown, the label carries the seconds left: "OK" with 5 gives "OK (5)", and an
        // empty confirmText gives " (5)". The button stays disabled until startCountdown reaches
        // zero.
        if (closeTime > 0) {
            confirmButton.setText(String.format(Locale.getDefault(), "%s (%d)", confirmText, closeTime));
            confirmButton.setTextColor(context.getResources().getColor(R.color.dialog_close_disable_text_color));
            confirmButton.setEnabled(false);
        } else {
            if (!TextUtils.isEmpty(confirmText)) {
                confirmButton.setText(confirmText);
            }
            confirmButton.setTextColor(context.getResources().getColor(R.color.dialog_close_enable_text_color));
            confirmButton.setEnabled(true);
        }
    }

    protected void applyTitleStyle() {
        boolean isBold = extras.getBoolean("dialog_set_title_bold_font", false);
        if (isBold) {
            titleView.getPaint().setFakeBoldText(true);
        }

        // These click and close flags are read here, though they are not title settings; the
        // listeners consume them later, at click and cancel time.
        notCancelAfterClick = extras.getBoolean("dialog_not_cancel_after_click", false);
        closeActivity = extras.getBoolean("dialog_close_activity", false);
    }

    protected void applyCancelColor() {
        String cancelColor = extras.getString("dialog_cancel_text_color", "");
        if (!TextUtils.isEmpty(cancelColor)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the value must be a valid colour such as #FF0000.
            cancelButton.setTextColor(Color.parseColor(cancelColor));
        }
    }

    protected void setupListeners() {
        OnCancelListener cancelListener = new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Confirm and cancel clicks also call cancel(). So with dialog_close_activity set,
                // either button finishes the activity, unless dialog_not_cancel_after_click is
                // also set.
                if (closeActivity) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        };
        this.setOnCancelListener(cancelListener);

        setupButtonListeners();
    }

    protected void setupButtonListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!TextUtils.isEmpty(messageId)) {
                    // A checked never-prompt box stores the message id. An unchecked box stores an
                    // empty string, replacing any id saved earlier.
                    PrefsUtils.putString("saved_dialog_message", neverPromptBox.isChecked() ? messageId : "");
                }
                if (listener != null) {
                    // Listener exceptions are logged and swallowed, so the dialog still closes
                    // afterwards.
                    try {
                        listener.onConfirm(BaseDialog.this);
                    } catch (Exception e) {
                        Logger.error("OBDialog", "confirm: ", e);
                    }
                }
                if (!notCancelAfterClick) {
                    cancel();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    try {
                        listener.onCancel2(BaseDialog.this);
                    } catch (Exception e) {
                        Logger.error("OBDialog", "cancel: ", e);
                    }
                }
                if (!notCancelAfterClick) {
                    cancel();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The countdown starts here rather than in onCreate, so counting begins when the dialog is
        // displayed.
        if (closeTime > 0) {
            startCountdown();
        }
    }

    @Override
    public void cancel() {
        // Stopping the timer ends further ticks that would post label updates to the button.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask = null;
        }
        // super.cancel calls the cancel listener set in setupListeners, which may finish the
        // activity.
        super.cancel();
    }

    @Override
    public void dismiss() {
        // Dismissing without cancelling also stops the countdown; the cancel listener is not
        // called on this path.
        if (timer != null) {
            timer.cancel();
        }
        super.dismiss();
    }

    protected void startCountdown() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Ticks are skipped while confirm is GONE. A hidden button therefore keeps its
                // count, and the timer keeps running until cancel or dismiss.
                if (confirmButton.getVisibility() != View.GONE) {
                    closeTime--;
                    // Example: starting at 3, the ticks at 1, 2 and 3 seconds give 2, 1 and 0. At
                    // 0 the timer stops and the post below re-enables the button.
                    if (closeTime <= 0) {
                        timer.cancel();
                    }
                    // TimerTask runs on the timer's background thread, so the label update is
                    // posted to the button's UI thread. The Runnable reads closeTime when it runs,
                    // not when it is posted.
                    confirmButton.post(new Runnable() {

                        @Override
                        public void run() {
                            if (closeTime > 0) {
                                confirmButton.setText(String.format(Locale.getDefault(), "%s (%d)", confirmText, closeTime));
                            } else {
                                confirmButton
                                        .setTextColor(context.getResources().getColor(
                                                R.color.dialog_close_enable_text_color));
                                confirmButton.setText(confirmText);
                                confirmButton.setEnabled(true);
                            }
                        }
                    });
                }
            }
        };

        timer = new Timer();
        // The first tick comes one second after show, then one per second.
        timer.schedule(task, 1000, 1000);
    }

    protected int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 31 dp at density 1.5 gives 46.5 + 0.5 = 47 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * A null listener means button clicks only close the dialog.
     */
    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    private void setButtonColor(Button button, String color) {
        if (button != null && !TextUtils.isEmpty(color)) {
            button.setTextColor(Color.parseColor(color));
        }
    }

    public interface DialogListener {

        void onConfirm(BaseDialog dialog);

        /**
         * Called by the cancel button only; back-press and outside-touch cancels go through the
         * OnCancelListener instead.
         */
        void onCancel2(BaseDialog dialog);
    }

}

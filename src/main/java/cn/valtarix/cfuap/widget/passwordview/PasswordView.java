/*
 * Shows a row of masked cells for a fixed-length code that is typed into a PEEditText laid
 * transparent and unfocusable over those cells. The keyboard reports its state by broadcast. A
 * receiver registered on the application context while the view is attached turns each message
 * into a task posted to this view: it either forwards show and hide events or reads the field's
 * current length. That length goes through inputChange, which redraws the mask via setDotNumber,
 * drops repeats and tells the listener; once every cell is filled it passes the field's hash and
 * value to inputFinish. mInputLength and the listener are the state shared between broadcasts and
 * direct calls such as clearInputView.
 */
package cn.valtarix.cfuap.widget.passwordview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valtarix.cfuap.R;

import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEEditTextAttrSet;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc :  包含新键盘的密码框
 */
public class PasswordView extends FrameLayout {

    /**
     * Mask text for a filled cell, used when the passwordTransformation attribute is absent.
     */
    private static final String DEFAULT_TRANSFORMATION = "\u25cf";
    /**
     * Values of the PEKbdInfo extra that the receiver matches against.
     */
    private static final String showKeyBoard = "StartInfo";
    private static final String hideKeyBoard = "CloseInfo";
    private static final String action_kb = "com.melvitix.powerenter.action.Send_msg";
    private static final String inputChange = "kbdchanged";
    private static final String lengthKey = "length";
    //设置密码个数
    private static int count = 6;
    // 列表作为输入数字的显示
    private List<TextView> views;
    /**
     * Holds the actual entered value; the cells only mirror how many characters it has.
     */
    private PEEditText peEditText;

    private KeyBoardReceiver receiver;

    // 当前已输入的长度
    private int mInputLength = 0;

    /**
     * Pixel size of the mask text, taken from dotSize (20px when unset).
     */
    private int textSize;
    private int textColor;
    private int strokeColor;
    private String transformation;
    private int cornerRadius;
    /**
     * May stay null; every callback site checks it first.
     */
    private KeyboardChangeListener listener;

    /**
     * Delegates to the inner field, which the constructor always creates, so it can be called any
     * time after construction.
     */
    public void setPublicKey(String publicKey) {
        peEditText.setPublicKey(publicKey);
    }

    public void setListener(KeyboardChangeListener listener) {
        this.listener = listener;
    }

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        views = new ArrayList<>();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.passwordView, 0, 0);
        // Defaults are 20px text, black text and stroke, and a zero corner radius (0dp converts to
        // 0px).
        textSize = typedArray.getDimensionPixelSize(R.styleable.passwordView_dotSize, 20);
        textColor = typedArray.getColor(R.styleable.passwordView_dotColor, 0xFF000000);
        strokeColor = typedArray.getColor(R.styleable.passwordView_strokeColor, Color.BLACK);
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.passwordView_cornerRadius,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                        context.getResources().getDisplayMetrics()));
        transformation = typedArray.getString(R.styleable.passwordView_passwordTransformation);
        if (transformation == null) {
            transformation = DEFAULT_TRANSFORMATION;
        }
        // Every attribute has already been copied into a field, so the array is recycled before
        // the views are built from those fields.
        typedArray.recycle();
        initViews(context);
    }

    private GradientDrawable generateBackgroundDrawable() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.TRANSPARENT);
        // The row gets a 1dp border in the stroke color, rounded by cornerRadius, with a
        // transparent fill.
        shape.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                .getDisplayMetrics()), strokeColor);
        shape.setCornerRadius(cornerRadius);
        return shape;
    }

    private void initViews(Context context) {
        // 动态添加内容
        LinearLayout parentView = new LinearLayout(context);
        // -1 is MATCH_PARENT, so the row fills this frame.
        parentView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        parentView.setBackground(generateBackgroundDrawable());
        // 0 turns off LinearLayout's own dividers; the separators are plain 1dp Views added in the
        // loop instead.
        parentView.setShowDividers(0);
        parentView.setOrientation(LinearLayout.HORIZONTAL);
        // 添加列表
        for (int i = 0; i < count; i++) {

            TextView textView = new TextView(context);
            // Zero width with weight 1 gives each cell an equal share of the row width.
            textView.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0f));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.TRANSPARENT);
            textView.setSingleLine();
            // textSize was read as a pixel dimension, so it is applied in PX to avoid scaling it a
            // second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(textColor);
            parentView.addView(textView);
            views.add(textView);

            // Separators go only between cells, so 6 cells get 5 dividers.
            if (i != count - 1) {
                View divider = new View(context);
                divider.setBackgroundColor(strokeColor);
                divider.setLayoutParams(new LinearLayout.LayoutParams(
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                                .getDisplayMetrics()), -1));
                parentView.addView(divider);
            }
        }

        addView(parentView);
        // The input field is added after the cell row, so it is stacked on top of the row inside
        // this frame.
        initPEditView(context);
        // Starts with every cell blank.
        setDotNumber(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new receiver is made on each attach. Because it is registered on the application
        // context rather than the view, onDetachedFromWindow must unregister this same instance or
        // it would keep receiving after the view is gone.
        receiver = new KeyBoardReceiver();
        // From Android 13 on, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within
        // this app; before that, the app's signature permission does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().getApplicationContext().registerReceiver(receiver, new IntentFilter(action_kb),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().getApplicationContext().registerReceiver(receiver, new IntentFilter(action_kb),
                    "com.valtarix.foundation.permission.BROADCAST_RECEIVER", null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes the registration made on attach, then releases the input field through its own
        // onDestroy.
        getContext().getApplicationContext().unregisterReceiver(receiver);
        if (peEditText != null) {
            peEditText.onDestroy();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        // Runs only when the view is inflated from XML; opening the keyboard is posted so it
        // happens on a later turn of the view's message queue instead of during inflation.
        super.onFinishInflate();
        // 延迟打开键盘
        post(new Runnable() {
            @Override
            public void run() {
                peEditText.openPEKbd();
            }
        });
    }

    /**
     * Performs the same posted open as on inflate, but can be called from code and checks that the
     * field exists.
     */
    public void showKeyBoard() {
        post(new Runnable() {
            @Override
            public void run() {
                if (peEditText != null) {
                    peEditText.openPEKbd();
                }
            }
        });
    }

    /**
     * Re-initializes the field with the same settings as initPEditView except whenMaxCloseKbd,
     * which this argument sets.
     */
    public void setCloseStatus(boolean closeStatus) {
        PEEditTextAttrSet attrs = new PEEditTextAttrSet();
        attrs.encryptType = 20;
        attrs.minLength = count;
        attrs.maxLength = count;
        attrs.textColor = 0;
        attrs.softkbdType = 1;
        attrs.clearWhenOpenKbd = false;
        attrs.whenMaxCloseKbd = closeStatus;
        peEditText.initialize(attrs);
    }

    /**
     * 初始化PEEditText
     *
     * @param context 上下文
     */
    private void initPEditView(Context context) {
        peEditText = new PEEditText(context);
        peEditText.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

        // 设置键盘属性
        PEEditTextAttrSet attrs = new PEEditTextAttrSet();
        attrs.encryptType = 20;
        // Minimum and maximum length both equal count, so the field takes exactly as many
        // characters as there are cells.
        attrs.minLength = count;
        attrs.maxLength = count;
        attrs.textColor = 0;
        attrs.softkbdType = 1;
        attrs.clearWhenOpenKbd = false;
        attrs.whenMaxCloseKbd = true; //当长度达到最大值自动把键盘都关掉
        // The field takes no focus and shows no cursor; the keyboard is opened only through
        // openPEKbd.
        peEditText.setCursorVisible(false);
        peEditText.setFocusable(false);
        peEditText.setFocusableInTouchMode(false);
        peEditText.setBackgroundColor(Color.TRANSPARENT);
        peEditText.initialize(attrs);
        addView(peEditText);
    }

    // 输入框按键监听
    private void inputChange(int length) {
        // 输入后的实际值
        if (setDotNumber(length)) {
            // 长度为0时重置
            if (length == 0) {
                // Length 0 always resets the counter and notifies the listener, even if the
                // counter was already 0.
                mInputLength = 0;
            }
            // 重复输入，触发无效
            else {
                // A repeat of the last length is dropped without notifying, for example two
                // broadcasts that both report 4.
                if (mInputLength == length) {
                    return;
                } else {
                    mInputLength = length;
                }
            }

            if (listener != null) {
                listener.inputChange(length);
            }

            // With count 6, the sixth character triggers inputChange(6) and then inputFinish. A
            // later repeat of 6 is dropped above, so inputFinish is not sent twice for the same
            // length. getValue receives the current time in milliseconds as a string.
            if (mInputLength == count && listener != null) {
                listener.inputFinish(peEditText.getHash(), peEditText.getValue("" + System.currentTimeMillis()));
            }
        }
    }

    public PEEditText getPeEditText() {
        return peEditText;
    }

    public void clearInputView() {
        if (peEditText != null) {
            // Clears the field, then pushes length 0 so the cells go blank and the listener
            // receives inputChange(0).
            peEditText.clear();
            inputChange(0);
        }
    }

    private boolean setDotNumber(int length) {
        // Rejects lengths below 0 or above count; inputChange then ignores the update entirely and
        // mInputLength stays as it was.
        if (length < 0 || length > count) {
            return false;
        }
        for (int i = 0; i < views.size(); i++) {
            TextView textView = views.get(i);
            // Fills the first length cells and blanks the rest; with length 3 and 6 cells, cells 0
            // to 2 show the mask and cells 3 to 5 are empty.
            if (i < length) {
                textView.setText(transformation);
            } else {
                textView.setText("");
            }
        }
        return true;
    }

    /**
     * 广播，用于接收由PEditText send的广播，并进行解析发送来的消息
     */
    private class KeyBoardReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals(action_kb)) {
                // The PEKbdInfo extra says what happened: the keyboard opened, it closed, or the
                // entered text changed.
                String rValue = intent.getExtras().getString("PEKbdInfo");
                if (showKeyBoard.equals(rValue)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.showKeyBoard();
                            }
                        }
                    });
                } else if (hideKeyBoard.equals(rValue)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.hideKeyBoard();
                            }
                        }
                    });
                } else if (inputChange.equals(rValue)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (peEditText != null) {
                                // The broadcast carries no length, so it is read from the field
                                // when the posted task runs.
                                inputChange(peEditText.getLength());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * inputFinish is sent only right after inputChange reports a length equal to count.
     */
    public interface KeyboardChangeListener {
        void showKeyBoard();

        void hideKeyBoard();

        void inputChange(int length);

        void inputFinish(String hash, String value);
    }

}

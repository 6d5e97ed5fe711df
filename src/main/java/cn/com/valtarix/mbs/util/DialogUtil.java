package cn.com.valtarix.mbs.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.valtarix.mbs.android.dialog.BaseDialog;
import com.valtarix.mbs.R;
import com.brinevik.mbank.app.flow.UserManager;

import java.util.Locale;

/**
 * dialog工具类
 */
public class DialogUtil {

    /**
     * 显示弹窗
     *
     * @param context Context
     * @param code    弹窗错误码
     * @param text    提示文本
     */
    public static BaseDialog createDialog(Context context, String code, String text) {
        return createDialog(context, code, text, false);
    }

    /**
     * 显示弹窗
     *
     * @param context         Context
     * @param code            弹窗错误码
     * @param text            提示文本
     * @param isFinishContext 是否结束context
     */
    public static BaseDialog createDialog(Context context, String code, String text,
                                          boolean isFinishContext) {
        // code and text may be null. buildMessage turns missing parts into empty text.
        String dialogText = buildMessage(code, text);

        Bundle dialogArgs = new Bundle();
        dialogArgs.putString("dialog_title", context.getString(R.string.dialog_title));
        dialogArgs.putString("dialog_content", dialogText);
        dialogArgs.putString("dialog_confirm", context.getString(R.string.dialog_show_ensure));
        dialogArgs.putBoolean("dialog_set_title_bold_font", true);
        // isFinishContext is passed to the dialog under this key.
        dialogArgs.putBoolean("dialog_close_activity", isFinishContext);

        return DialogHelper.showDialog(context, dialogArgs);
    }

    /**
     * 显示消息
     *
     * @param context Context
     * @param msg     提示消息
     */
    public static void showMessage(Context context, String msg) {
        // A null code means the toast shows msg alone, with no parentheses.
        showToast(context, null, msg);
    }

    /**
     * 显示提示信息
     *
     * @param context Context
     * @param code    错误码
     * @param msg     提示消息
     */
    public static void showToast(Context context, String code, String msg) {
        String message = buildMessage(code, msg);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 处理可能为null的字符串
     *
     * @param code 弹窗错误码
     * @param msg  错误信息
     * @return 完整的错误信息
     */
    public static String buildMessage(String code, String msg) {
        // ("E01", "Failed") gives "Failed(E01)". ("E01", null) gives "(E01)". Two nulls give "".
        String msgText = "";
        if (!TextUtils.isEmpty(msg)) {
            msgText = msg;
        }

        String codeText = "";
        if (!TextUtils.isEmpty(code)) {
            codeText = String.format(Locale.getDefault(), "(%s)", code);
        }
        return msgText + codeText;
    }

    /**
     * 信息非空时以Toast显示
     */
    public static void showConfigMessage(Context context) {
        // The toast shows only when an upgrade URL is set.
        String resultUrl = UserManager.getInstance().getUpgradeUrl();
        if(!TextUtils.isEmpty(resultUrl)){
            Toast.makeText(context, resultUrl, Toast.LENGTH_SHORT).show();
        }
    }
}

package cn.com.valtarix.mbs.util;

import android.content.Context;
import android.os.Bundle;

import cn.com.valtarix.mbs.android.dialog.BaseDialog;

/**
 * create dialog
 */
public class DialogHelper {
    /**
     * show simple dialog with default style
     * @param context the context
     * @param param the params to render dialog
     */
    public static BaseDialog showDialog(Context context, Bundle param) {
        // The default dialog cannot be dismissed with back or by touching outside.
        return showDialogWithOptions(context, false, false, param);
    }

    /**
     * show dialog with specific style
     *
     * @param context               the context
     * @param cancelable            ganerally for back keyEvent
     * @param canceledOnTouchOutside click outside
     * @param param                 params
     */
    public static BaseDialog showDialogWithOptions(final Context context,
                                                   final boolean cancelable,
                                                   final boolean canceledOnTouchOutside,
                                                   final Bundle param) {
        // Passes a null listener, so the dialog reports no button events.
        return showDialogWithListener(context, cancelable, canceledOnTouchOutside, param, null);
    }

    /**
     * show dialog with specific style and listener
     *
     * @param context               the context
     * @param cancelable            ganerally for back keyEvent
     * @param canceledOnTouchOutside click outside
     * @param param                 params
     */
    public static BaseDialog showDialogWithListener(final Context context,
                                                    final boolean cancelable,
                                                    final boolean canceledOnTouchOutside,
                                                    final Bundle param, final BaseDialog.DialogListener listener) {
        // The dialog is created and shown at once; the caller gets it back so it can dismiss or
        // update it later.
        BaseDialog dialog = new BaseDialog(context, cancelable, canceledOnTouchOutside, param);
        dialog.setListener(listener);
        dialog.show();

        return dialog;
    }
}

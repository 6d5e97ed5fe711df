package cn.com.valtarix.mbs.android.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast工具
 */

public class ToastUtils {
    /**
     * Returns the toast without showing it. When enlarge is set, its message text is set to 15
     * dip; otherwise the default size stays.
     */
    public static Toast makeToast(Context context, String text, int duration, boolean enlarge){
        Toast toast;
        TextView msg;

        toast = Toast.makeText(context, text, duration);

        // Reaches the toast's built-in message view through the platform id android.R.id.message;
        // a text toast without a view (Robolectric's) keeps its size.
        msg = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
        if(enlarge && msg != null) {
            msg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        }

        return toast;
    }
}

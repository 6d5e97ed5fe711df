/*
 * Builds a dialog anchored to the bottom of the screen that holds a non-cyclic wheel listing each
 * DataItem's text, and reports the item under the wheel when OK is tapped. The constructor stores
 * the list, listener and default index, then calls builder(). builder() inflates the layout, wires
 * the Cancel and OK taps, fills the wheel through the inner adapter and sizes the window, so
 * show() can be called right after construction. The adapter reads the outer list field on every
 * call instead of keeping its own reference.
 */
package cn.valtarix.cfuap.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.widget.wheelview.WheelView;
import cn.valtarix.cfuap.widget.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;

/**
 * 描述：单项选择面板
 */

public class SingleChoiceDialog {

    private Context mContext;
    private Dialog mDialog;
    private Display mDisplay;
    private WheelView mWheelView;//滚轮
    private ArrayList<DataItem> mDataList;//数据list
    private ConfirmListener mListener;//点击确定监听器
    /**
     * Applied only when greater than zero; 0 or a negative value skips setCurrentItem and leaves
     * the wheel at its starting item.
     */
    private int mDefaultIndex;//默认聚焦条目位置

    public SingleChoiceDialog(Context context, ConfirmListener listener, ArrayList<DataItem> dataList, int
            defaultIndex) {
        mContext = context;
        mDataList = dataList;
        mListener = listener;
        mDefaultIndex = defaultIndex;
        // The display size is read once here and later sets both the root view's minimum width and
        // the window's width and height.
        mDisplay = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        builder();
    }

    private SingleChoiceDialog builder() {

        View root = LayoutInflater.from(mContext).inflate(R.layout.staff_choice_dialog_layout, null);
        root.setMinimumWidth(mDisplay.getWidth());

        TextView tvCancel = (TextView) root.findViewById(R.id.tv_choice_dialog_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        TextView tvOk = (TextView) root.findViewById(R.id.tv_choice_dialog_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel's current item is used as an index into the list, so the callback
                // fires only when a listener exists and the list has at least one entry. The
                // dialog closes either way. With items A, B and C and the wheel on 1, the listener
                // receives B.
                if (mListener != null && mDataList != null && !mDataList.isEmpty()) {
                    mListener.onConfirm(mDataList.get(mWheelView.getCurrentItem()));
                }
                mDialog.dismiss();
            }
        });
        mWheelView = (WheelView) root.findViewById(R.id.wheel_choice_dialog);
        //设置不循环显示
        mWheelView.setCyclic(false);
        mWheelView.setDrawShadows(true);
        mWheelView.setViewAdapter(new SingleChoiceWheelAdapter());
        mWheelView.setVisibleItems(5);
        //聚焦默认的位置
        if (mDefaultIndex > 0) {
            mWheelView.setCurrentItem(mDefaultIndex);
        }

        mDialog = new Dialog(mContext, R.style.bottomSheetDialogStyle);
        mDialog.setContentView(root);
        // Back press or a tap outside closes the dialog without calling the listener, the same as
        // Cancel.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.bottomSheetDialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        //设置View的高宽
        int dialogH = mDisplay.getHeight();
        int dialogW = mDisplay.getWidth();
        // The window is pinned to the bottom, spans the full display width and takes half its
        // height; on a 1080x1920 display that is 1080x960 pixels.
        lp.height = dialogH / 2;
        lp.width = dialogW;
        dialogWindow.setAttributes(lp);
        return this;
    }


    /**
     * 滚轮适配器
     */
    class SingleChoiceWheelAdapter implements WheelViewAdapter {

        @Override
        public int getItemsCount() {
            // A null list counts as zero rows, so the wheel is empty and OK does not reach the
            // listener.
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // A recycled row is reused as given; only its text is rewritten for the new index.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.staff_item_single_choice_dialog, parent,
                        false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_single_choice_text);
            textView.setText(mDataList.get(index).text);
            return convertView;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }

    /**
     * 用于赋值给滚轮的数据
     */
    public static class DataItem {
        /**
         * Only text is displayed; id is not read here and simply reaches the listener with the
         * selected item.
         */
        public String text;
        public String id;
    }


    public void show() {
        // mDialog is always created by builder() during construction, so it exists by the time
        // this runs.
        mDialog.show();
    }

    public interface ConfirmListener {
        void onConfirm(DataItem selectedItem);
    }

    public void dismiss() {
        // Does nothing if the dialog was never shown or is already closed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}

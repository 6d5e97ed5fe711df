/*
 * A progress dialog whose content is a layout holding a GifMovieView1 loading animation and a tip
 * TextView. onCreate makes it non-cancelable and centres the window. It then either hides both
 * views or shows them and starts the loading_progress1 animation from time 0. show and dismiss do
 * nothing once the owning Activity is finishing.
 */
package cn.com.valtarix.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.valtarix.mas.pasclient.R;

/**
 * 加载等待对话框
 */

public class GifProgressDialog extends ProgressDialog {

    private GifMovieView1 gifView;
    private TextView tipView;
    private boolean hideContent = false;
    private Activity activity;


    public GifProgressDialog(Context context, int theme) {
        super(context, theme);
        // The context must be an Activity; any other context type fails this cast with
        // ClassCastException.
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gif1);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        gifView = (GifMovieView1) findViewById(R.id.content_img_wait);
        tipView = (TextView) findViewById(R.id.tv_dialog_img);

        // hideContent is reset after use, so the hidden variant applies to a single creation only.
        if (hideContent) {
            //隐藏gif和提示文字
            lp.dimAmount = 0.0f;
            gifView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            hideContent = false;
        } else {
            lp.dimAmount = 0.3f;
            gifView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.VISIBLE);
            gifView.setMovieResource(R.drawable.loading_progress1);
            // Position 0 is stored, and the first draw then anchors movieStart to the clock, so
            // the animation starts at its first frame.
            gifView.setMovieTime(0);
        }
    }

    @Override
    public void show() {
        // Showing or dismissing is skipped for a finishing Activity, so the window is not touched
        // while that Activity is going away.
        if (!activity.isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (!activity.isFinishing()) {
            super.dismiss();
        }
    }
}

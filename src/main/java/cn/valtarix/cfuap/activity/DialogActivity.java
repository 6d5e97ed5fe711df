/*
 * Shows a one-button message as its own themed activity: the text and button label come from
 * intent extras, and tapping the button closes it.
 */
package cn.valtarix.cfuap.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valtarix.cfuap.R;

public class DialogActivity extends FragmentActivity {

    /**
     * The key's value is "Dialog_Title", not its own name, so senders must use this constant
     * rather than a literal.
     */
    public static final String Dialog_Content = "Dialog_Title";
    public static final String Dialog_Btn_Pos = "Dialog_Btn_Pos";

    private String mContent, mBtnPosText;
    private LinearLayout mLayout;
    private TextView mTvBtnPos, mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the dialog style applies when the layout is inflated.
        setTheme(R.style.DialogStyle);
        setContentView(R.layout.staff_activity_dialog);
        mContent = getIntent().getStringExtra(Dialog_Content);
        mBtnPosText = getIntent().getStringExtra(Dialog_Btn_Pos);
        mLayout = (LinearLayout) findViewById(R.id.activity_dialog_layout);
        mTvBtnPos = (TextView) findViewById(R.id.activity_dialog_btn);
        mTvContent = (TextView) findViewById(R.id.activity_dialog_title);

        // Empty or missing extras leave the layout's own default text in place.
        if (!TextUtils.isEmpty(mContent)) {
            mTvContent.setText(mContent);
        }

        if (!TextUtils.isEmpty(mBtnPosText)) {
            mTvBtnPos.setText(mBtnPosText);
        }

        mTvBtnPos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogActivity.this.finish();
            }
        });
    }
}

/*
 * Shows one message in full: its title, creation time and body come from the MSG_TITLE,
 * CREATE_TIME and MSG_BODY intent extras and go into three text views under a fixed page title.
 * The ButterKnife binding made first in initViews attaches the generated click handling, so a tap
 * on the title bar's back view finishes the activity; initListeners and initData do nothing.
 */
package com.brinevik.mbank.app.android.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;

/**
 * @describe 消息详情页面
 */
public class DetailsMessageActivity extends YTBaseActivity {

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        TextView centerTv = (TextView) findViewById(R.id.title_normal_tv_title);
        centerTv.setText(R.string.slid_message_show_name);
        if (getIntent() != null) {
            String messageTitle = getIntent().getStringExtra("MSG_TITLE");
            String creatTime = getIntent().getStringExtra("CREATE_TIME");
            String messageBody = getIntent().getStringExtra("MSG_BODY");
            TextView title = (TextView) findViewById(R.id.tv_details_message_title);
            TextView creatTimeView = (TextView) findViewById(R.id.tv_details_message_time);
            TextView body = (TextView) findViewById(R.id.tv_details_message_body);
            // A missing extra is null, and String.valueOf turns it into the text "null" rather
            // than leaving the view empty.
            title.setText(String.valueOf(messageTitle));
            creatTimeView.setText(String.valueOf(creatTime));
            body.setText(String.valueOf(messageBody));
        }
    }

    @OnClick
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_details_message;
    }

    @Override
    protected void initData() {
    }
}

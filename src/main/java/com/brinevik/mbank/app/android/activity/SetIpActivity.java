/*
 * Screen for viewing and changing the service and resource base URLs. initViews looks up the
 * widgets, initListeners sends back and update clicks to the one onClick, and initData sets the
 * title and fills both fields from UrlHelper. The widget fields stay null until initViews has run,
 * so it has to come before the other two. Saving hands the trimmed text to ServerConfig.saveUrls
 * and echoes both values in a toast.
 */
package com.brinevik.mbank.app.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.net.UrlHelper;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.config.ServerConfig;
import com.brinevik.utils.ToastUtils;

/**
 * @detail 设置地址
 */
public class SetIpActivity extends YTBaseActivity implements View.OnClickListener {

    private TextView backButton;
    private TextView titleView;
    private EditText serviceUrlEdit;
    private EditText resourceUrlEdit;
    private Button updateButton;

    @Override
    protected void initViews() {
        backButton = (TextView) findViewById(R.id.title_normal_tv_back);
        titleView = (TextView) findViewById(R.id.title_normal_tv_title);
        serviceUrlEdit = (EditText) findViewById(R.id.setting_et_service_url);
        resourceUrlEdit = (EditText) findViewById(R.id.setting_et_resource_url);
        updateButton = (Button) findViewById(R.id.setting_bt_update);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.ip_settings_btn_update);
        loadSettings();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through and do nothing.
        switch (v.getId()) {
            case R.id.title_normal_tv_back:
                finish();
                break;
            case R.id.setting_bt_update:
                saveSettings();
                break;
        }
    }

    private void saveSettings() {
        // Text is trimmed but not checked, so an empty field is saved as an empty string.
        String serviceUrl = serviceUrlEdit.getText().toString().trim();
        String resourceUrl = resourceUrlEdit.getText().toString().trim();
        ServerConfig.saveUrls(serviceUrl, resourceUrl);
        // Echo format example: inputs a and b give "[a] | [b]".
        ToastUtils.showShortToast(this, "[" + serviceUrl + "] | [" + resourceUrl + "]");
    }

    private void loadSettings() {
        serviceUrlEdit.setText(UrlHelper.getServiceUrl());
        resourceUrlEdit.setText(UrlHelper.getResourceUrl());
    }

}

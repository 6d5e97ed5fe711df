/*
 * Shows a fixed version label under the page title; the ButterKnife binding made in initViews
 * sends taps on the title bar's back view to onClick, which finishes the activity.
 */
package com.brinevik.mbank.app.android.activity;

import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;

/**
 *
 * @describe 版本信息页面
 */
public class VersionsInfoActivity extends YTBaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initViews() {
		ButterKnife.bind(this);
	}

	@OnClick
	public void onClick() {
		finish();
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_versions_info;
	}

	@Override
	protected void initData() {
		TextView centerTv = (TextView) findViewById(R.id.title_normal_tv_title);
		centerTv.setText(R.string.tv_versions_info);
		TextView pTv = (TextView) findViewById(R.id.tv_versions_num);
		// The label is a literal, not read from the installed package, so it changes only when
		// this text is edited.
		pTv.setText("V1.2.5");
	}

}

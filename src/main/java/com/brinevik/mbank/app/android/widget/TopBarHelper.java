package com.brinevik.mbank.app.android.widget;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 网页标题栏：在给定的RelativeLayout中放入居中标题和左右两个文字按钮，并保存页面为按钮设置的脚本回调。
 */
public class TopBarHelper {

	private final RelativeLayout topBar;
	private final TextView titleView;
	private final TextView leftButton;
	private final TextView rightButton;
	private String leftCallback;
	private String rightCallback;

	public TopBarHelper(Activity activity, RelativeLayout topBar) {
		this.topBar = topBar;
		titleView = addText(activity, RelativeLayout.CENTER_IN_PARENT, 18);
		leftButton = addText(activity, RelativeLayout.ALIGN_PARENT_LEFT, 15);
		rightButton = addText(activity, RelativeLayout.ALIGN_PARENT_RIGHT, 15);
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
	}

	private TextView addText(Activity activity, int rule, int textSizeSp) {
		TextView view = new TextView(activity);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		view.setGravity(Gravity.CENTER);
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		view.setPadding(padding, 0, padding, 0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(rule);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		topBar.addView(view, params);
		return view;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void showLeftButton(String label, boolean show, View.OnClickListener listener) {
		showButton(leftButton, label, show, listener);
	}

	public void showRightButton(String label, boolean show, View.OnClickListener listener) {
		showButton(rightButton, label, show, listener);
	}

	private void showButton(TextView button, String label, boolean show, View.OnClickListener listener) {
		button.setText(label);
		button.setOnClickListener(listener);
		button.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void hide() {
		topBar.setVisibility(View.GONE);
	}

	/**
	 * 颜色为#RRGGBB等Color.parseColor可识别的文字；空值或无法识别的值不改变对应部分。
	 */
	public void setStyle(String barColor, String titleColor, String buttonColor) {
		Integer color = parse(barColor);
		if (color != null) {
			topBar.setBackgroundColor(color);
		}
		color = parse(titleColor);
		if (color != null) {
			titleView.setTextColor(color);
		}
		color = parse(buttonColor);
		if (color != null) {
			leftButton.setTextColor(color);
			rightButton.setTextColor(color);
		}
	}

	private static Integer parse(String color) {
		if (TextUtils.isEmpty(color)) {
			return null;
		}
		try {
			return Color.parseColor(color);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public String getLeftCallback() {
		return leftCallback;
	}

	public void setLeftCallback(String leftCallback) {
		this.leftCallback = leftCallback;
	}

	public String getRightCallback() {
		return rightCallback;
	}

	public void setRightCallback(String rightCallback) {
		this.rightCallback = rightCallback;
	}
}

package com.brinevik.mbank.app.android.myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 账户页银行卡翻页控件。
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.brinevik.mbank.app.android.myview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 以View为页对象的PagerAdapter：销毁页时把它从容器中移除。
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

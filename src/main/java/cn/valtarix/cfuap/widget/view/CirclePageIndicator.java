/*
 * Draws one dot per ViewPager page, centred along the view, with the current page darker. It
 * follows page selection and adapter data changes to know when to redraw.
 */
package cn.valtarix.cfuap.widget.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分页圆点指示器
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private int mCurrent;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The pager listener updates the current dot, and the data observer redraws when the page
	 * count changes. An adapter set later is not observed.
	 */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(this);
		if (viewPager.getAdapter() != null) {
			viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					invalidate();
				}
			});
		}
		mCurrent = viewPager.getCurrentItem();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws nothing until a pager with an adapter is attached.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		// The radius is a quarter of the height, and centres are 4r apart. For height 20, width
		// 200 and 3 pages: r = 5, gap = 20, start = (200 − 40) / 2 = 80, so the dots sit at 80,
		// 100 and 120.
		float r = getHeight() / 4f;
		float gap = r * 4;
		float start = (getWidth() - gap * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mCurrent ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(start + gap * i, getHeight() / 2f, r, mPaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only the final selection is tracked; partial scrolling does not move the dot.
		mCurrent = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

/*
 * Vertical picker that rebuilds its rows on every change: mVisibleItems / 2 rows above and below
 * the current one, each taking an equal share of the height. A finished vertical drag moves the
 * current item by whole row heights. Cyclic mode wraps indices; otherwise, rows past either end
 * use the adapter's empty item.
 */
package cn.valtarix.cfuap.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.valtarix.cfuap.widget.wheelview.adapter.WheelViewAdapter;

/**
 * 滚轮：显示当前项上下各若干项，上下拖动切换当前项
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter mAdapter;
	private int mCurrentItem;
	/**
	 * With an even value, the wheel still shows an odd number of rows; 4 gives half = 2, so 5
	 * rows.
	 */
	private int mVisibleItems = 5;
	private boolean mCyclic;
	private boolean mDrawShadows;
	private float mDownY;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		rebuild();
	}

	public void setDrawShadows(boolean drawShadows) {
		mDrawShadows = drawShadows;
		rebuild();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		// A new adapter always restarts at item 0.
		mCurrentItem = 0;
		rebuild();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		rebuild();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				// With 10 items: non-cyclic, 12 clamps to 9 and −3 to 0; cyclic, −1 wraps to 9 and
				// 12 to 2.
				index = Math.max(0, Math.min(index, count - 1));
			} else {
				index = ((index % count) + count) % count;
			}
		}
		mCurrentItem = index;
		rebuild();
	}

	private void rebuild() {
		// Every change discards and recreates all row views; getItem is always called with a null
		// convertView.
		removeAllViews();
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		int half = mVisibleItems / 2;
		for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
			int index = i;
			if (mCyclic) {
				index = ((i % count) + count) % count;
			}
			// A non-cyclic index outside 0..count−1 becomes an empty item, which pads the first
			// and last items to the centre.
			View item = (index >= 0 && index < count) ? mAdapter.getItem(index, null, this)
					: mAdapter.getEmptyItem(null, this);
			// A null from the adapter is replaced by a blank View, so the row still takes its
			// space.
			if (item == null) {
				item = new View(getContext());
			}
			if (mDrawShadows && i != mCurrentItem) {
				item.setAlpha(0.4f);
			}
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every touch is taken from the child rows, so only this view handles drags.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				// A row is height / visible items. Height 500 with 5 items gives 100; dragging up
				// 250 gives round(2.5) = 3 steps forward, and dragging down 250 gives round(−2.5)
				// = −2.
				int itemHeight = Math.max(1, getHeight() / Math.max(1, mVisibleItems));
				int steps = Math.round((mDownY - event.getY()) / itemHeight);
				if (steps != 0) {
					setCurrentItem(mCurrentItem + steps);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}

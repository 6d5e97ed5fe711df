/*
 * Base list adapter whose data list lives in the items field, replaced through setItems.
 * Subclasses still have to write getView.
 */
package com.brinevik.android.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 一个BaseAdapter的包装类，只需重新对getView()方法操作即可
 *
 */
public abstract class SimpleListAdapter extends BaseAdapter {

	protected Context context;
	protected List items;

	@Override
	public int getCount() {
		// A null or empty list both count as 0 rows. getItem returns null in the same cases, and
		// any other out-of-range position throws.
		return (items != null && items.size() != 0) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (items != null && items.size() != 0) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}
	
}

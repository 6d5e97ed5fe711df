/*
 * Shows a list of strings as one plain TextView row per entry, with the row id equal to its
 * position.
 */
package cn.valtarix.cfuap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 记录列表，每行一条文字
 */
public class RecordAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<String> mList;

	public RecordAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView and getItem are never asked for a position.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is already a TextView; any other view is replaced
		// by a new one.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		tv.setText(mList.get(position));
		return tv;
	}
}

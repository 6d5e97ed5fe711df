package com.brinevik.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView 中的 ViewHolder 基础类
 */
public abstract class BaseViewHolderAdapter<T> extends BaseAdapter {
	
	protected LayoutInflater inflater = null;
	protected Context context;
	
	private List<T> items;
	
	/**
	 * 调用方法：
	 * <br>private void setListViewAdapter(List<Map<String, String>> dataList) {
     *	   BaseViewHolderAdapter<Map<String, String>> adapter = new BaseViewHolderAdapter<Map<String,String>>(activity, dataList) {
     *		   public int getLayoutId(int position) {
     *	   	     if (position % 2 == 1) {
     *			   return R.layout.item_type_even;
     *           } else {
     *		  	 return R.layout.item_type_odd;
     *	   	     }
     *     	   }
     *     	   public int[] getViewIds(int position) {
     *	   	     int[] viewIds = {R.id.txt_item_name, R.id.txt_item_value, R.id.btn_item};
     *         	 return viewIds;
     *         }
     *         public void bindView(View convertView, int position, ViewHolder holder) {
     *	   	     String itemName = getItems().get(position).get("name");
     *	   	     String itemValue = getItems().get(position).get("value");
     *	   	     ((TextView) holder.getView(R.id.txt_item_name)).setText(itemName);
     *	   	     ((TextView) holder.getView(R.id.txt_item_value)).setText(itemValue);
     *	   	     ((Button) holder.getView(R.id.btn_item)).setOnClickListener((YTBaseActivity) activity);
     *         }
     *     };
     *     listView.setAdapter(adapter);
     * }
	 * @param context
	 * @param items
	 */
	public BaseViewHolderAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 获取列表项数据源
	 * @return
	 */
	public List<T> getItems(){
		return items;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return (items == null) ? 0 : items.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Null only for a null list; a position outside a non-null list still throws.
		return (items == null) ? null : items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}
	
	/** 根据布局文件 id 填充出一个 View */
	final private View inflateItemView(int layoutId){
		// With a null root, the item's own layout_ attributes are not resolved against the list.
		final View itemView = inflater.inflate(layoutId, null);
		return itemView;
	}
	
	/** 首次加载一个 View 后回调这个方法，将列表项用到的子控件的 id 返回，用于取控件并构建一个 ViewHolder 以便后续复用 */
	abstract public int[] getViewIds(int position);
	/** 每次一个列表项需要显示之前回调这个方法，将该列表项要用到的布局文件的 id 返回 */
	abstract public int getLayoutId(int position);
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh view is inflated and scanned for ids. A recycled view from the same layout reuses
		// the holder in its tag, so getViewIds runs once per created view, not on every bind.
		int layoutId = getLayoutId(position);
		if (convertView == null || convertView.getTag(layoutId) == null) {
			holder = new ViewHolder();
			convertView = inflateItemView(layoutId);
			if (convertView == null) {
				return null;
			}
			int[] viewIds = getViewIds(position);
			// A null id array caches no children; bindView still runs.
			if(viewIds == null) {
				viewIds = new int[0];
			}
			for (int viewId : viewIds) {
				holder.putView(viewId, convertView.findViewById(viewId));
			}
			// The else branch casts this tag back, so it must always hold the holder.
			convertView.setTag(holder);
			convertView.setTag(layoutId, holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(convertView, position, holder);
		return convertView;
	}
	
	/**
	 * 每个列表项要显示之前回调这个方法，使用者可以在这个方法中把数据绑定到控件。
	 * @param convertView
	 * @param position
	 * @param holder 可以通过 holder.getView(int) 获得一个指定 id 的子控件
	 */
	abstract public void bindView(View convertView, int position, ViewHolder holder);
	
}

/*
 * Shows a list in a focusable popup, half the screen wide, at the activity window's top-end
 * corner. A tap dismisses the popup before reporting the item, so the listener gets onDismiss and
 * then onSelect. Closing it any other way reports only onDismiss.
 */
package com.brinevik.mbank.app.android.widget.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 右上角弹出的菜单列表，每项显示其toString()；选中一项后关闭并回调onSelect，关闭时回调onDismiss。
 */
public class PopupMenu<T> {

	public interface ItemSelectListener<T> {
		void onSelect(T item);

		void onDismiss();
	}

	private final Activity activity;
	private final PopupWindow window;

	public PopupMenu(Activity activity, final List<T> items, final ItemSelectListener<T> listener) {
		this.activity = activity;
		ListView listView = new ListView(activity);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ArrayAdapter<T>(activity, android.R.layout.simple_list_item_1, items));
		// Width is half the display width in pixels, so 1080 gives 540. The final true makes the
		// popup focusable.
		window = new PopupWindow(listView, activity.getResources().getDisplayMetrics().widthPixels / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The popup is given a non-null background so that it can be closed by an outside touch.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				window.dismiss();
				// position indexes the list the adapter was built from, so that list must not
				// change while the popup shows.
				listener.onSelect(items.get(position));
			}
		});
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				listener.onDismiss();
			}
		});
	}

	public void show() {
		// With TOP and END gravity and zero offsets, the popup sits at the decor view's top-right
		// corner in left-to-right layouts.
		window.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.END, 0, 0);
	}
}

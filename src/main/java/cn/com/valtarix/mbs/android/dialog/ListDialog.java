/*
 * Shows a list of strings, taken from the Bundle's dialog_list_data, in place of the base dialog's
 * content text. bindViews swaps the content view for a ListView backed by an inner adapter.
 * setupListeners adds a click handler that reports the tapped position, then cancels the dialog
 * unless dialog_not_cancel_after_click is set.
 */
package cn.com.valtarix.mbs.android.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valtarix.mbs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List dialog styles.
 *
 */
public class ListDialog extends BaseDialog {

    private ArrayList<String> items;
    private ItemClickListener listener2;
    private ListView listView;

    /**
     * The list is read here, before onCreate calls bindViews, so the adapter sees it. The dialog
     * is always built non-cancelable and not closed by outside touches.
     */
    public ListDialog(Context context, Bundle bundle, ItemClickListener listener) {
        super(context, false, false, bundle);
        items = bundle.getStringArrayList("dialog_list_data");
        this.listener2 = listener;
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        listView = new ListView(context);
        // The two-argument getDrawable, which takes a theme, exists from API 21, so older versions
        // use the one-argument form.
        if (Build.VERSION.SDK_INT >= 21) {
            listView.setDivider(context.getResources().getDrawable(R.drawable.divider_for_about_us, null));
        } else {
            listView.setDivider(context.getResources().getDrawable(R.drawable.divider_for_about_us));
        }
        listView.setDividerHeight(dpToPx(1));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The list takes the content view's place at index 1 of the root layout.
        rootLayout.removeView(contentView);
        rootLayout.addView(listView, 1, param);

        ListAdapter2 adapter = new ListAdapter2(context, items);
        // With more than one item, a 1 dp line is inserted at index 1, pushing the list to index 2
        // so the line sits just above it. Zero or one item, or a null list, adds no line.
        if (items != null && items.size() > 1) {
            View view = new View(context);
            view.setBackgroundColor(context.getResources().getColor(R.color.dialog_cutting_line_color));
            rootLayout
                    .addView(view, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dpToPx(1)));
        }
        listView.setAdapter(adapter);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                // The position is the row index, so 0 is the first string. The confirm and cancel
                // buttons keep their BaseDialog listeners.
                if (listener2 != null) {
                    listener2.onItemSelected(position);
                }

                if (!notCancelAfterClick) {
                    cancel();
                }
            }
        });
    }

    public interface ItemClickListener {
        void onItemSelected(int position);
    }

    private class ListAdapter2 extends BaseAdapter {
        private List<String> items;
        private Context context;

        ListAdapter2(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list reports zero rows, so the list shows nothing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the string's hashCode, so duplicate strings share an id.
            return items.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // Recycled rows reuse the holder stored in their tag, which skips another
            // findViewById.
            if (null == convertView) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.dialog_list_item, null);
                holder = new ItemHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            holder.label.setText(items.get(position));
            return convertView;
        }

        private class ItemHolder {
            TextView label;
        }
    }

}

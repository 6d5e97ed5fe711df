/*
 * Adapter for advertisement rows backed by its own context2 and items2 list rather than
 * SimpleListAdapter's fields; getCount, getItem, getItemId and getView all read items2. The list
 * is kept by reference, so the caller's changes show once the adapter is refreshed. Each row shows
 * a category label derived from FILE_CATA, the banner name, and an image loaded by ImageLoader.
 */
package com.brinevik.mbank.app.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.android.adapter.SimpleListAdapter;
import com.brinevik.image.loader.ImageLoader;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.model.AdvertisementInfo;

import java.util.List;

/**
 * 广告适配器
 */
public class BannerAdapter extends SimpleListAdapter {

    private Context context2;
    private List<AdvertisementInfo> items2;

    public BannerAdapter(Activity context, List<AdvertisementInfo> objects) {
        this.context2 = context;
        items2 = objects;
    }

    @Override
    public int getCount() {
        return items2.size();
    }

    @Override
    public Object getItem(int position) {
        return items2.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Derived from the item's hashCode, so two equal items share an ID.
        return items2.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 实现基本的Viewholder
        final BannerViewHolder holder;

        if (convertView == null) {
            holder = new BannerViewHolder();
            convertView = LayoutInflater.from(context2).inflate(R.layout.about_us_item, null);
            // 标题
            holder.title = (TextView) convertView.findViewById(R.id.tv_fragment_listview_title);
            // 图片
            holder.image = (ImageView) convertView.findViewById(R.id.imgViewAd);

            // 文件类型
            holder.type = (TextView) convertView.findViewById(R.id.tv_fragment_listview_title_type);
            convertView.setTag(holder);
        } else {
            holder = (BannerViewHolder) convertView.getTag();
        }

        AdvertisementInfo info = items2.get(position);
        // FILE_CATA "5" gives 新闻 and "7" gives 公告; any other value, null included, keeps 活动.
        String type = "活动";
        if ("5".equals(info.getFILE_CATA())) {
            type = "新闻";
        } else if ("7".equals(info.getFILE_CATA())) {
            type = "公告";
        }
        holder.type.setText(type);
        // 图片显示
        ImageLoader.getInstance().displayImage(info.getPHOTO_FEIL_PATH(), holder.image);

        // 标题显示
        holder.title.setText(info.getBANNER_NAME());


        return convertView;
    }

    private class BannerViewHolder {
        private TextView title;
        private TextView type;
        private ImageView image;

    }

}

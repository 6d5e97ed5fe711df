/*
 * Shows push messages and marks each unread one with the details icon. Read state comes from
 * MessageDbProvider for the account number read from preferences at construction. It is cached per
 * message ID in readFlags, so the database is asked once per ID for the adapter's life. markAsRead
 * changes only this cache and redraws; it writes nothing to MessageDbProvider.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.android.adapter.SimpleListAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.database.MessageDbProvider;
import com.brinevik.mbank.app.android.model.PushMessage;
import com.brinevik.utils.PrefsUtils;

import java.util.HashMap;
import java.util.List;

public class MessageCenterAdapter extends SimpleListAdapter {
    private List<PushMessage> messages = null;
    private MessageDbProvider readStatusManager = null;
    private HashMap<String, Boolean> readFlags = null;
    private String accountNo = "";

    public MessageCenterAdapter(Context context, List<PushMessage> messages) {
        this.context = context;
        this.messages = messages;

        readStatusManager = MessageDbProvider.getInstance(context);
        readFlags = new HashMap<>();
        // Read once; a later change of the stored account number is not seen by this adapter.
        accountNo = PrefsUtils.getString("ACCOUNT_NO");
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int index) {
        return messages.get(index);
    }

    @Override
    public long getItemId(int id) {
        // Derived from hashCode, so equal messages share an ID.
        return messages.get(id).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if (convertView == null) {
            holder = new MessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_center, null);

            holder.title = (TextView) convertView.findViewById(R.id.tv_title_my_listview);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time_my_listview);
            holder.body = (TextView) convertView.findViewById(R.id.tv_mesaage_body_my_listview);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_details);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        PushMessage msg = messages.get(position);
        holder.title.setText(msg.getMSG_TITLE());
        holder.time.setText(msg.getCREATE_TIME());
        holder.body.setText(msg.getMSG_BODY());

        boolean read = false;
        final String id = msg.getID();
        // A cached answer wins, so a markAsRead call sticks even though the database is not
        // updated here.
        if (readFlags.containsKey(id)) {
            read = readFlags.get(id);
        } else {
            read = readStatusManager.isReadMessage(accountNo, id);
            readFlags.put(id, read);
        }

        // Unread rows show the icon; read rows remove it with GONE, freeing its space.
        holder.icon.setVisibility(read ? View.GONE : View.VISIBLE);
        return convertView;
    }

    public void markAsRead(String id) {
        readFlags.put(id, true);
        // Redraws the list so the icon for this ID disappears at once.
        notifyDataSetChanged();
    }

    private class MessageViewHolder {
        private TextView title;
        private TextView time;
        private TextView body;
        private ImageView icon;
    }
}

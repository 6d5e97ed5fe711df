/*
 * List adapter for bank card rows, using the context set here and the items list held by
 * SimpleListAdapter. getView reuses a recycled row through its CardViewHolder tag and shows only
 * the last four characters of the card number. It picks the row's label and background from the
 * card's CATE_LEVEL.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.android.adapter.SimpleListAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.model.AccountInfo;

import cn.com.valtarix.mbs.status.StatusChecker;
import cn.com.valtarix.mbs.util.ResourceUtil;

/**
 * 激活卡列表适配器
 */
public class ActivateCardAdapter extends SimpleListAdapter {
    public ActivateCardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;

        if (convertView == null) {
            holder = new CardViewHolder();

            // Inflated without a parent; the holder stored as the tag lets recycled rows skip
            // findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activate_bank_card, null);
            holder.container = (LinearLayout) convertView.findViewById(R.id.linearlyt_show_activate_card);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_bank_name);
            holder.numberText = (TextView) convertView.findViewById(R.id.tv_activate_bank_card_number);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }

        // A null list or an out-of-range position leaves the row as it was, recycled contents
        // included.
        if (items != null && items.size() > position) {
            AccountInfo item = (AccountInfo) items.get(position);
            // Cleared first so a recycled row never keeps the previous card's number when this
            // card's number is empty or too short.
            holder.numberText.setText("");
            if (!TextUtils.isEmpty(item.getCARD_NUMBER())) {
                String cardFull = item.getCARD_NUMBER();
                int cardFullLen = cardFull.length();            // 卡全号字符串长度
                // Only the last four characters are shown, for example "1234567890123456" becomes
                // "**** **** **** 3456". An empty number, or one of four characters or fewer,
                // leaves the number text empty.
                if (cardFullLen > 4) {
                    String cardHide = String.format("**** **** **** %s", cardFull.substring(cardFullLen -4, cardFullLen));  // 产生显示4位卡号
                    holder.numberText.setText(cardHide);
                }

            }

            // When StatusChecker.isCodeTwoOrThree accepts the level the row reads 电子账户 on
            // charge_card; every other value gives 储蓄卡 on activate_card.
            if (StatusChecker.isCodeTwoOrThree(item.getCATE_LEVEL())) {
                holder.nameText.setText("电子账户");

                holder.container.setBackground(ResourceUtil.getDrawable(context, R.drawable.charge_card));
            } else {
                holder.nameText.setText("储蓄卡");

                holder.container.setBackground(ResourceUtil.getDrawable(context, R.drawable.activate_card));
            }
        }

        return convertView;
    }

    class CardViewHolder {
        LinearLayout container;
        TextView nameText;
        TextView numberText;
    }
}

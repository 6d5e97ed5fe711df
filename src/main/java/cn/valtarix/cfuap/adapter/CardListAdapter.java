/*
 * Backs a list view of bank cards. Each row shows one CardListEntity, formatted by the display
 * mode chosen at construction, and a tap on the row goes to an optional listener with the row
 * position and the card's type. update swaps in a new list and asks the view to redraw. getView
 * reuses row views through a holder stored in the view tag, so findViewById runs only when a row
 * is first inflated.
 */
package cn.valtarix.cfuap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.bean.CardListEntity;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends BaseAdapter {

	private List<CardListEntity> mList;
	private Context mContext;
	private OnItemClickListener mOnItemClickListener;
	public static String encodedValue = "5RkLWI/aWIU+wumb1UmR/eUZC1iP2liF";
	/**
	 * Display mode fixed at construction. 1 shows the card number and account number on two lines,
	 * 2 shows only the card number, and 3 shows the bank name with the last four digits. Any other
	 * value leaves the row's text untouched.
	 */
	private int mtype;

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	public CardListAdapter(Context mContext, List<CardListEntity> mList, int type) {
		this.mContext = mContext;
		this.mList = mList;
		mtype = type;
	}

	/**
	 * A null list is replaced with an empty one, so getCount can always call size. A non-null list
	 * is kept by reference.
	 */
	public void update(List<CardListEntity> list) {
		if (list != null) {
			mList = list;
		} else {
			mList = new ArrayList<CardListEntity>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids follow positions rather than items when the
		// list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CardListEntity entity = (CardListEntity) getItem(position);
		// Declared final so the click listener created below can report this row's card type.
		final String type = entity.getCardType();
		ViewHodler holder;
		if (convertView == null) {
			holder = new ViewHodler();
			// Inflated without a parent, so layout params on the XML root are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.staff_item_card_list1, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.item_card_title);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.item_card_info);
			holder.mLayout = (LinearLayout) convertView.findViewById(R.id.item_card_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		if (mtype == 1) {
			holder.tvTitle.setText("卡号:　" + entity.getCardNo());
			holder.tvInfo.setText("账号:　" + entity.getCardNumber());
			holder.tvInfo.setVisibility(View.VISIBLE);
		} else if (mtype == 2) {
			holder.tvTitle.setText(entity.getCardNo());
			holder.tvInfo.setVisibility(View.GONE);
		} else if (mtype == 3) {
			String cardNumber = entity.getCardNo();
			// Keeps the last four characters. For example, "6222000012341234" yields "1234" and
			// the title reads bank name plus "(1234)". The card number must have at least four
			// characters, or substring throws StringIndexOutOfBoundsException.
			cardNumber = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
			holder.tvTitle.setText(entity.getBankName() + "　(" + cardNumber + ")");
			holder.tvInfo.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind, so a recycled row reports its current
		// position. The listener field is read at click time, so a listener set after the rows
		// exist still takes effect.
		holder.mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemclick(position, type);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views in the row's tag so rebinding skips the lookups.
	 */
	class ViewHodler {
		LinearLayout mLayout;
		TextView tvTitle;
		TextView tvInfo;
	}

	public interface OnItemClickListener {
		void onItemclick(int position, String type);
	}
}

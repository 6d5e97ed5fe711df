/*
 * Fills finance product rows for BaseViewHolderAdapter: getLayoutId names the row layout,
 * getViewIds lists the views the holder provides, and bindView writes one product into them. The
 * rate text gets its last character shrunk, and a dash in advert2 switches the row to the two-part
 * hint layout. A deposit count appears only for a logged-in user with cards whose profile holds a
 * count for the row's product ID.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.android.adapter.BaseViewHolderAdapter;
import com.brinevik.android.adapter.ViewHolder;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.model.AccountBalanceSummary;
import com.brinevik.mbank.app.android.model.FinanceProduct;
import com.brinevik.mbank.app.flow.UserManager;

import java.util.List;

/**
 * 理财产品列表适配器
 */
public class FinanceAdapter extends BaseViewHolderAdapter<FinanceProduct> {

    public FinanceAdapter(Context context, List<FinanceProduct> items) {
        super(context, items);

    }

    /**
     * 获取需要查找的View ID
     *
     * @param position
     * @return viewId属性数组
     */
    @Override
    public int[] getViewIds(int position) {
        // Every ID that bindView fetches through holder.getView appears in this array.
        return new int[]{
                R.id.tv_finance_rate,// 0
                R.id.tv_finance_rate_hint,// 1
                R.id.tv_finance_name,// 2
                R.id.tv_finance_name_hint,// 3
                R.id.tv_finance_hint_one,// 4
                R.id.tv_finance_account_start_save,// 5
                R.id.tv_finance_hint_layout,
                R.id.tv_finance_hint_layout1,       // 多段文字
                R.id.tv_finance_name_hint1,
                R.id.tv_finance_name_hint2,
                R.id.tv_finance_hint_layout_one,
                R.id.tv_finance_hint_layout_two
        };
    }

    /**
     * Layout Id
     *
     * @param position
     * @return 布局文件ID
     */
    @Override
    public int getLayoutId(int position) {
        return R.layout.item_listview_finance_fragment;
    }

    /**
     * 绑定View
     *
     * @param view     当前view
     * @param position 位置
     * @param holder
     */
    @Override
    public void bindView(View view, int position, ViewHolder holder) {
        String promot1 = getItems().get(position).getAdvert1();
        SpannableString styledText = new SpannableString(promot1);
        // Shrinks only the last character to 0.8 size: "4.5%" has length 4, so the span covers
        // index 3, the "%"; an empty text gives an empty span from 0 to 0.
        int spanEndRate = promot1.length();
        int spanStartRate = 0;
        if (spanEndRate > 0) {
            spanStartRate = spanEndRate - 1;
        }
        styledText.setSpan(new RelativeSizeSpan(0.8f), spanStartRate, spanEndRate, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.<TextView>getView(R.id.tv_finance_rate)
                .setText(styledText);

        holder.<TextView>getView(R.id.tv_finance_rate_hint)
                .setText(getItems().get(position).getAdvert4());

        holder.<TextView>getView(R.id.tv_finance_name)
                .setText(getItems().get(position).getProduct_name());

        //多段文字默认隐藏
        holder.<LinearLayout>getView(R.id.tv_finance_hint_layout)
                .setVisibility(View.GONE);

        holder.<LinearLayout>getView(R.id.tv_finance_hint_layout1)
                .setVisibility(View.GONE);

        // Example: advert2 "1万起购-365天" shows "1万起购" and "365天" in the two-part layout.
        if (getItems().get(position).getAdvert2().contains("-")) {
            //多段文字分割显示
            holder.<LinearLayout>getView(R.id.tv_finance_hint_layout1)
                    .setVisibility(View.VISIBLE);
            holder.<LinearLayout>getView(R.id.tv_finance_hint_layout)
                    .setVisibility(View.GONE);
            String[] strArray = getItems().get(position).getAdvert2().split("-");
            String[] advertArray = getItems().get(position).getAdvert3().split("-");

            holder.<TextView>getView(R.id.tv_finance_hint_layout_one)
                    .setText(strArray[0]);
            holder.<TextView>getView(R.id.tv_finance_hint_layout_two)
                    .setText(strArray[1]);

            // An advert3 such as "起购金额-期限" fills both captions; without a dash, advert3 goes whole
            // into the second caption and the first is hidden.
            if (advertArray.length > 1) {
                holder.<TextView>getView(R.id.tv_finance_name_hint1)
                        .setText(advertArray[0]);
                holder.<TextView>getView(R.id.tv_finance_name_hint2)
                        .setText(advertArray[1]);
                holder.<TextView>getView(R.id.tv_finance_name_hint1)
                        .setVisibility(View.VISIBLE);
                holder.<TextView>getView(R.id.tv_finance_name_hint2)
                        .setVisibility(View.VISIBLE);
            }else{
                //默认或空
                holder.<TextView>getView(R.id.tv_finance_name_hint2)
                        .setText(getItems().get(position).getAdvert3());
                holder.<TextView>getView(R.id.tv_finance_name_hint1)
                        .setVisibility(View.GONE);
                holder.<TextView>getView(R.id.tv_finance_name_hint2)
                        .setVisibility(View.VISIBLE);
            }
        } else {
            //默认
            holder.<LinearLayout>getView(R.id.tv_finance_hint_layout1)
                    .setVisibility(View.GONE);
            holder.<LinearLayout>getView(R.id.tv_finance_hint_layout)
                    .setVisibility(View.VISIBLE);

            holder.<TextView>getView(R.id.tv_finance_hint_one)
                    .setText(getItems().get(position).getAdvert2());

            holder.<TextView>getView(R.id.tv_finance_name_hint)
                    .setText(getItems().get(position).getAdvert3());
        }

        //账户存单数
        TextView mView = holder.<TextView>getView(R.id.tv_finance_account_start_save);
        AccountBalanceSummary balanceSummary = UserManager.getInstance().getProfile();
        // Without login, profile or cards the count is hidden with INVISIBLE, which keeps its
        // space, and binding stops here.
        if (!UserManager.getInstance().isLoggedIn() //未登录
                || balanceSummary == null                                       // 不存在登录后的profile信息
                || balanceSummary.getCard_list() == null                        // 没有卡信息
                || balanceSummary.getCard_list().size() <= 0) {
            mView.setVisibility(View.INVISIBLE);
            return;
        } else {
            // Each product ID maps to one count in the profile: 11200401 to
            // getDeposit_total_record, 11200501 to getSmart_total_record, MBS011000 to
            // getFuebaoTotalRecord, 11200502 to getFuecunTotalRecord; a null count or any other
            // product hides the view.
            if ("11200401".equals(getItems().get(position).getProduct_id()) && balanceSummary.getDeposit_total_record() != null) {
                showDepositCount(mView, balanceSummary.getDeposit_total_record());
            }else if("11200501".equals(getItems().get(position).getProduct_id()) && balanceSummary.getSmart_total_record() != null){
                showDepositCount(mView, balanceSummary.getSmart_total_record());
            }else if("MBS011000".equals(getItems().get(position).getProduct_id()) && balanceSummary.getFuebaoTotalRecord() != null){
                showDepositCount(mView, balanceSummary.getFuebaoTotalRecord());
            }else if("11200502".equals(getItems().get(position).getProduct_id()) && balanceSummary.getFuecunTotalRecord() != null){
                showDepositCount(mView, balanceSummary.getFuecunTotalRecord());
            }else{
                mView.setVisibility(View.INVISIBLE);
            }
        }

    }

    private void showDepositCount(TextView mView, String record) {
        mView.setVisibility(View.VISIBLE);      // 存在存单时显示
        // A record of "3" shows as "3张存单".
        mView.setText(record + "张存单");      // 显示存单张数
    }
}

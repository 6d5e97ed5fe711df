/*
 * List adapter that shows ranked financial products, one row per entry, and keeps a ViewHolder
 * with each row view. Each row shows a name, a "TopN" rank and four advert strings. When advert3
 * contains "-", the row switches to split hint views for advert3, and also for advert2 when that
 * splits into parts. A tap checks the product's login flag and then opens the main tab, a product
 * web page or the login screen through the hosting MainActivity.
 */
package cn.com.valtarix.mbs.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.util.DialogUtil;

import com.valtarix.mbs.R;
import com.brinevik.mbank.app.android.model.FinanceProduct;
import com.brinevik.mbank.app.flow.UserManager;

import java.util.List;

public class RecommendProductAdapter extends BaseAdapter {

    private Context context;
    private List<FinanceProduct> products;
    /**
     * Set only when the context is a MainActivity; every navigation helper checks it and does
     * nothing when it is null.
     */
    private MainActivity activity;

    public RecommendProductAdapter(Context context, List<FinanceProduct> products) {
        this.context = context;
        this.products = products;
        if (context instanceof MainActivity) {
            activity = (MainActivity) context;
        }
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products == null
                ? null
                : products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id follows the row position, not the product.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Fresh rows inflate the layout and cache their view lookups in a holder stored as the
        // tag; recycled rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_reco_product, null);
            holder.productName = (TextView)view.findViewById(R.id.tvProductName);
            holder.rank = (TextView)view.findViewById(R.id.tvProductRank);
            holder.advert1 = (TextView)view.findViewById(R.id.tvAdvert1);
            holder.advert2 = (TextView)view.findViewById(R.id.tvAdvert2);
            holder.advert3 = (TextView)view.findViewById(R.id.tvAdvert3);
            holder.advert4 = (TextView)view.findViewById(R.id.tvAdvert4);
            
            holder.financeHint1 = (TextView) view.findViewById(R.id.tv_finance_name_hint1);
            holder.financeHint2 = (TextView) view.findViewById(R.id.tv_finance_name_hint2);

            holder.advert2Layout = (LinearLayout) view.findViewById(R.id.tvAdvert2_layout);
            holder.advert3Layout = (LinearLayout) view.findViewById(R.id.tvAdvert3_layout);

            holder.financeHintOne = (TextView) view.findViewById(R.id.tv_finance_hint_layout_one);
            holder.financeHintTwo = (TextView) view.findViewById(R.id.tv_finance_hint_layout_two);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final FinanceProduct product = products.get(position);
        holder.productName.setText(product.getProduct_name());
        // The rank counts from 1: position 0 shows "Top1".
        String rank = "Top" + String.valueOf(position + 1);
        holder.rank.setText(rank);

        holder.advert1.setText(product.getAdvert1());
        holder.advert4.setText(product.getAdvert4());

        //默认不显示
        holder.advert3.setVisibility(View.GONE);
        // Recycled rows keep the visibility left by their previous product, which is why the
        // branches below set each view they use.
        holder.advert3Layout.setVisibility(View.GONE);

        // 广告小字以 "-" 分隔时分开显示
        if (product.getAdvert3().contains("-")) {

            // 广告字1 - 广告字2
            String[] advert2 = product.getAdvert2().split("-");
            // A limit of -1 keeps trailing empty parts, so advert3 containing "-" always gives at
            // least two parts. "5%-" gives ["5%", ""], so index 1 below always exists. Parts after
            // the second are not shown: "a-b-c" shows only "a" and "b".
            String[] advert3 = product.getAdvert3().split("-", -1);
            holder.financeHint1.setText(advert3[0]);
            holder.financeHint2.setText(advert3[1]);
            holder.financeHint1.setVisibility(View.VISIBLE);
            holder.financeHint2.setVisibility(View.VISIBLE);

            holder.advert3.setVisibility(View.GONE);
            // In split mode the plain advert3 text hides, and the layout holding the two hints
            // shows.
            holder.advert3Layout.setVisibility(View.VISIBLE);
            // advert2 is split as well. With two or more parts they fill the layout hints;
            // otherwise advert2 shows its whole string.
            if (advert2.length > 1) {
                holder.financeHintOne.setText(advert2[0]);
                holder.financeHintTwo.setText(advert2[1]);
                holder.financeHintOne.setVisibility(View.VISIBLE);
                holder.financeHintTwo.setVisibility(View.VISIBLE);

                holder.advert2.setVisibility(View.GONE);
            } else {
                // Reached when advert2 has no "-" or only trailing ones, because the default split
                // drops trailing empty parts: "x-" splits to ["x"]. The whole text is shown, dash
                // included.
                holder.advert2.setText(product.getAdvert2());

                holder.advert2.setVisibility(View.VISIBLE);
                holder.financeHintOne.setVisibility(View.GONE);
                holder.financeHintTwo.setVisibility(View.GONE);
            }
        } else {
            // Plain mode shows both adverts as whole strings and hides all four hint views and the
            // advert3 layout.
            holder.financeHint1.setVisibility(View.GONE);
            holder.financeHint2.setVisibility(View.GONE);
            holder.advert3.setVisibility(View.VISIBLE);
            holder.advert2.setVisibility(View.VISIBLE);
            holder.financeHintOne.setVisibility(View.GONE);
            holder.financeHintTwo.setVisibility(View.GONE);

            holder.advert3Layout.setVisibility(View.GONE);
            holder.advert2.setText(product.getAdvert2());
            holder.advert3.setText(product.getAdvert3());
        }
        // A new listener is set on every bind and captures this row's product, so a recycled view
        // never opens the product it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a login flag of exactly "1" leads to the checks. A logged-out user is sent
                // to login, and a logged-in user with gesture login enabled gets the config dialog
                // instead of the product.
                if ("1".equals(product.getLogin_available())) {
                    if (UserManager.getInstance().isLoggedIn()) {

                        if (UserManager.getInstance().isGestureLoginEnabled()){
                            DialogUtil.showConfigMessage(context);
                        }else {
                            handleProductClick(product);
                        }
                    } else {
                        requireLogin();
                    }
                } else {
                    handleProductClick(product);
                }


            }
        });
        return view;
    }

    private void handleProductClick(FinanceProduct product) {
        // Product id "999999" opens tab 3 instead of a URL. Any other product with an empty URL
        // does nothing on tap.
        if ("999999".equals(product.getProduct_id())) {
            openMainTab();
        } else {
            if (!TextUtils.isEmpty(product.getProduct_url())) {
                openProductUrl(product);
            }
        }
    }

    private void openMainTab() {       // 打开主页标签
        if (activity != null) {
            activity.selectTab(3);
        }
    }

    private void openProductUrl(FinanceProduct product) {     // 打开理财详情
        if (activity != null) {
            // The page opens with the "LC_PAGE" tag.
            activity.openWebPageWithTag(product.getProduct_url(), "LC_PAGE");
        }
    }

    private void requireLogin() {             // 打开登录界面
        if (activity != null) {
            activity.gotoLogin();
        }
    }

    /**
     * Caches each row's view lookups so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView productName;
        TextView rank;
        TextView advert1;
        TextView advert2;
        TextView advert3;
        TextView advert4;

        TextView financeHint1;      //理财产品提示信息1
        TextView financeHint2;      //理财产品提示信息2

        LinearLayout advert2Layout;
        LinearLayout advert3Layout;

        TextView financeHintOne;
        TextView financeHintTwo;
    }
}

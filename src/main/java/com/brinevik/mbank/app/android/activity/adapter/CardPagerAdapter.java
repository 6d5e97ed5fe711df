package com.brinevik.mbank.app.android.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valtarix.mbs.status.StatusChecker;
import cn.com.valtarix.mbs.util.ResourceUtil;

import com.brinevik.net.UrlHelper;
import com.brinevik.http2.HttpManager;
import com.brinevik.http2.ObjectResponseHandler;
import com.brinevik.net.params.RequestParams;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.model.AccountBalanceSummary;
import com.brinevik.mbank.app.android.model.CardInfo;
import com.brinevik.mbank.app.android.model.ContentItem;
import com.brinevik.mbank.app.android.myview.BasePagerAdapter;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that turns a list of ContentItem into card pages, each showing one of three
 * layouts: not logged in, no card, or a card with type, bank name, spaced number, exception marker
 * and a balance shown or masked. Page views and per-page "show"/"hide" flags sit in two lists
 * indexed by position, padded in instantiateItem, emptied per slot in destroyItem and cleared when
 * the item count changes. Tapping the eye posts the page's flag to the balance service, and
 * toggleBalance applies the flag from a successful reply, tells the listener and copies it into
 * the matching card of the UserManager profile.
 */
public class CardPagerAdapter extends BasePagerAdapter implements CardSource {

  /**
   * onBalanceToggled gets the position and the flag being applied, on every bind as well as after
   * each server reply; onCardClick gets the tapped page's position.
   */
  public interface CardActionListener {
    void onBalanceToggled(int index, String status);
    void onCardClick(int index);
  }

  // 实体类
  private List<ContentItem> items;
  // 存放land的List
  private List<View> views;
  // 上下文
  private Context c;
  // 里面存放当前隐藏按钮的状态eye
  private List<String> states;
  // 记录当前的长度
  private int lastCount;

  private CardActionListener listener;

  /**
   * Widget lookups for one page, kept in the page view's tag so a reused view skips findViewById.
   */
  class ViewHolder {
    RelativeLayout unLoginLayout; // 显示未登录
    RelativeLayout noCardLayout; // 显示未开通卡片
    LinearLayout cardLayout; // 卡容器

    TextView noOpenHintView; // 显示未开通银行卡提示
    TextView openBankNameView; // 开户行名称
    TextView bankNumberView; // 银行卡卡号
    TextView bankNameView; // 银行名称
    TextView exceptionView; // 账户异常显示
    TextView balanceView; // 余额
    ImageView eyeView; // 隐藏按钮
  }

  /**
   * A null list becomes an empty one; otherwise the caller's list object is kept, so later changes
   * to it show after notifyDataSetChanged.
   */
  public CardPagerAdapter(Context c, List<ContentItem> items) {
    this.c = c;
    views = new ArrayList<>();
    states = new ArrayList<>();
    if (items == null) {
      items = new ArrayList<>();
    }
    lastCount = items.size();
    this.items = items;
  }

  @Override
  public View getView(int index) {
    if (views.size() > index) {
      return views.get(index);
    }
    return null;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    final ContentItem item = items.get(position);
    // Pads both lists so the set calls below work when pages are created out of order; for
    // example, creating position 2 first fills slots 0 to 2 with null views and "show" flags.
    while (views.size() <= position) {
      views.add(null);
    }
    while (states.size() <= position) {
      states.add("show");
    }
    View view;
    ViewHolder holder;
    if (views.get(position) == null) {// 判断当前这个位置上的land是不是空
      view = LayoutInflater.from(c).inflate(R.layout.item_card_view_layout, container, false);
      holder = new ViewHolder();
      holder.unLoginLayout = (RelativeLayout) view.findViewById(R.id.rlUnLogin);
      holder.noCardLayout = (RelativeLayout) view.findViewById(R.id.rlNoCard);
      holder.cardLayout = (LinearLayout) view.findViewById(R.id.llCard);
      holder.noOpenHintView = (TextView) view.findViewById(R.id.tv_no_open_show_hint);
      holder.openBankNameView = (TextView) view.findViewById(R.id.tv_open_count_bank_name);
      holder.bankNumberView = (TextView) view.findViewById(R.id.tv_bank_number);
      holder.bankNameView = (TextView) view.findViewById(R.id.tv_bank_name);
      holder.exceptionView = (TextView) view.findViewById(R.id.tv_account_exception_show);
      holder.balanceView = (TextView) view.findViewById(R.id.tv_account_balance);
      holder.eyeView = (ImageView) view.findViewById(R.id.iv_account_balance_is_show);
      view.setTag(holder);
    } else {
      view = views.get(position);
      holder = (ViewHolder) view.getTag();
    }

    bindViewHolder(holder, item, position);

    container.addView(view);
    views.set(position, view);
    // The listener field is read at click time, so one set after the page was built still gets
    // clicks.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onCardClick(position);
        }
      }
    });

    return view;
  }

  /**
   * ContentItem fields are used this way: image path is the card type code and empty means no
   * card, url the opening bank name, title the card number, remark the status with "1" as normal,
   * detail a stored hide flag, tag the balance.
   */
  private void bindViewHolder(ViewHolder holder, final ContentItem item, final int position) {
    // 重置布局
    holder.unLoginLayout.setVisibility(View.GONE);
    holder.noCardLayout.setVisibility(View.GONE);
    holder.cardLayout.setVisibility(View.GONE);

    if (!UserManager.getInstance().isLoggedIn()) {
      // 显示未登录的界面
      holder.unLoginLayout.setVisibility(View.VISIBLE);
    } else {
      // 判断是否有开通银行卡
      if (TextUtils.isEmpty(item.getImagePath())) {
        // 显示为开通银行卡界面
        holder.noCardLayout.setVisibility(View.VISIBLE);
      } else {
        holder.cardLayout.setVisibility(View.VISIBLE);

        // 判断是几类银行卡
        if (StatusChecker.isCodeTwoOrThree(item.getImagePath())) {
          // 银行名称
          holder.bankNameView.setText(
              StatusChecker.isCodeTwo(item.getImagePath()) ? R.string.type_two_account_card_text
                  : R.string.type_three_account_card_text);
          // Codes two and three share the blue background; any other non-empty code shows as type
          // one on gray.
          holder.cardLayout.setBackground(ResourceUtil.getDrawable(c, R.drawable.bank_blue));
        } else {
          holder.bankNameView.setText(R.string.type_one_account_card_text);
          holder.cardLayout.setBackground(ResourceUtil.getDrawable(c, R.drawable.bank_gray));
        }
        // 设置开户行名称
        holder.openBankNameView.setText(item.getUrl());
        // 设置卡号
        holder.bankNumberView.setText(formatCardNo(item.getTitle()));

        // 判断是否异常 显示异常
        if (item.getRemark() != null && !"1".equals(item.getRemark())) {
          // A null remark counts as normal; any value other than "1" marks the account abnormal.
          holder.exceptionView.setVisibility(View.VISIBLE);
          holder.exceptionView.setText("异常");
        } else {// 显示正常
          holder.exceptionView.setVisibility(View.GONE);
        }
        // 设置是否隐藏余额
        if (!TextUtils.isEmpty(item.getDetail())) {
          // A non-empty detail overrides the stored flag on every bind, so it wins over earlier
          // taps.
          states.set(position, item.getDetail());
        }
        // Applying the flag here also notifies the listener and rewrites the profile's card each
        // time the page is bound.
        toggleBalance(states.get(position), holder.balanceView, holder.eyeView, position);
      }
    }

    final TextView balanceView = holder.balanceView;
    final ImageView eyeView = holder.eyeView;
    // 解决隐藏余额
    holder.eyeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The eye listener is set for every layout, including the not-logged-in one, so this check
        // on card number and balance is what ignores taps there.
        if (TextUtils.isEmpty(item.getTitle()) || TextUtils.isEmpty(item.getTag())) {
          // 没有银行卡的界面，不需要响应点击余额的事件
          return;
        } else {
          // 解决显示余额或者隐藏事件
          // 先解决向服务器传值
          queryBalance(item.getTitle(), states.get(position), balanceView, eyeView, position);
        }
      }
    });
  }

  /**
   * Sends the page's stored flag, the opposite of what is displayed, with the card number and the
   * user's id and phone numbers; only the flag in the reply changes the display.
   */
  private void queryBalance(String cardNo, String balance_hide_flag, final TextView balanceView,
      final ImageView eyeView, final int position) {
    String balance_type = "card";
    String balance_hide_type = "update";
    String balance_hide_flag_new = balance_hide_flag;

    RequestParams req = new RequestParams(0);
    req.put("balance_oper_type", balance_type);
    req.put("balance_hide_type", balance_hide_type);
    req.put("balance_hide_flag", balance_hide_flag_new);
    req.put("card_no", cardNo);
    req.put("id_no", UserManager.getInstance().getUserInfo().getIDNO());
    req.put("user_id", UserManager.getInstance().getUserInfo().getPHONENO());

    // A fresh key per request goes both to the response handler and to the post call.
    String encryptKey = CryptoUtil.generateKey();
    HttpManager.postWithParams(UrlHelper.buildUrl("rdfa/queryAndHideBalance.do"), req,
        new ObjectResponseHandler<AccountBalanceSummary>(AccountBalanceSummary.class, encryptKey) {
          @Override
          public void onSuccess(AccountBalanceSummary bean) {
            // A reply without a flag leaves the page unchanged, as does a failure, whose callback
            // is empty.
            if (bean == null || bean.getBalance_hide_flag() == null) {
              return;
            }
            toggleBalance(bean.getBalance_hide_flag(), balanceView, eyeView, position);
          }

          @Override
          public void onFailure(String code, String msg) {}
        }, encryptKey);
  }

  /**
   * Applies a flag and stores its opposite for the next tap: "show" opens the eye, shows the
   * formatted balance and stores "hide"; any other value, null included, closes the eye, masks the
   * balance and stores "show".
   */
  private void toggleBalance(String balance_hide_flag, TextView balanceView, ImageView eyeView,
      int position) {
    if (listener != null) {
      listener.onBalanceToggled(position, balance_hide_flag);
    }
    updateCardBalanceHidden(items.get(position).getTitle(), balance_hide_flag);
    if ("show".equals(balance_hide_flag)) {
      // 本来的状态为show 转变为hide
      states.set(position, "hide");
      // 隐藏状态下 显示为closeEye 显示状态下是openEye
      eyeView.setImageDrawable(ResourceUtil.getDrawable(c, R.drawable.icon_eye_open));
      // 显示真钱判断是否为空
      String amount = StringUtils.formatMoney(items.get(position).getTag());
      if (!TextUtils.isEmpty(amount)) {
        balanceView.setText(String.format("账户总额:%s元", amount));
      }
    } else {
      states.set(position, "show");
      // 隐藏状态下
      eyeView.setImageDrawable(ResourceUtil.getDrawable(c, R.drawable.icon_eye_close));
      // 隐藏真钱
      balanceView.setText("账户总额:******");
    }
  }

  /**
   * Records the flag on the first profile card whose number equals the page's card number; without
   * a profile or card list nothing happens.
   */
  private void updateCardBalanceHidden(String id, String balanceHidden) {
    AccountBalanceSummary profile = UserManager.getInstance().getProfile();
    if (profile == null || profile.getCard_list() == null) {
      return;
    }
    for (CardInfo card : profile.getCard_list()) {
      if (id.equals(card.getCardNo())) {
        card.setBalance_hidden(balanceHidden);
        break;
      }
    }
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // The emptied slot makes the next instantiateItem inflate a fresh view, and the flag restarts
    // at "show" unless the item's detail sets it.
    container.removeView((View) object);
    if (views.size() > position) {
      views.set(position, null);
    }
    if (states.size() > position) {
      states.set(position, "show");
    }
  }

  // 检测当前是否改变
  private boolean checkCountChanged() {
    // A changed count clears both caches so every page is rebuilt from scratch.
    if (lastCount != items.size()) {
      lastCount = items.size();
      views.clear();
      states.clear();
      return true;
    }
    return false;
  }

  @Override
  public void notifyDataSetChanged() {
    // With the same count, cached pages are rebound in place instead of recreated.
    if (checkCountChanged()) {
      super.notifyDataSetChanged();
    } else {
      try {
        for (int i = 0, count = views.size(); i < count; i++) {
          // A slot emptied by destroyItem is null here; the exception this raises is caught below
          // and becomes a full refresh.
          ViewHolder holder = (ViewHolder) views.get(i).getTag();
          if (holder != null) {
            // A shown card page holds the opposite of the shown flag, so restore the shown one before rebinding.
            if (holder.cardLayout.getVisibility() == View.VISIBLE) {
              // Example: a page showing its balance stores "hide", which flips to "show", so
              // rebinding shows it again and stores "hide".
              states.set(i, "show".equals(states.get(i)) ? "hide" : "show");
            }
            bindViewHolder(holder, items.get(i), i);
          } else {
            // A view without a holder triggers a full refresh while the loop carries on.
            super.notifyDataSetChanged();
          }
        }
      } catch (Exception e) {
        super.notifyDataSetChanged();
      }
    }
  }

  @Override
  public int getItemPosition(Object object) {
    // Reporting every page as changed makes a full refresh destroy and recreate all pages.
    return POSITION_NONE;
  }

  public void setListener(CardActionListener listener) {
    this.listener = listener;
  }

  /**
   * 格式化卡号 4位数加空格
   */
  private String formatCardNo(String cardNo) {
    // Inserts a space after each full group of four, counting spaces already added: 19 digits give
    // four groups and spaces at 4, 9, 14 and 19, so 1234567890123456789 becomes "1234 5678 9012
    // 3456 789"; a length divisible by four also ends with a space.
    final int stepAdd = 4;
    int mod = cardNo.length() / stepAdd;
    int addIndex;
    StringBuilder stringBuilder = new StringBuilder(cardNo);
    for (int i = 0; i < mod; i++) {
      addIndex = i * (stepAdd + 1) + stepAdd;
      stringBuilder = stringBuilder.insert(addIndex, " ");
    }
    return stringBuilder.toString();
  }
}

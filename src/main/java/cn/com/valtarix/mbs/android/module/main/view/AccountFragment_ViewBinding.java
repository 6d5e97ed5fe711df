/*
 * Binds the AccountFragment view fields to views looked up by id in the inflated layout, in the
 * ButterKnife binding form. unbind sets the same fields back to null. The base binding handles the
 * inherited fields first and is cleared last, so the fragment's views are valid only between
 * construction and unbind.
 */
package cn.com.valtarix.mbs.android.module.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.valtarix.mbs.android.base.BaseFragment_ViewBinding;

import com.valtarix.mbs.R;
import com.brinevik.mbank.app.android.myview.ViewPager;

public class AccountFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set in the constructor and cleared in unbind; null marks the bindings as already cleared.
   */
  private AccountFragment fragment;

  public AccountFragment_ViewBinding(AccountFragment fragment, View source) {
    // Runs first so the title bar and other inherited views exist before the fragment's own fields
    // are filled.
    super(fragment, source);

    this.fragment = fragment;

    // findRequiredViewAsType fails with an error naming the quoted field when the id is missing or
    // the view has a different type.
    fragment.linearAddChargeCard = Utils.findRequiredViewAsType(source, R.id.linearlyt_add_charge_card, "field 'linearAddChargeCard'", LinearLayout.class);
    fragment.addChargeCardNum = Utils.findRequiredViewAsType(source, R.id.tv_add_charge_card_number, "field 'addChargeCardNum'", TextView.class);
    fragment.addChargeCard = Utils.findRequiredViewAsType(source, R.id.tv_add_charge_card, "field 'addChargeCard'", TextView.class);
    fragment.pullOut = Utils.findRequiredViewAsType(source, R.id.pull_out, "field 'pullOut'", RelativeLayout.class);
    fragment.pullIn = Utils.findRequiredViewAsType(source, R.id.pull_in, "field 'pullIn'", RelativeLayout.class);
    fragment.setTransaction = Utils.findRequiredViewAsType(source, R.id.transaction_set, "field 'setTransaction'", RelativeLayout.class);
    fragment.transferAccount = Utils.findRequiredViewAsType(source, R.id.transfer_account, "field 'transferAccount'", RelativeLayout.class);
    fragment.transactionHistory = Utils.findRequiredViewAsType(source, R.id.transaction_history, "field 'transactionHistory'", RelativeLayout.class);
    fragment.iv_pot_first = Utils.findRequiredViewAsType(source, R.id.iv_pot_first, "field 'iv_pot_first'", ImageView.class);
    fragment.iv_pot_center = Utils.findRequiredViewAsType(source, R.id.iv_pot_center, "field 'iv_pot_center'", ImageView.class);
    fragment.iv_pot_end = Utils.findRequiredViewAsType(source, R.id.iv_pot_end, "field 'iv_pot_end'", ImageView.class);
    fragment.transferAccountHint = Utils.findRequiredViewAsType(source, R.id.tv_hint_transfer_account, "field 'transferAccountHint'", TextView.class);
    fragment.pullInHint = Utils.findRequiredViewAsType(source, R.id.tv_hint_pull_in, "field 'pullInHint'", TextView.class);
    fragment.pullOutHint = Utils.findRequiredViewAsType(source, R.id.tv_hint_pull_out, "field 'pullOutHint'", TextView.class);
    fragment.transactionHint = Utils.findRequiredViewAsType(source, R.id.tv_hint_transaction_history, "field 'transactionHint'", TextView.class);
    fragment.transactionSetHint = Utils.findRequiredViewAsType(source, R.id.tv_hint_transaction_set, "field 'transactionSetHint'", TextView.class);
    // The layout view must be the ViewPager class imported above for this cast to succeed.
    fragment.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    AccountFragment fragment = this.fragment;
    // A second unbind throws instead of clearing the fields again.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    // Every field bound in the constructor is set to null here, so the fragment must not touch
    // these views after unbind.
    fragment.linearAddChargeCard = null;
    fragment.addChargeCardNum = null;
    fragment.addChargeCard = null;
    fragment.pullOut = null;
    fragment.pullIn = null;
    fragment.setTransaction = null;
    fragment.transferAccount = null;
    fragment.transactionHistory = null;
    fragment.iv_pot_first = null;
    fragment.iv_pot_center = null;
    fragment.iv_pot_end = null;
    fragment.transferAccountHint = null;
    fragment.pullInHint = null;
    fragment.pullOutHint = null;
    fragment.transactionHint = null;
    fragment.transactionSetHint = null;
    fragment.mViewPager = null;

    // Runs last, matching the constructor's order in reverse.
    super.unbind();
  }
}

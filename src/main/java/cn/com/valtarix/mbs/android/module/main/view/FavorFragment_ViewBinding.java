/*
 * Fills FavorFragment's balance header, login and share layouts, product and banner lists and
 * pull-to-refresh scroll view from a source view, and nulls them again on unbind. The constructor
 * lets the base binding set the fields BaseFragment declares first, then looks up each of this
 * fragment's views in source. unbind reverses this, clearing this class's fields before handing
 * over to the base unbind, and it may run only once per binding.
 */
package cn.com.valtarix.mbs.android.module.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.valtarix.mbs.android.base.BaseFragment_ViewBinding;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valtarix.mbs.R;
import com.brinevik.mbank.app.android.view.MyListView;

public class FavorFragment_ViewBinding extends BaseFragment_ViewBinding {
  private FavorFragment target;

  public FavorFragment_ViewBinding(FavorFragment target, View source) {
    super(target, source);

    // target doubles as the bound marker that unbind checks and clears.
    this.target = target;

    // Each lookup throws if the ID is absent from source or the view is not of the requested type,
    // so every view the fragment uses must exist in the layout; the quoted field name only labels
    // that error.
    target.allProperty = Utils.findRequiredViewAsType(source, R.id.tv_account_all_property, "field 'allProperty'", TextView.class);
    target.allPropertyText = Utils.findRequiredViewAsType(source, R.id.tv_account_all_property_text, "field 'allPropertyText'", TextView.class);
    target.eyeShow = Utils.findRequiredViewAsType(source, R.id.iv_favor_fragment_eye_show, "field 'eyeShow'", ImageView.class);
    target.tvFinanceSave = Utils.findRequiredViewAsType(source, R.id.tv_finance_savings, "field 'tvFinanceSave'", TextView.class);
    target.loginAdvShow = Utils.findRequiredViewAsType(source, R.id.lyt_login_adv_show, "field 'loginAdvShow'", RelativeLayout.class);
    target.allProperty1 = Utils.findRequiredViewAsType(source, R.id.tv_account_all_property1, "field 'allProperty1'", TextView.class);
    target.allPropertyText1 = Utils.findRequiredViewAsType(source, R.id.tv_account_all_property_text1, "field 'allPropertyText1'", TextView.class);
    target.eyeShow1 = Utils.findRequiredViewAsType(source, R.id.iv_favor_fragment_eye_show1, "field 'eyeShow1'", ImageView.class);
    target.tvFinanceSave1 = Utils.findRequiredViewAsType(source, R.id.tv_finance_savings1, "field 'tvFinanceSave1'", TextView.class);
    target.loginAdvShow1 = Utils.findRequiredViewAsType(source, R.id.lyt_login_adv_show1, "field 'loginAdvShow1'", RelativeLayout.class);
    target.tvUnloginOnebank = Utils.findRequiredViewAsType(source, R.id.tv_unlogin_onebank, "field 'tvUnloginOnebank'", ImageView.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_unlogin_to_login, "field 'tvLogin'", TextView.class);
    target.tvUnloginOnebank1 = Utils.findRequiredViewAsType(source, R.id.tv_unlogin_onebank1, "field 'tvUnloginOnebank1'", ImageView.class);
    target.tvLogin1 = Utils.findRequiredViewAsType(source, R.id.tv_unlogin_to_login1, "field 'tvLogin1'", TextView.class);
    target.unLoginAdvShow1 = Utils.findRequiredViewAsType(source, R.id.lyt_unlogin_adv_show1, "field 'unLoginAdvShow1'", RelativeLayout.class);
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.lyt_login_adv_show_weChatShareFlag, "field 'tvShare'", ImageView.class);
    target.weChatShareFlag_layout = Utils.findRequiredViewAsType(source, R.id.weChatShareFlag_layout, "field 'weChatShareFlag_layout'", LinearLayout.class);
    target.unLoginAdvShow = Utils.findRequiredViewAsType(source, R.id.lyt_unlogin_adv_show, "field 'unLoginAdvShow'", RelativeLayout.class);
    target.lvRecoProducts = Utils.findRequiredViewAsType(source, R.id.lvRecoProducts, "field 'lvRecoProducts'", MyListView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.fragment_list_activities_show, "field 'listView'", MyListView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview_pull_refresh, "field 'scrollView'", PullToRefreshScrollView.class);
  }

  @Override
  public void unbind() {
    FavorFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so code such as onClick, refreshLoginState
    // or showSummary must not run on this fragment once unbind has completed.
    target.allProperty = null;
    target.allPropertyText = null;
    target.eyeShow = null;
    target.tvFinanceSave = null;
    target.loginAdvShow = null;
    target.allProperty1 = null;
    target.allPropertyText1 = null;
    target.eyeShow1 = null;
    target.tvFinanceSave1 = null;
    target.loginAdvShow1 = null;
    target.tvUnloginOnebank = null;
    target.tvLogin = null;
    target.tvUnloginOnebank1 = null;
    target.tvLogin1 = null;
    target.unLoginAdvShow1 = null;
    target.tvShare = null;
    target.weChatShareFlag_layout = null;
    target.unLoginAdvShow = null;
    target.lvRecoProducts = null;
    target.listView = null;
    target.scrollView = null;

    // Base fields are released last, the reverse of the constructor, which binds them first.
    super.unbind();
  }
}

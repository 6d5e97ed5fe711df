/*
 * Binds UserView's nine annotated fields to views in the inflated layout. Each lookup throws,
 * naming the field, if the id is missing or the view has the wrong type. No click listeners are
 * set here, since UserView attaches its own in bindClickListeners. unbind nulls every field once
 * and throws if called a second time.
 */
package cn.com.valtarix.mbs.android.module.slidebar.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtarix.mbs.R;
import com.brinevik.mbank.app.android.widget.CircleImageView;

public class UserView_ViewBinding implements Unbinder {
  private UserView target;

  public UserView_ViewBinding(UserView target, View source) {
    this.target = target;

    // findRequiredViewAsType both finds and casts, so the view under iv_header must be a
    // CircleImageView to match the field.
    target.iconImage = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'iconImage'", CircleImageView.class);
    target.tvMessageNum = Utils.findRequiredViewAsType(source, R.id.tv_messageNum, "field 'tvMessageNum'", TextView.class);
    target.frameLayoutMes = Utils.findRequiredViewAsType(source, R.id.frameLyt_mes, "field 'frameLayoutMes'", FrameLayout.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", LinearLayout.class);
    target.messageLine = Utils.findRequiredViewAsType(source, R.id.message_line, "field 'messageLine'", TextView.class);
    target.loginOut = Utils.findRequiredViewAsType(source, R.id.login_out, "field 'loginOut'", TextView.class);
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tvShare, "field 'tvShare'", TextView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", LinearLayout.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'userName'", TextView.class);
  }

  @Override
  public void unbind() {
    UserView target = this.target;
    // target is nulled on the first call, so repeating unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases UserView's references to the layout's views even while the
    // UserView object itself stays alive.
    target.iconImage = null;
    target.tvMessageNum = null;
    target.frameLayoutMes = null;
    target.message = null;
    target.messageLine = null;
    target.loginOut = null;
    target.tvShare = null;
    target.share = null;
    target.userName = null;
  }
}

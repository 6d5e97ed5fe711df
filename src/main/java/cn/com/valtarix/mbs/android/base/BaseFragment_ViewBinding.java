/*
 * Fills BaseFragment's title-bar view fields by looking up each id in the given root view and
 * casting it to the field's type. unbind sets the fields back to null and forgets the fragment.
 * BaseFragment.onDestroyView calls unbind through the unbinder it keeps from initViews.
 */
package cn.com.valtarix.mbs.android.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.valtarix.mbs.R;
import com.brinevik.mbank.app.android.widget.CircleImageView;

public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  public BaseFragment_ViewBinding(BaseFragment target, View source) {
    this.target = target;

    // Each lookup is required. The quoted field description names the field in the error raised
    // when the id is missing or has another type.
    target.rlTitleBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rlTitleBar, "field 'rlTitleBar'", RelativeLayout.class);
    target.flAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.flAvatar, "field 'flAvatar'", FrameLayout.class);
    target.civAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.civAvatar, "field 'civAvatar'", CircleImageView.class);
    target.flMsg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.flMsg, "field 'flMsg'", FrameLayout.class);
    target.tvMsgNum = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvMsgNum, "field 'tvMsgNum'", TextView.class);
    target.tvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivSetting = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivSetting, "field 'ivSetting'", ImageView.class);
    target.ivServicePhone = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivServicePhone, "field 'ivServicePhone'", ImageView.class);
  }

  @Override
  public void unbind() {
    BaseFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlTitleBar = null;
    target.flAvatar = null;
    target.civAvatar = null;
    target.flMsg = null;
    target.tvMsgNum = null;
    target.tvTitle = null;
    target.ivSetting = null;
    target.ivServicePhone = null;
  }
}

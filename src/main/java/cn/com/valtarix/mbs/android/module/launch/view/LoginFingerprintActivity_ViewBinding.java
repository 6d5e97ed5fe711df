/*
 * Binds the four annotated views of LoginFingerprintActivity from a root view when constructed,
 * and unbind sets them back to null.
 */
package cn.com.valtarix.mbs.android.module.launch.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtarix.mbs.R;
import com.brinevik.mbank.app.android.widget.CircleImageView;

public class LoginFingerprintActivity_ViewBinding implements Unbinder {
  private LoginFingerprintActivity target;

  public LoginFingerprintActivity_ViewBinding(LoginFingerprintActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type; the quoted
    // field name appears in that error.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_normal_tv_title, "field 'titleText'", TextView.class);
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", CircleImageView.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", TextView.class);
    target.showFinger = Utils.findRequiredViewAsType(source, R.id.tv_finger_login_show, "field 'showFinger'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginFingerprintActivity target = this.target;
    // Unbinding works once only: target is nulled here, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.userIcon = null;
    target.account = null;
    target.showFinger = null;
  }
}

/*
 * Connects LoginActivity's eight view fields to views found by id in the given root view, and
 * clears them again on unbind. findRequiredViewAsType throws if an id is missing or has the wrong
 * type, so the layout must contain every listed id. The password field must be a YTSafeEditText
 * and the avatar a CircleImageView, matching the field types in the activity.
 */
package cn.com.valtarix.mbs.android.module.launch.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtarix.mbs.R;
import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.mbank.app.android.widget.CircleImageView;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        target.ibClose = Utils.findRequiredViewAsType(source, R.id.ib_close, "field 'ibClose'", ImageButton.class);
        target.phoneNum = Utils.findRequiredViewAsType(source, R.id.edittext_phononumber, "field 'phoneNum'", EditText.class);
        target.pwd = Utils.findRequiredViewAsType(source, R.id.edittext_pwd, "field 'pwd'", YTSafeEditText.class);
        target.regist = Utils.findRequiredViewAsType(source, R.id.tv_regist, "field 'regist'", TextView.class);
        target.forgetPwd = Utils.findRequiredViewAsType(source, R.id.forget_pwd, "field 'forgetPwd'", TextView.class);
        target.userLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'userLogin'", Button.class);
        target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", CircleImageView.class);
        target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws here, because the target reference is cleared before the fields
        // are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ibClose = null;
        target.phoneNum = null;
        target.pwd = null;
        target.regist = null;
        target.forgetPwd = null;
        target.userLogin = null;
        target.userIcon = null;
        target.account = null;
    }
}

/*
 * Connects LockShowActivity's view fields to views found by id in the given root view, and later
 * clears them. The constructor looks up every field with findRequiredViewAsType, which throws if
 * an id is missing or has the wrong type. unbind nulls the same fields and drops the target. A
 * second unbind throws because the target is already gone.
 */
package cn.com.valtarix.mbs.android.module.launch.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtarix.mbs.R;
import com.brinevik.android.widget.gesturelock.LockPatternView;

public class LockShowActivity_ViewBinding implements Unbinder {
    private LockShowActivity target;

    public LockShowActivity_ViewBinding(LockShowActivity target, View source) {
        this.target = target;

        target.tvBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'tvBack'", ImageView.class);
        target.tvInputTip = Utils.findRequiredViewAsType(source, R.id.tvInputTip, "field 'tvInputTip'", TextView.class);
        target.lpvPassword = Utils.findRequiredViewAsType(source, R.id.lpvPassword, "field 'lpvPassword'", LockPatternView.class);
        target.forgetAccount = Utils.findRequiredViewAsType(source, R.id.textView_no_username, "field 'forgetAccount'", TextView.class);
        target.changeLogin = Utils.findRequiredViewAsType(source, R.id.textView_cut_login_style, "field 'changeLogin'", TextView.class);
    }

    @Override
    public void unbind() {
        LockShowActivity target = this.target;
        // Guards against a double unbind; the target is cleared before the fields so a repeat call
        // fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvInputTip = null;
        target.lpvPassword = null;
        target.forgetAccount = null;
        target.changeLogin = null;
    }
}

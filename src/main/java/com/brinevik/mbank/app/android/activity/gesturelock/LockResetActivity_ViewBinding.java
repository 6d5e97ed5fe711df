/*
 * Looks up the layout's pattern view and tip text and assigns them to a LockResetActivity's
 * fields. findRequiredViewAsType throws when an id is missing or has another type. unbind nulls
 * both fields again.
 */
package com.brinevik.mbank.app.android.activity.gesturelock;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinevik.android.widget.gesturelock.LockPatternView;
import com.brinevik.mbank.app.R;

/**
 * LockResetActivity视图绑定类
 */
public class LockResetActivity_ViewBinding implements Unbinder {
    private LockResetActivity target;

    public LockResetActivity_ViewBinding(LockResetActivity target, View source) {
        this.target = target;

        target.lpvPassword = Utils.findRequiredViewAsType(source, R.id.lpvPassword, "field 'lpvPassword'", LockPatternView.class);
        target.tvInputTip = Utils.findRequiredViewAsType(source, R.id.tvInputTip, "field 'tvInputTip'", TextView.class);
    }

    @Override
    public void unbind() {
        LockResetActivity target = this.target;
        // target is set to null on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lpvPassword = null;
        target.tvInputTip = null;
    }
}

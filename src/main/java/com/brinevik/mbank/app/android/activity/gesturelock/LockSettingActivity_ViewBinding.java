/*
 * Assigns the tip text and both pattern views to a LockSettingActivity's fields. It also routes
 * clicks on the back and ignore views to its onViewClicked. The two clickable views are kept so
 * unbind can detach their listeners. unbind nulls the activity's fields and throws if called a
 * second time.
 */
package com.brinevik.mbank.app.android.activity.gesturelock;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinevik.android.widget.gesturelock.LockPatternView;
import com.brinevik.mbank.app.R;

/**
 * LockSettingActivity视图绑定类
 */
public class LockSettingActivity_ViewBinding implements Unbinder {
    private LockSettingActivity target;

    private View backView;
    private View ignoreView;

    public LockSettingActivity_ViewBinding(LockSettingActivity target, View source) {
        this.target = target;

        target.tvInputTip = Utils.findRequiredViewAsType(source, R.id.tvInputTip, "field 'tvInputTip'", TextView.class);
        target.lpvPassword = Utils.findRequiredViewAsType(source, R.id.lpvPassword, "field 'lpvPassword'", LockPatternView.class);
        target.lpvPasswordSmall = Utils.findRequiredViewAsType(source, R.id.lpvPasswordSmall, "field 'lpvPasswordSmall'", LockPatternView.class);
        // One local is reused for both clickable views. findRequiredView throws, naming
        // onViewClicked, when either id is absent from the layout.
        View view;
        view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        backView = view;
        // DebouncingOnClickListener filters quick repeated clicks, so a double tap does not run
        // onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ignore, "method 'onViewClicked'");
        ignoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        LockSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvInputTip = null;
        target.lpvPassword = null;
        target.lpvPasswordSmall = null;

        // Listeners are removed before the stored views are dropped, so the views no longer call
        // into the unbound activity.
        backView.setOnClickListener(null);
        backView = null;
        ignoreView.setOnClickListener(null);
        ignoreView = null;
    }
}

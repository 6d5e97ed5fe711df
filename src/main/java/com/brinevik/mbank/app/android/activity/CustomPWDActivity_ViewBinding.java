/*
 * Binds CustomPWDActivity's btnSet and tvTitle fields to views found in a source view, and routes
 * clicks on btn_pwd and title_normal_tv_back to onViewClicked, which tells them apart by ID. The
 * two clicked views are kept so unbind can remove their listeners; unbind clears everything once
 * and throws IllegalStateException on a second call.
 */
package com.brinevik.mbank.app.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinevik.mbank.app.R;

public class CustomPWDActivity_ViewBinding implements Unbinder {

    private CustomPWDActivity target;

    private View buttonView;
    private View backView;

    public CustomPWDActivity_ViewBinding(final CustomPWDActivity target, View source) {
        this.target = target;

        // Throws when btn_pwd is absent; the description string names the field and method in the
        // message.
        View view = Utils.findRequiredView(source, R.id.btn_pwd, "field 'btnSet' and method 'onViewClicked'");
        target.btnSet = Utils.castView(view, R.id.btn_pwd, "field 'btnSet'", Button.class);
        buttonView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_normal_tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.title_normal_tv_back, "method 'onViewClicked'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        final CustomPWDActivity view = target;
        if (view == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Cleared first so a second unbind fails at the null check.
        target = null;

        view.btnSet = null;
        view.tvTitle = null;

        buttonView.setOnClickListener(null);
        buttonView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}

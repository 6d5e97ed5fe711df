/*
 * Wires the title bar's back view to the activity's onClick(View) through a debouncing listener,
 * and on unbind removes that listener and drops both references so the view no longer reaches the
 * activity.
 */
package com.brinevik.mbank.app.android.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinevik.mbank.app.R;

public class DetailsMessageActivity_ViewBinding implements Unbinder {
  private DetailsMessageActivity target;

  private View clickView;

  public DetailsMessageActivity_ViewBinding(final DetailsMessageActivity target, View source) {
    this.target = target;

    View view;
    // Binding fails at once if the layout has no back view.
    view = Utils.findRequiredView(source, R.id.title_normal_tv_back, "method 'onClick'");
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}

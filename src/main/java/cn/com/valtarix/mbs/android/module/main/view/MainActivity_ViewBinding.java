/*
 * Connects MainActivity's annotated view fields to views found in the inflated layout, and clears
 * them again on unbind. The constructor fills all six fields from the source view. unbind nulls
 * them and drops the activity reference, so it can run only once.
 */
package cn.com.valtarix.mbs.android.module.main.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtarix.mbs.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Each lookup fails with an exception when its id is missing, and the typed lookups also fail
   * when the view is of the wrong class.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.rbTabFavor = Utils.findRequiredViewAsType(source, R.id.rbTabFavor, "field 'rbTabFavor'", RadioButton.class);
    target.rbTabDeposit = Utils.findRequiredViewAsType(source, R.id.rbTabDeposit, "field 'rbTabDeposit'", RadioButton.class);
    target.rbTabLoan = Utils.findRequiredViewAsType(source, R.id.rbTabLoan, "field 'rbTabLoan'", RadioButton.class);
    target.rbTabAccount = Utils.findRequiredViewAsType(source, R.id.rbTabAccount, "field 'rbTabAccount'", RadioButton.class);
    target.rGroup = Utils.findRequiredViewAsType(source, R.id.rgTab, "field 'rGroup'", RadioGroup.class);
    target.viewFilter = Utils.findRequiredView(source, R.id.view_filter, "field 'viewFilter'");
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call finds the target already cleared and throws, because the reference is nulled
    // on the first pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbTabFavor = null;
    target.rbTabDeposit = null;
    target.rbTabLoan = null;
    target.rbTabAccount = null;
    target.rGroup = null;
    target.viewFilter = null;
  }
}

package cn.com.valtarix.mbs.android.module.main.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.a.b;

import com.valtarix.mbs.R;

/**
 * Fills MainActivity's view fields from the layout. rGroup is looked up by the id rgTab.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.rbTabFavor = b.a(source, R.id.rbTabFavor, "field 'rbTabFavor'", RadioButton.class);
    target.rbTabDeposit = b.a(source, R.id.rbTabDeposit, "field 'rbTabDeposit'", RadioButton.class);
    target.rbTabLoan = b.a(source, R.id.rbTabLoan, "field 'rbTabLoan'", RadioButton.class);
    target.rbTabAccount = b.a(source, R.id.rbTabAccount, "field 'rbTabAccount'", RadioButton.class);
    target.rGroup = b.a(source, R.id.rgTab, "field 'rGroup'", RadioGroup.class);
    target.viewFilter = b.a(source, R.id.view_filter, "field 'viewFilter'");
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // unbind may run only once. A second call throws because the target was already cleared.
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

/*
 * Binds MessageCenterActivity's fields to views in its layout and attaches the back button's click
 * handler. The constructor looks up four required views by id and assigns them to the activity's
 * fields. It also attaches a debouncing listener that calls onViewClicked. unbind undoes all of
 * this once and throws if it is called again.
 */
package cn.com.valtarix.mbs.android.module.slidebar.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valtarix.mbs.R;

public class MessageCenterActivity_ViewBinding implements Unbinder {
  private MessageCenterActivity target;

  private View backView;

  public MessageCenterActivity_ViewBinding(final MessageCenterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the text names the field and
    // method so the error points at the binding.
    view = Utils.findRequiredView(source, R.id.title_normal_tv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.title_normal_tv_back, "field 'ivBack'", TextView.class);
    backView = view;
    // The debouncing listener ignores rapid repeat taps, so finish is not triggered several times
    // in a burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_normal_tv_title, "field 'tvTitle'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_listview, "field 'listview'", PullToRefreshListView.class);
    target.tvNoMsg = Utils.findRequiredViewAsType(source, R.id.tv_no_message, "field 'tvNoMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageCenterActivity target = this.target;
    // target is nulled on the first call, so a second unbind fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.listview = null;
    target.tvNoMsg = null;

    // Removing the listener drops the anonymous class's reference to the activity held by the
    // view.
    backView.setOnClickListener(null);
    backView = null;
  }
}

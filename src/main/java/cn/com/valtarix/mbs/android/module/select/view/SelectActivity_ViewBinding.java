/*
 * Binds the select layout to SelectActivity. It looks up the parent layout and the three buttons
 * by id, throwing if any is missing, and routes clicks on all three to onViewClicked through
 * debouncing listeners. unbind clears the activity's field and every listener so the views no
 * longer reference the activity.
 */
package cn.com.valtarix.mbs.android.module.select.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtarix.mbs.R;

/**
 * Provides unbinding from instances of {@link SelectActivity}
 */
public class SelectActivity_ViewBinding implements Unbinder {
  private SelectActivity target;

  private View openCameraView;

  private View openAlbumView;

  private View cancelView;

  public SelectActivity_ViewBinding(final SelectActivity target, View source) {
    this.target = target;

    target.parent = Utils.findRequiredViewAsType(source, R.id.test, "field 'parent'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.openCamera, "method 'onViewClicked'");
    openCameraView = view;
    // Debouncing keeps a burst of taps from running onViewClicked more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.openAlbum, "method 'onViewClicked'");
    openAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SelectActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parent = null;

    openCameraView.setOnClickListener(null);
    openCameraView = null;
    openAlbumView.setOnClickListener(null);
    openAlbumView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}

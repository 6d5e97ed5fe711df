/*
 * Binds the title, back and list views of ActivationActivity by id when constructed, failing if a
 * required view is missing, and unbind releases all three.
 */
package cn.com.valtarix.mbs.android.module.activation.view;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtarix.mbs.R;

public class ActivationActivity_ViewBinding implements Unbinder {

    private ActivationActivity target;

    public ActivationActivity_ViewBinding(ActivationActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_normal_tv_title, "field 'tvTitle'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.title_normal_tv_back, "field 'ivBack'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listview_add_charge_card, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        ActivationActivity target = this.target;
        // A second unbind throws, because the target is cleared before the fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.ivBack = null;
        target.listView = null;
    }
}

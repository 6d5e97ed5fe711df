/*
 * Binds the pager and dot container of GuideActivity by id, failing if either is missing, and
 * unbind nulls both fields.
 */
package cn.com.valtarix.mbs.android.module.guide.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtarix.mbs.R;

public class GuideActivity_ViewBinding implements Unbinder {

    private GuideActivity target;
    public GuideActivity_ViewBinding(GuideActivity target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.welcome_guide_viewpager, "field 'viewPager'", ViewPager.class);
        target.vgDots = Utils.findRequiredViewAsType(source, R.id.welcome_guide_ll_dots, "field 'vgDots'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        GuideActivity target = this.target;
        // Unbinding twice throws, because the target reference is cleared first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.vgDots = null;
    }
}

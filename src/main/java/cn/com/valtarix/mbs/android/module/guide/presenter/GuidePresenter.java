/*
 * Keeps the settings view cast to BaseActivity and adds nothing to the base presenter; a view that
 * is not a BaseActivity makes the constructor throw.
 */
package cn.com.valtarix.mbs.android.module.guide.presenter;

import cn.com.valtarix.mbs.android.base.BaseActivity;
import cn.com.valtarix.mbs.android.contract.SettingContract;

/**
 * 引导页面Presenter
 */

public class GuidePresenter extends SettingContract.SettingPresenter {
    private BaseActivity activity;

    public GuidePresenter(SettingContract.SettingView settingView) {
        super(settingView);
        activity = (BaseActivity) settingView;
    }

}

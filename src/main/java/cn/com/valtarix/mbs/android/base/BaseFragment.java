/*
 * Base class for fragments hosted by BaseFragmentActivity that share a title bar with an avatar, a
 * message badge, settings and a service phone icon. initViews binds those views through
 * ButterKnife and keeps the host as a TaskCallback. initListeners sends avatar taps to that
 * callback and phone taps to a dialog. initData prepares the image options that avatar loading
 * needs. On each resume, a logged-in user's hidden-balance setting is queried through the
 * presenter. Navigation, login and messages are forwarded to the hosting activity.
 */
package cn.com.valtarix.mbs.android.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.valtarix.mbs.android.base.presenter.BasePresenter;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;

import com.valtarix.mbs.R;
import com.brinevik.android.fragment.BaseFragment2;
import com.brinevik.image.loader.DisplayOptions;
import com.brinevik.image.loader.ImageLoader;
import com.brinevik.image.loader.option.ImageScaleType;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.callback.TaskCallback;
import com.brinevik.mbank.app.android.widget.MessageDialogs;
import com.brinevik.mbank.app.android.widget.CircleImageView;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.utils.PrefsUtils;

public abstract class BaseFragment<P extends BasePresenter> extends BaseFragment2 implements View2 {
    /**
     * Set in onAttach. The context must be a BaseFragmentActivity, otherwise the cast throws.
     */
    protected BaseFragmentActivity activity;
    // 头像加载的配置参数
    protected DisplayOptions.Builder imageOptions;
    /**
     * These views are filled in initViews and set back to null by the unbinder in onDestroyView.
     */
    @BindView(R.id.rlTitleBar)
    protected RelativeLayout rlTitleBar;
    @BindView(R.id.flAvatar)
    protected FrameLayout flAvatar;
    @BindView(R.id.flMsg)
    protected FrameLayout flMsg;
    @BindView(R.id.tvMsgNum)
    protected TextView tvMsgNum;
    @BindView(R.id.tvTitle)
    protected TextView tvTitle;
    @BindView(R.id.ivSetting)
    protected ImageView ivSetting;
    @BindView(R.id.ivServicePhone)
    protected ImageView ivServicePhone;
    @BindView(R.id.civAvatar)
    protected CircleImageView civAvatar;
    protected P presenter;
    /**
     * The host seen as a TaskCallback. Avatar taps call its onComplete.
     */
    protected TaskCallback contentPresenter;
    private Unbinder unbinder;

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void initViews() {
        // The host must implement TaskCallback, otherwise a ClassCastException is thrown here.
        contentPresenter = (TaskCallback) host;
        unbinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public void initListeners() {
        flAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPresenter.onComplete();
            }
        });
        ivServicePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showServicePhoneDialog();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach, so the field is already set for anything that call
        // triggers.
        activity = (BaseFragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void initData() {
        imageOptions = new DisplayOptions.Builder();
        imageOptions.resetViewBeforeLoading(false);
        imageOptions.cacheInMemory(true);
        imageOptions.cacheOnDisk(true);
        // ARGB_4444 uses two bytes per pixel instead of the four of ARGB_8888, which halves the
        // memory an avatar takes.
        imageOptions.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_4444);
    }

    @Override
    public void onResume() {
        Logger.debug("BaseFragment", "onResume-menufragment");
        // The query runs only when a user is logged in and a presenter exists, so logged-out
        // screens send no request.
        if (UserManager.getInstance().isLoggedIn() && presenter != null) {
            presenter.queryHideBalance("all", "query", "");
        }
        if (host instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) host;
            if (mainActivity.getUserView() != null) {
                Logger.debug("BaseFragment", "setRefreshMessageShow");
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set in initViews. If initViews never ran, this call throws
        // NullPointerException.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }

        super.onDestroy();
    }

    public void refreshAvatar() {
        loadAvatar(civAvatar);
    }


    /**
     * initData must have run first, or imageOptions is null. Each call builds fresh options from
     * the shared builder. A logged-in user gets the address stored under UP_URL_NAME, which
     * BaseFragmentActivity.restartWith clears.
     */
    private void loadAvatar(ImageView civAvatar) {
        if (UserManager.getInstance().isLoggedIn()) {
            String userName1 = PrefsUtils.getStringOrDefault("UP_URL_NAME", "");
            ImageLoader.getInstance().displayImage(userName1, civAvatar, imageOptions.build());
        } else {
            ImageLoader.getInstance().displayImage("", civAvatar, imageOptions.build());
        }
    }

    public void updateMsgBadge() {
        if (host instanceof MainActivity) {
            // Example: a logged-in user with currentPage 2 sees the badge container, while
            // currentPage 0 or a logged-out user hides it. Hosts other than MainActivity leave the
            // visibility unchanged.
            if (UserManager.getInstance().isLoggedIn() && ((MainActivity) host).currentPage > 0) {
                flMsg.setVisibility(View.VISIBLE);
            } else {
                flMsg.setVisibility(View.GONE);
            }
        }
    }

    protected void showServicePhoneDialog() {
        // The arguments are the phone-number text, the working-hours text, then the cancel and
        // call-now labels, all read from the host's resources.
        MessageDialogs.show(host, host.getString(R.string.dialog_show_phone_num), host.getString(R.string.dialog_show_work_time),
                host.getString(R.string.dialog_show_cancel), host.getString(R.string.dialog_show_call_now));
    }


    public void openWebPageWithTag(String url, String openMode) {
        activity.openWebPageWithTag(url, openMode);
    }

    public void openWebPage(String url) {
        // An empty tag makes the activity leave PAGE_TAG out of the web page bundle.
        openWebPageWithTag(url, "");
    }

    public void gotoLogin() {
        activity.gotoLogin();
    }

    public void showMessage(String msg) {
        activity.showMessage(msg);
    }

}

/*
 * Hosts the four bottom tabs and a sliding side menu that holds the user panel. initViews sets up
 * the menu and tab listeners, and initData creates the presenter and the four fragment instances
 * and shows the favor tab. Every tab switch goes through onClick, whether it comes from a tap,
 * from reloadTabs, from selectTab or from onNewIntent. Login state from UserManager decides the
 * user panel's state on each resume and decides whether the head image is downloaded. After a
 * download succeeds, the image path is saved and both the panel and the current fragment are
 * refreshed.
 */
package cn.com.valtarix.mbs.android.module.main.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import cn.com.valtarix.mbs.android.base.BaseFragment;
import cn.com.valtarix.mbs.android.base.BaseFragmentActivity;
import cn.com.valtarix.mbs.android.contract.OptionContract;
import cn.com.valtarix.mbs.android.module.main.presenter.MainPresenter;
import cn.com.valtarix.mbs.android.module.slidebar.SlidebarView;
import cn.com.valtarix.mbs.android.module.slidebar.view.UserView;
import cn.com.valtarix.mbs.util.ImageCache;
import cn.com.valtarix.mbs.util.ScreenUtils;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.valtarix.mbs.R;
import com.brinevik.net.UrlHelper;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.callback.TaskCallback;
import com.brinevik.mbank.app.android.model.PushMessage;
import com.brinevik.mbank.app.android.session.SessionInfo;
import com.brinevik.mbank.app.flow.fingerprint.FingerprintHelper;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.PrefsUtils;

import java.util.List;

public class MainActivity extends BaseFragmentActivity<MainPresenter> implements
		View.OnClickListener, OptionContract.OptionView, UserView.MessageCountListener, SlidingMenu.c, TaskCallback {

	@BindView(R.id.rbTabFavor) RadioButton rbTabFavor;
	@BindView(R.id.rbTabDeposit) RadioButton rbTabDeposit;
	@BindView(R.id.rbTabLoan) RadioButton rbTabLoan;
	@BindView(R.id.rbTabAccount) RadioButton rbTabAccount;
	@BindView(R.id.rgTab) RadioGroup rGroup;
	@BindView(R.id.view_filter) View viewFilter;

	private SlidingMenu slidingMenu;
	private UserView userView;

	private FavorFragment favorFragment;
	private DepositFragment depositFragment;
	private AccountFragment accountFragment;
	private LoanFragment loanFragment;

	/**
	 * Holds the latest count reported through onMessageCountChanged.
	 */
	public int currentPage;

	public PushMessage pushMessage = null;
	public String pageUrl = "";
	public int selectedTab;

	@Override
	protected int getLayoutId() {
		return R.layout.main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();

		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(0);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setTouchmodeMarginThreshold(10);
		// Sizes the menu from the screen width; for example, a 1080 px wide screen gives an offset
		// of 216 px.
		slidingMenu.setBehindOffset((int) (ScreenUtils.getScreenWidth(this) * 0.2));
		slidingMenu.setFadeEnabled(false);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.a(this, 1);
		slidingMenu.setOnClosedListener(this);
		// Each scroll report passes the open fraction on to updateFilterAlpha, so the overlay
		// darkens as the menu opens.
		slidingMenu.setOnScrollDistanceListener(new SlidingMenu.f() {
			@Override
			public void a(float percentOpen, int pixelsOffset) {
				updateFilterAlpha(percentOpen);
			}
		});
		rbTabFavor.setOnClickListener(this);
		rbTabDeposit.setOnClickListener(this);
		rbTabLoan.setOnClickListener(this);
		rbTabAccount.setOnClickListener(this);
		// Simulating the click checks the favor radio button and runs the same onClick path that a
		// user tap runs.
		rbTabFavor.performClick();
	}

	@Override
	protected void initData() {
		presenter = new MainPresenter(this);
		PrefsUtils.putString("name_app_version", DeviceInfoUtil.getAppVersionName(this));
		// Old fragments are cleared before new instances are created, so the favor fragment shown
		// next is a fresh instance.
		clearFragments();
		createFragments();
		showFragment(favorFragment, false);

		// 根据系统判断用户设备是否支持指纹功能
		recordFingerprintStatus();
		// The fingerprint state is queried only for a logged-out user who has a non-empty stored
		// ACCOUNT_NO.
		if (!UserManager.getInstance().isLoggedIn() && !TextUtils.isEmpty(PrefsUtils.getStringOrDefault("ACCOUNT_NO", ""))){
			presenter.queryFingerState();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateHeadImage();
		refreshUserView();
	}

	/**
	 * Registered with the user view once, when that view is first created in refreshUserView.
	 */
	private UserView.UserCallback userViewCallback = new UserView.UserCallback() {};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rbTabFavor:
			showFragment(favorFragment, false);
			break;
		case R.id.rbTabDeposit:
			/**
			 * 存款页面，手动配置URL
			 */
			Bundle bundle = new Bundle();
			bundle.putString("URL", UrlHelper.buildUrl("/page/02/0211/021101/main.html"));
			// Arguments are attached only before the fragment has been added, so an instance that
			// is already added keeps the URL it was first given.
			if (!depositFragment.isAdded()) {
				depositFragment.setArguments(bundle);
			}
			showFragment(depositFragment, false);
			break;
		case R.id.rbTabLoan:
			showFragment(loanFragment, false);
			break;
		case R.id.rbTabAccount:
			showFragment(accountFragment, false);
			break;

		default:
			break;
		}
	}

	private void createFragments() {
		favorFragment = new FavorFragment();
		accountFragment = new AccountFragment();
		depositFragment = new DepositFragment();
		loanFragment = new LoanFragment();
	}
	/**
	 * 滑动事件更新背景透明度
	 * */
	private void updateFilterAlpha(float percentOpen) {
		// Scales the open fraction into an alpha of at most 0.8; for example, a half-open menu
		// gives 0.4.
		float alpha = percentOpen * 0.8f;
		viewFilter.setAlpha(alpha);
		// At zero alpha the overlay is removed from layout. The isShown checks avoid repeating a
		// visibility change that has already been made.
		if (alpha <= 0) {
			if (viewFilter.isShown()) {
				viewFilter.setVisibility(View.GONE);
			}
		} else {
			if (!viewFilter.isShown()) {
				viewFilter.setVisibility(View.VISIBLE);
			}
		}
	}

	/**记录设备指纹功能状态*/
	private void recordFingerprintStatus() {
		// Below API 23 the stored flag is always "0". On API 23 and above, any availability value
		// other than 1 stores "1" and a value of 1 stores "0".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (FingerprintHelper.getInstance(this).getAvailability() != 1) {
				PrefsUtils.putString("isOrNotFinger", "1");
				Logger.debug("MainActivity", "1");
			} else {
				PrefsUtils.putString("isOrNotFinger", "0");
				Logger.debug("MainActivity", "0");
			}
		} else {
			PrefsUtils.putString("isOrNotFinger", "0");
			Logger.debug("MainActivity", getString(R.string.log_nonsupport_finger));
		}
	}

	@Override
	public void onBackPressed() {
		if (slidingMenu.c()) {
			slidingMenu.b();
		} else {
			// With no back-stack entries left, a home intent is built and passed with the quit
			// message to showConfirmDialog instead of falling through to the default back
			// handling.
			if (getBackStackCount() == 0) {
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				showConfirmDialog(getString(R.string.dialog_show_quit_app), home, true);
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onComplete() {
		slidingMenu.b();
	}

	public void refreshUserView() {
		// The user view is built and attached to the menu only once. Later calls only update its
		// state.
		if (userView == null) {
			userView = new UserView(this);
			slidingMenu.setMenu(userView.getView());
			userView.setCallback(userViewCallback);
			userView.setCountListener(this);
		}
		// The forced-logout flag is checked only for a logged-in user, which gives three states:
		// LOGOUT, CERT_EXPIRED or LOGIN.
		if (!UserManager.getInstance().isLoggedIn()) {
			userView.onStateChanged(SlidebarView.LoginState.LOGOUT);
		} else {
			if (UserManager.getInstance().isForceLogout()) {
				userView.onStateChanged(SlidebarView.LoginState.CERT_EXPIRED);
			} else {
				userView.onStateChanged(SlidebarView.LoginState.LOGIN);
			}
		}
	}

	@Override
	protected void onFragmentChanged() {
		super.onFragmentChanged();
	}

	/**
	 * Clears the panel's messages and recreates every fragment, then re-clicks whichever tab is
	 * checked so that the new instance for that tab is shown.
	 */
	public void reloadTabs() {
		showViews(null);
		clearFragments();
		createFragments();

		// 重载Fragment后，需要重新点击选中的Tab，刷新它的显示状态
		if (rbTabAccount.isChecked()) {
			rbTabAccount.performClick();
		} else if (rbTabFavor.isChecked()) {
			rbTabFavor.performClick();
		} else if (rbTabDeposit.isChecked()) {
			rbTabDeposit.performClick();
		} else if (rbTabLoan.isChecked()) {
			rbTabLoan.performClick();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onEvent(Object object) {
		super.onEvent(object);

		// Receiving a SessionInfo event runs the same handler as onComplete.
		if (object instanceof SessionInfo) {
			onComplete();// 切换主界面
		}
	}

	@Override
	public void onMessageCountChanged(int count) {
		// The badge refresh reaches the current fragment only when it is a BaseFragment.
		this.currentPage = count;
		if (getCurrentFragment() != null && getCurrentFragment() instanceof BaseFragment) {
			((BaseFragment) getCurrentFragment()).updateMsgBadge();
		}
	}

	@Override
	public void onNoDataLoaded() {
		// 没有数据时不作处理
	}

	public FavorFragment getFavorFragment() {
		return favorFragment;
	}

	public UserView getUserView() {
		return userView;
	}

	public void addIgnoredView(View v) {
		// Null views are skipped; any other view is passed to the sliding menu.
		if (v != null) {
			slidingMenu.a(v);
		}

	}

	private void updateHeadImage() {
		if (UserManager.getInstance().isLoggedIn()) {
			// HEAD_IMG is preferred and is downloaded with type "HEAD". When it is empty,
			// WXHEADIMGID is used with type "CHAT". When both are empty, nothing is downloaded.
			if (TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getHEAD_IMG())) {
				if (!TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getWXHEADIMGID())) {
					downloadHeadImage(UserManager.getInstance().getUserInfo().getWXHEADIMGID(), "CHAT");
				}
			} else {
				downloadHeadImage(UserManager.getInstance().getUserInfo().getHEAD_IMG(), "HEAD");
			}
		}
	}

	private void downloadHeadImage(String headImgId, String type) {
		ImageCache.getInstance().loadImage(getApplicationContext(), headImgId, type, new ImageCache.ImageCallback() {
			@Override
			public void onSuccess(String key, String path) {
				String filePath = "file://" + path;
				PrefsUtils.putString("UP_URL_NAME", filePath);
				PrefsUtils.putString("UP_URL_NAME_LOGIN", filePath);

				// Errors while refreshing the panel or the fragment avatar are logged rather than
				// thrown back into the image callback.
				try {
					userView.refreshUser();
					// 设置当前页面的头像
					if (getCurrentFragment() != null && getCurrentFragment() instanceof BaseFragment) {
						((BaseFragment) getCurrentFragment()).refreshAvatar();
					}
				} catch (Exception e) {
					Logger.error("MainActivity", "setHeadImage: ", e);
				}
			}

			@Override
			public void onFailure(String key, String path) {

			}
		});
	}

	@Override
	public void showViews(List<PushMessage> messageList) {
		userView.setMessages(messageList);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Stores the new intent so that later calls to getIntent return it rather than the
			// launching intent.
			setIntent(intent);
			// A missing TAB_FLAG reads as 0, which selectTab ignores.
			int tab = intent.getIntExtra("TAB_FLAG", 0);
			selectTab(tab);
		}
	}

	public void selectTab(int tab){
		// Values 1 to 4 select the favor, deposit, loan and account tabs; any other value changes
		// nothing.
		switch (tab) {
			case 1: // 首页
				rbTabFavor.performClick();
				break;
			case 2: // 存款
				rbTabDeposit.performClick();
				break;
			case 3: // 贷款
				rbTabLoan.performClick();
				break;
			case 4: // 网银
				rbTabAccount.performClick();
				break;
			default:
				break;
		}
	}
}

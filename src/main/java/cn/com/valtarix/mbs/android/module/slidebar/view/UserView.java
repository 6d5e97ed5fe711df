/*
 * Builds the side-bar user panel from its layout and routes each tap to the shared
 * SlidebarController (profile, security, messages) or to MainActivity (web pages, version info,
 * logout confirmation). It keeps the pushed-message list and a read count supplied from outside,
 * and shows an unread badge computed from the two. The count is also reported to an optional
 * listener. The constructor must inflate, bind, create hideViews, then call initViews and
 * bindClickListeners in that order. Login-state changes trigger a message query and user refresh
 * before the new state is passed to the controller.
 */
package cn.com.valtarix.mbs.android.module.slidebar.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.valtarix.mbs.event.SessionEvents;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.android.module.slidebar.SlidebarController;
import cn.com.valtarix.mbs.android.module.slidebar.SlidebarView;

import com.valtarix.mbs.R;
import com.brinevik.mbank.app.android.activity.VersionsInfoActivity;
import com.brinevik.mbank.app.android.model.PushMessage;
import com.brinevik.mbank.app.android.widget.CircleImageView;
import com.brinevik.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class UserView implements View.OnClickListener {
	@BindView(R.id.iv_header) CircleImageView iconImage;
	@BindView(R.id.tv_username) TextView userName;
	@BindView(R.id.tv_messageNum) TextView tvMessageNum;
	@BindView(R.id.frameLyt_mes) FrameLayout frameLayoutMes;
	@BindView(R.id.message) LinearLayout message;
	@BindView(R.id.message_line) TextView messageLine;
	@BindView(R.id.login_out) TextView loginOut;
	@BindView(R.id.tvShare)
	TextView tvShare;
	@BindView(R.id.share) LinearLayout share;

	private View rootView;
	private MessageCountListener countListener;

	private final MainActivity mainActivity;
	private SlidebarController slideBarManager;
	private ArrayList<PushMessage> messages;
	/**
	 * Set only through setReadCount and never recomputed here; the badge shows messages.size()
	 * minus this value.
	 */
	private int readCount;



	public UserView(MainActivity activity) {
		this.mainActivity = activity;

		// Inflated with no parent; the caller attaches the view obtained from getView().
		rootView = LayoutInflater.from(mainActivity).inflate(getLayoutId(), null);
		ButterKnife.bind(this, rootView);
		// hideViews has no initializer, so it must be created before initViews adds to it or that
		// call throws.
		hideViews = new ArrayList<View>();
		initViews();
		bindClickListeners();
	}

	public View getView() {
		return rootView;
	}

	private List<View> hideViews;
	protected void initViews() {
		// 加入需要隐藏的控件列表
		hideViews.add(message);
		hideViews.add(messageLine);
		hideViews.add(loginOut);

		// 设置侧拉液栏管理
		slideBarManager = SlidebarController.getInstance();
		slideBarManager.bindViews(hideViews, iconImage, userName);
		slideBarManager.setShareView(share);
		slideBarManager.setActivity(mainActivity);
	}

	private void bindClickListeners() {
		// Ten ids are routed to this object's onClick, which picks the action by id.
		rootView.findViewById(R.id.iv_header).setOnClickListener(this);
		rootView.findViewById(R.id.tv_username).setOnClickListener(this);
		rootView.findViewById(R.id.tvPersonalInfo).setOnClickListener(this);
		rootView.findViewById(R.id.tvSafeSetting).setOnClickListener(this);
		rootView.findViewById(R.id.tvQuestion).setOnClickListener(this);
		rootView.findViewById(R.id.message).setOnClickListener(this);
		rootView.findViewById(R.id.tvAboutUs).setOnClickListener(this);
		rootView.findViewById(R.id.tvVersionInfo).setOnClickListener(this);
		rootView.findViewById(R.id.login_out).setOnClickListener(this);
		rootView.findViewById(R.id.tvShare).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_username: // 用户名
			slideBarManager.openProfilePage();
			break;
		case R.id.iv_header: // 登录头像
			slideBarManager.openProfilePage();
			break;

		case R.id.message: // 消息中心
				// messages is still null if setMessages has not yet received a non-null list.
				slideBarManager.showMessages(messages);
			break;

		case R.id.tvPersonalInfo: // 个人信息
			slideBarManager.openProfilePage();
			break;

		case R.id.tvSafeSetting: // 安全设置
			slideBarManager.openSecurityPage();
			break;

		case R.id.tvQuestion: // 常见问题
			// The help and share pages are opened only with network access, otherwise an alert is
			// shown; the about-us page is opened without this check.
			if (NetworkUtil.isNetworkAvailable(mainActivity)) {
				mainActivity.openWebPage("page/01/0108/0108.html");
			} else {
				mainActivity.showAlertDialog("", mainActivity.getString(R.string.hint_network_problem_fail));
			}
			break;

		case R.id.tvVersionInfo: // 版本信息
			mainActivity.navigateTo(VersionsInfoActivity.class);
			break;

		case R.id.tvAboutUs: // 关于我们
			mainActivity.openWebPage("page/04/0408/0408.html");
			break;

		case R.id.tvShare:
			if (NetworkUtil.isNetworkAvailable(mainActivity)) {
				mainActivity.openWebPage("page/03/0301/030101/030101.html");
			} else {
				mainActivity.showAlertDialog("", mainActivity.getString(R.string.hint_network_problem_fail));
			}
			break;

		case R.id.login_out: // 注销
			confirmLogout();
			break;

		default:
			break;
		}
	}

	private void updateMessageCount() {
		// 控制是否显示红圈
		int messageCount = messages.size() - readCount;
		if (messageCount > 0) {
			frameLayoutMes.setVisibility(View.VISIBLE);
			final String szMessageCount = String.valueOf(messageCount);
			tvMessageNum.setText(szMessageCount);
		} else {
			frameLayoutMes.setVisibility(View.GONE);
		}
		if (countListener != null) {
			countListener.onMessageCountChanged(messageCount);
		}
	}

	public void setCountListener(MessageCountListener countListener) {
		this.countListener = countListener;
	}

	public void onStateChanged(SlidebarView.LoginState state) {
		if (state != SlidebarView.LoginState.LOGOUT) {
			// Runs for every state other than LOGOUT; the badge is redrawn from the list already
			// held, before the query's result arrives, and the controller receives the state last
			// in every case.
			mainActivity.getPresenter().queryTaskInfo();
			// This guard keeps updateMessageCount from reading a null list.
			if (messages != null && messages.size() > 0) {
				updateMessageCount();
			}
			mainActivity.getPresenter().refreshUserView();
		}
		slideBarManager.setLoginState(state);
	}

	public void refreshUser() {
		slideBarManager.refreshHeadImage();
	}

	public void setMessages(List<PushMessage> messages) {
		if (messages != null) {
			// The list is kept by reference and must be an ArrayList, otherwise this cast throws
			// ClassCastException.
			this.messages = (ArrayList<PushMessage>) messages;
			if (this.messages.size() > 0) {
				updateMessageCount();
			} else {
				// An empty or null list hides the badge and reports zero without looking at
				// readCount.
				frameLayoutMes.setVisibility(View.GONE);
				if (countListener != null) {
					countListener.onMessageCountChanged(0);
				}
			}
		} else {
			frameLayoutMes.setVisibility(View.GONE);
			if (countListener != null) {
				countListener.onMessageCountChanged(0);
			}
		}
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	private void confirmLogout() {
		// The dialog is given the loginOut action to carry out once the user confirms.
		mainActivity.showConfirmDialog(mainActivity.getString(R.string.dialog_show_quit_app), SessionEvents.LogoutAction.loginOut, true);
	}

	private UserCallback callback = null;
	public void setCallback(UserCallback callback) {
		this.callback = callback;
	}

	protected int getLayoutId() {
		return R.layout.user;
	}

	public interface UserCallback {

	}

	public interface MessageCountListener {
		void onMessageCountChanged(int messageCount);
	}
}

/*
 * A shared controller that forwards side bar and account actions to one of three SlidebarView
 * strategies chosen by login state. Callers must call bindViews, setShareView and setActivity
 * first and then setLoginState, because currentDelegate starts null and every forwarding method
 * uses it. setLoginState switches the strategy and immediately repaints menu visibility, the share
 * button, the head image and the user name with the bound views.
 */
package cn.com.valtarix.mbs.android.module.slidebar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.valtarix.mbs.android.base.BaseFragmentActivity;
import cn.com.valtarix.mbs.android.module.main.view.AccountFragment;

import com.brinevik.mbank.app.android.model.AccountInfo;
import com.brinevik.mbank.app.android.model.PushMessage;
import com.brinevik.mbank.app.android.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SlidebarController {

    /**
     * Created eagerly, and getInstance returns whatever this public field holds.
     */
    public static SlidebarController instance = new SlidebarController();

    public static SlidebarController getInstance() {
        return instance;
    }

    /**
     * One strategy per state, created once and reused on every switch.
     */
    private LoginSlidebar loginDelegate = new LoginSlidebar();

    /**
     * Serves the LOGOUT state and must implement SlidebarView to be assigned to currentDelegate.
     */
    private SlideBarViewHelper logoutDelegate = new SlideBarViewHelper();

    private CertExpiredSlidebar certExpiredDelegate = new CertExpiredSlidebar();

    private SlidebarView currentDelegate;

    private View shareView;

    private TextView userNameView;

    private CircleImageView headImageView;

    private List<View> views;

    /**
     * Context for opening the message centre and the profile and security pages.
     */
    private BaseFragmentActivity activity;

    public void setActivity(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    public void setLoginState(SlidebarView.LoginState loginState) {
        // A null state throws NullPointerException from the switch.
        switch (loginState) {
            case LOGIN:
                currentDelegate = loginDelegate;
                break;
            case LOGOUT:
                currentDelegate = logoutDelegate;
                break;
            case CERT_EXPIRED:
                currentDelegate = certExpiredDelegate;
                break;
        }
        // Repaints menu, share button, head image and name in that order with the views stored
        // earlier, so bindViews and setShareView must already have run.
        currentDelegate.showViews(views);
        currentDelegate.setShareVisibility(shareView);
        refreshHeadImage();
        currentDelegate.showUserName(userNameView);
    }

    public void bindViews(List<View> views, CircleImageView headImage, TextView userNameTextView) {
        this.userNameView = userNameTextView;
        this.headImageView = headImage;
        this.views = views;
    }

    public void setShareView(View shareView) {
        this.shareView = shareView;
    }

    public void showMessages(ArrayList<PushMessage> messages) {
        currentDelegate.openMessageCenter(activity, messages);
    }

    public void openProfilePage() {
        currentDelegate.openProfilePage(activity);
    }

    public void openSecurityPage() {
        currentDelegate.openSecurityPage(activity);
    }

    /**
     * Also runs on every state switch; it reloads the saved avatar through the current strategy.
     */
    public void refreshHeadImage() {
        currentDelegate.loadHeadImage(headImageView);
    }

    public void refreshAccount(AccountFragment accountFragment) {
        currentDelegate.refreshAccount(accountFragment);
    }

    public void openTransferPage(AccountFragment accountFragment) {
        currentDelegate.openTransferPage(accountFragment);
    }

    public void openTransferInPage(AccountFragment accountFragment) {
        currentDelegate.openTransferInPage(accountFragment);
    }

    public void openTransferOutPage(AccountFragment accountFragment) {
        currentDelegate.openTransferOutPage(accountFragment);
    }

    public void openCardDetail(AccountFragment accountFragment) {
        currentDelegate.openCardDetail(accountFragment);
    }

    public void openCardManage(AccountFragment accountFragment) {
        currentDelegate.openCardManage(accountFragment);
    }

    public void checkAccountAt(AccountFragment accountFragment, int currentItem) {
        currentDelegate.checkAccountAt(accountFragment, currentItem);
    }

    public void openActivation(Context context, ArrayList<AccountInfo> accountInfos) {
        currentDelegate.openActivation(context, accountInfos);
    }

}

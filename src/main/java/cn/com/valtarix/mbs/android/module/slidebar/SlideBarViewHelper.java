/*
 * Implements the slide bar's view behaviour for the logged-out state. It collapses the views it is
 * given and shows a fixed placeholder avatar and a tap-to-login caption. Most navigation actions
 * are sent to the login screen through the activity's or fragment's gotoLogin. The share row reads
 * the login state from UserManager itself, and the account area is reset to a single blank card
 * page.
 */
package cn.com.valtarix.mbs.android.module.slidebar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valtarix.mbs.android.base.BaseFragmentActivity;
import cn.com.valtarix.mbs.android.module.main.view.AccountFragment;

import com.valtarix.mbs.R;
import com.brinevik.mbank.app.android.application.OBApplication;
import com.brinevik.mbank.app.android.model.AccountInfo;
import com.brinevik.mbank.app.android.model.ListItem;
import com.brinevik.mbank.app.android.model.PushMessage;
import com.brinevik.mbank.app.flow.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Slide bar behaviour for a user who is not logged in.
 */
public class SlideBarViewHelper implements SlidebarView {
    @Override
    public void showViews(List<View> viewList) {
        // Each view passed in is set to GONE despite the method name, so the caller's list of
        // views collapses and takes no space.
        for (View v : viewList) {
            v.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadHeadImage(ImageView headImage) {
        headImage.setImageDrawable(OBApplication.getInstance().getResources().getDrawable(R.drawable.icon_unlogin));
    }

    @Override
    public void showUserName(TextView userName) {
        userName.setText(R.string.click_login);
    }

    @Override
    public void openMessageCenter(BaseFragmentActivity context, ArrayList<PushMessage> messages) {
        context.gotoLogin();
    }

    @Override
    public void openProfilePage(BaseFragmentActivity context) {
        context.gotoLogin();
    }

    @Override
    public void openSecurityPage(BaseFragmentActivity context) {
        context.gotoLogin();
    }

    @Override
    public void setShareVisibility(View openShareView) {
        // Visible only when user info exists, the user is logged in and the share flag is exactly
        // "Y"; a null flag or any other value such as "N" or "y" hides the row, and the null
        // checks run first so getWeChatShareFlag() is never called on missing user info.
        if (UserManager.getInstance().getUserInfo() != null &&
                UserManager.getInstance().isLoggedIn() &&
                UserManager.getInstance().getUserInfo().getWeChatShareFlag() != null
                && (UserManager.getInstance().getUserInfo().getWeChatShareFlag().equals("Y"))) {
            openShareView.setVisibility(View.VISIBLE);
        } else {
            openShareView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshAccount(AccountFragment accountFragment) {
        List<ListItem> bankCards = accountFragment.getBankCards();
        // The list returned by getBankCards is changed in place and given one blank ListItem, so
        // the pager shows exactly one placeholder page; setupCardPager must run after the list is
        // updated so it picks up that single entry.
        bankCards.clear();
        bankCards.add(new ListItem());
        accountFragment.setupCardPager();
    }

    @Override
    public void openTransferPage(AccountFragment accountFragment) {
        accountFragment.gotoLogin();
    }

    @Override
    public void openTransferInPage(AccountFragment accountFragment) {
        accountFragment.gotoLogin();
    }

    @Override
    public void openTransferOutPage(AccountFragment accountFragment) {
        accountFragment.gotoLogin();
    }

    @Override
    public void openCardDetail(AccountFragment accountFragment) {
        accountFragment.gotoLogin();
    }

    @Override
    public void openCardManage(AccountFragment context) {
        context.gotoLogin();
    }

    @Override
    public void checkAccountAt(AccountFragment accountFragment, int index) {
        accountFragment.gotoLogin();
    }

    @Override
    public void openActivation(Context context, ArrayList<AccountInfo> accounts) {

    }
}

/*
 * Side bar behaviour for the CERT_EXPIRED login state. The profile, security, message centre, head
 * image, user name and share button act as in the logged-in variant, but account and card actions
 * only show the configuration message dialog. Refreshing the account still queries card and
 * account data through the fragment's presenter. State comes from UserManager and from the
 * UP_URL_NAME preference, which SelectActivity writes after an avatar download.
 */
package cn.com.valtarix.mbs.android.module.slidebar;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valtarix.mbs.android.base.BaseFragmentActivity;
import cn.com.valtarix.mbs.android.module.main.view.AccountFragment;
import cn.com.valtarix.mbs.android.module.slidebar.view.MessageCenterActivity;
import cn.com.valtarix.mbs.util.DialogUtil;

import com.brinevik.image.loader.ImageLoader;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.model.AccountInfo;
import com.brinevik.mbank.app.android.model.PushMessage;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class CertExpiredSlidebar implements SlidebarView {

    @Override
    public void showViews(List<View> views) {
        // Makes every menu view visible; the list must not be null.
        for(View view: views){
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadHeadImage(ImageView imageView) {
        // The empty default means no saved avatar, and the image view is then left unchanged.
        String upUrlName = PrefsUtils
                .getStringOrDefault("UP_URL_NAME", "");
        if (!TextUtils.isEmpty(upUrlName)) {
            ImageLoader.getInstance().displayImage(upUrlName, imageView);
        }
    }

    @Override
    public void showUserName(TextView textView) {
        // Prefers the ID name and falls back to the login name only when it is null, so an empty
        // ID name is still shown.
        if (UserManager.getInstance().getUserInfo().getIDNAME() != null) {
            textView.setText(UserManager.getInstance().getUserInfo().getIDNAME());
        } else {
            textView.setText(UserManager.getInstance().getUserInfo().getLOGIN_NAME());
        }
    }

    @Override
    public void openMessageCenter(BaseFragmentActivity activity, ArrayList<PushMessage> pushMessageDetails) {
        Intent it = new Intent(activity, MessageCenterActivity.class);
        // The extra is attached only when a list is given; otherwise the message centre gets no
        // messageData.
        if (pushMessageDetails != null) {
            it.putExtra("messageData", pushMessageDetails);
        }
        activity.startActivity(it);
    }

    @Override
    public void openProfilePage(BaseFragmentActivity activity) {
        activity.openWebPage("page/04/0401/040101/040101.html");
    }

    @Override
    public void openSecurityPage(BaseFragmentActivity activity) {
        activity.openWebPage("page/04/0401/040102/04010202/0401020201/0401020201.html");
    }

    @Override
    public void setShareVisibility(View shareView) {
        // Visible only when user info exists, the user is logged in and the share flag equals "Y";
        // a null flag or any other value hides the view.
        if (UserManager.getInstance().getUserInfo() != null && UserManager.getInstance().isLoggedIn()
                && UserManager.getInstance().getUserInfo().getWeChatShareFlag() != null
                && UserManager.getInstance().getUserInfo().getWeChatShareFlag().equals("Y")) {
            shareView.setVisibility(View.VISIBLE);
        } else {
            shareView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshAccount(AccountFragment accountFragment) {
        Logger.debug("AccountFragment", "重新查询接口获取");
        accountFragment.getPresenter().queryCardInfo();
        accountFragment.getPresenter().queryAccountByIdNum();
    }

    @Override
    public void openTransferPage(AccountFragment accountFragment) {
        // This and each account or card action below answer with the same configuration dialog and
        // open no page.
        DialogUtil.showConfigMessage(accountFragment.getContext());
    }

    @Override
    public void openTransferInPage(AccountFragment accountFragment) {
        DialogUtil.showConfigMessage(accountFragment.getContext());
    }

    @Override
    public void openTransferOutPage(AccountFragment accountFragment) {
        DialogUtil.showConfigMessage(accountFragment.getContext());
    }

    @Override
    public void openCardDetail(AccountFragment accountFragment) {
        DialogUtil.showConfigMessage(accountFragment.getContext());
    }

    @Override
    public void openCardManage(AccountFragment accountFragment) {
        DialogUtil.showConfigMessage(accountFragment.getContext());
    }

    @Override
    public void checkAccountAt(AccountFragment accountFragment, int currentItem) {
        DialogUtil.showConfigMessage(accountFragment.getContext());
    }

    @Override
    public void openActivation(Context context, ArrayList<AccountInfo> infos) {
        DialogUtil.showConfigMessage(context);
    }
}

/*
 * Side bar behaviour for the logged-in state. The menu, head image, user name and share button
 * work as in the certificate-expired variant. Account actions first check the AccountFragment's
 * card list: the card at the current page must exist and pass a StatusChecker test before a web
 * page opens. Otherwise a no-account hint is shown when the fragment reports no account.
 * Activation starts ActivationActivity with the account list.
 */
package cn.com.valtarix.mbs.android.module.slidebar;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valtarix.mbs.android.base.BaseFragmentActivity;
import cn.com.valtarix.mbs.android.module.activation.view.ActivationActivity;
import cn.com.valtarix.mbs.android.module.main.view.AccountFragment;
import cn.com.valtarix.mbs.android.module.slidebar.view.MessageCenterActivity;
import cn.com.valtarix.mbs.status.StatusChecker;

import com.valtarix.mbs.R;
import com.brinevik.image.loader.ImageLoader;
import com.brinevik.mbank.app.android.model.AccountInfo;
import com.brinevik.mbank.app.android.model.ContentItem;
import com.brinevik.mbank.app.android.model.PushMessage;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginSlidebar implements SlidebarView {

    @Override
    public void showViews(List<View> views) {
        for(View view: views){
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setShareVisibility(View shareView) {
        if (UserManager.getInstance().getUserInfo() != null && UserManager.getInstance().isLoggedIn()
                && UserManager.getInstance().getUserInfo().getWeChatShareFlag() != null
                && UserManager.getInstance().getUserInfo().getWeChatShareFlag().equals("Y")) {
            shareView.setVisibility(View.VISIBLE);
        } else {
            shareView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadHeadImage(ImageView imageView) {
        String upUrlName = PrefsUtils
                .getStringOrDefault("UP_URL_NAME", "");
        if (!TextUtils.isEmpty(upUrlName)) {
            ImageLoader.getInstance().displayImage(upUrlName, imageView);
        }
    }

    @Override
    public void showUserName(TextView textView) {
        // An empty ID name still wins; the login name is used only when the ID name is null.
        if (UserManager.getInstance().getUserInfo().getIDNAME() != null) {
            textView.setText(UserManager.getInstance().getUserInfo().getIDNAME());
        } else {
            textView.setText(UserManager.getInstance().getUserInfo().getLOGIN_NAME());
        }
    }

    @Override
    public void openMessageCenter(BaseFragmentActivity activity, ArrayList<PushMessage> pushMessageDetails) {
        Intent it = new Intent(activity, MessageCenterActivity.class);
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
    public void refreshAccount(AccountFragment accountFragment) {
        // Queries card info and then accounts by ID number through the fragment's presenter,
        // without the debug log the certificate-expired variant writes.
        accountFragment.getPresenter().queryCardInfo();
        accountFragment.getPresenter().queryAccountByIdNum();
    }

    @Override
    public void openTransferPage(AccountFragment accountFragment) {
        // The size must exceed the current page, so two cards allow pages 0 and 1. The card's
        // image path must also pass isCodeOne. If it fails while the user has an account, nothing
        // is shown.
        if (accountFragment.getCardItems() != null && accountFragment.getCardItems().size() > accountFragment.getCurrentPage()
                && StatusChecker.isCodeOne(accountFragment.getCardItems().get(accountFragment.getCurrentPage()).getImagePath())) {
            accountFragment.openWebPage("/page/02/0201/020114_V1.1.8/020114.html");
        } else if (accountFragment.hasNoAccount()) {
            accountFragment.showMessage(accountFragment.getString(R.string.hint_no_open_account));
        }
    }

    @Override
    public void openTransferInPage(AccountFragment accountFragment) {
        // Needs at least one card and an open account; any failing condition shows the no-account
        // hint. The same page opens here with transType=1 and for transfer out with transType=2.
        if (accountFragment.getCardItems().size() > 0 && accountFragment.isHasOpenAccount()) {
            accountFragment.openWebPage("page/02/0201/020101_V1.1.8/020101.html?transType=1");
        } else {
            accountFragment.showMessage(accountFragment.getString(R.string.hint_no_open_account));
        }
    }

    @Override
    public void openTransferOutPage(AccountFragment accountFragment) {
        if (accountFragment.getCardItems().size() > 0 && accountFragment.isHasOpenAccount()) {
            accountFragment.openWebPage("page/02/0201/020101_V1.1.8/020101.html?transType=2");
        } else {
            accountFragment.showMessage(accountFragment.getString(R.string.hint_no_open_account));
        }
    }

    @Override
    public void openCardDetail(AccountFragment accountFragment) {
        // The current card's subtitle must pass isStatusOne, and its title is appended as the
        // cardNo parameter.
        if (accountFragment.getCardItems() != null && accountFragment.getCardItems().size() > accountFragment.getCurrentPage()
                && StatusChecker.isStatusOne(accountFragment.getCardItems().get(accountFragment.getCurrentPage()).getSubtitle())) {
            accountFragment.openWebPage("page/02/0201/020112/020112.html?cardNo="
                    + accountFragment.getCardItems().get(accountFragment.getCurrentPage()).getTitle());
        } else if (accountFragment.hasNoAccount()) {
            accountFragment.showMessage(accountFragment.getString(R.string.hint_no_open_account));
        }
    }

    @Override
    public void openCardManage(AccountFragment accountFragment) {
        if (accountFragment.getCardItems() != null && accountFragment.getCardItems().size() > accountFragment.getCurrentPage()
                && StatusChecker.isStatusOne(accountFragment.getCardItems().get(accountFragment.getCurrentPage()).getSubtitle())) {
            // Uses the same check as openCardDetail but calls the fragment's own card detail
            // method instead of building a page URL.
            accountFragment.openCardDetail();
        } else if (accountFragment.hasNoAccount()) {
            accountFragment.showMessage(accountFragment.getString(R.string.hint_no_open_account));
        }
    }

    @Override
    public void checkAccountAt(AccountFragment accountFragment, int currentItem) {
        // Uses the given index, not the fragment's current page. A card with an empty subtitle,
        // while the fragment has no open account, opens the account page through the presenter;
        // otherwise nothing happens.
        List<ContentItem> cards = accountFragment.getCardItems();
        if (cards != null && cards.size() > currentItem
                && TextUtils.isEmpty(cards.get(currentItem).getSubtitle())
                && !accountFragment.isHasOpenAccount()) {
            accountFragment.getPresenter().openWebView("page/04/0401/040102/04010201_V1.1.8/04010201.html");
        }
    }

    @Override
    public void openActivation(Context context, ArrayList<AccountInfo> infos) {
        Intent intent = new Intent(context, ActivationActivity.class);
        // The list passes unchanged under the data extra, even if null.
        intent.putExtra("data", infos);
        context.startActivity(intent);
    }
}

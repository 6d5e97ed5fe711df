/*
 * The contract for state-specific side bar behaviour, which SlidebarController picks by
 * LoginState. Implementations set the visibility of the menu and share views, fill in the head
 * image and user name, and decide what each navigation and account action does. The
 * certificate-expired variant answers account actions with a dialog, while the logged-in variant
 * checks the fragment's cards first.
 */
package cn.com.valtarix.mbs.android.module.slidebar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valtarix.mbs.android.base.BaseFragmentActivity;
import cn.com.valtarix.mbs.android.module.main.view.AccountFragment;

import com.brinevik.mbank.app.android.model.AccountInfo;
import com.brinevik.mbank.app.android.model.PushMessage;

import java.util.ArrayList;
import java.util.List;

public interface SlidebarView {

    /**
     * Each value maps to its own strategy in SlidebarController.setLoginState.
     */
    enum LoginState {
        LOGIN,
        LOGOUT,
        CERT_EXPIRED
    }

    //显示菜单的视图
    void showViews(List<View> views);

    //显示分享视图
    void setShareVisibility(View shareView);

    //载入用户头像
    void loadHeadImage(ImageView imageView);

    //显示用户昵称
    void showUserName(TextView textView);

    //打开个人信息界面
    void openProfilePage(BaseFragmentActivity activity);

    //打开消息中心
    void openMessageCenter(BaseFragmentActivity activity, ArrayList<PushMessage> pushMessageDetails);

    //刷新账户详情
    void refreshAccount(AccountFragment accountFragment);

    //切换账户
    void checkAccountAt(AccountFragment accountFragment, int currentItem);

    //打开安全工具
    void openSecurityPage(BaseFragmentActivity activity);

    // 转账 充值 提现按钮
    void openTransferPage(AccountFragment accountFragment);

    /**
     * In the logged-in variant, transfer in and transfer out open one page that differs only in
     * its transType parameter.
     */
    void openTransferInPage(AccountFragment accountFragment);

    void openTransferOutPage(AccountFragment accountFragment);

    void openCardDetail(AccountFragment accountFragment);

    void openCardManage(AccountFragment accountFragment);

    /**
     * The logged-in variant starts activation with the list, and the certificate-expired variant
     * only shows the configuration dialog.
     */
    void openActivation(Context context, ArrayList<AccountInfo> infos);

}

/*
 * Drives a main-screen fragment that shows a login-dependent header with the total balance behind
 * a show/hide eye toggle, a list of recommended finance products and a banner list of adverts, and
 * pops up one push message as a dialog. initData creates the FavorPresenter and fires the product
 * and advert queries, and results come back through the RecordContract.RecordView methods this
 * class implements, which fill the views. Login state is read from the UserManager singleton
 * whenever the fragment resumes or is shown again. A push message that arrives while another
 * fragment is in front is parked in MainActivity.pushMessage until this one is shown.
 */
package cn.com.valtarix.mbs.android.module.main.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.valtarix.mbs.android.adapter.RecommendProductAdapter;
import cn.com.valtarix.mbs.android.base.BaseFragment;
import cn.com.valtarix.mbs.android.model.AdvertResponse;
import cn.com.valtarix.mbs.android.model.ProductListResponse;
import cn.com.valtarix.mbs.android.contract.RecordContract;
import cn.com.valtarix.mbs.android.dialog.BaseDialog;
import cn.com.valtarix.mbs.android.module.main.presenter.FavorPresenter;
import cn.com.valtarix.mbs.util.DialogHelper;
import cn.com.valtarix.mbs.util.DialogUtil;
import cn.com.valtarix.mbs.util.ImageCache;
import cn.com.valtarix.mbs.util.ResourceUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valtarix.mbs.R;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.adapter.BannerAdapter;
import com.brinevik.mbank.app.android.model.AccountBalanceSummary;
import com.brinevik.mbank.app.android.model.AdvertisementInfo;
import com.brinevik.mbank.app.android.model.FinanceProduct;
import com.brinevik.mbank.app.android.model.PushMessage;
import com.brinevik.mbank.app.android.view.MyListView;
import com.brinevik.mbank.app.flow.ClickGuard;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.utils.NetworkUtil;
import com.brinevik.utils.PrefsUtils;
import com.brinevik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FavorFragment extends BaseFragment<FavorPresenter>
    implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RecordContract.RecordView {

    @BindView(R.id.fragment_list_activities_show) MyListView listView;
    @BindView(R.id.scrollview_pull_refresh) PullToRefreshScrollView scrollView;
    @BindView(R.id.lvRecoProducts) MyListView lvRecoProducts;

    @BindView(R.id.tv_account_all_property) TextView allProperty;
    @BindView(R.id.tv_account_all_property_text) TextView allPropertyText;
    @BindView(R.id.tv_account_all_property1) TextView allProperty1;
    @BindView(R.id.tv_account_all_property_text1) TextView allPropertyText1;

    @BindView(R.id.iv_favor_fragment_eye_show) ImageView eyeShow;
    @BindView(R.id.tv_finance_savings) TextView tvFinanceSave;
    @BindView(R.id.lyt_login_adv_show) RelativeLayout loginAdvShow;
    @BindView(R.id.iv_favor_fragment_eye_show1) ImageView eyeShow1;
    @BindView(R.id.tv_finance_savings1) TextView tvFinanceSave1;
    @BindView(R.id.lyt_login_adv_show1) RelativeLayout loginAdvShow1;

    @BindView(R.id.tv_unlogin_onebank) ImageView tvUnloginOnebank;
    @BindView(R.id.tv_unlogin_to_login) TextView tvLogin;
    @BindView(R.id.tv_unlogin_onebank1) ImageView tvUnloginOnebank1;
    @BindView(R.id.tv_unlogin_to_login1) TextView tvLogin1;
    @BindView(R.id.lyt_unlogin_adv_show1) RelativeLayout unLoginAdvShow1;
    @BindView(R.id.lyt_login_adv_show_weChatShareFlag) ImageView tvShare;
    @BindView(R.id.weChatShareFlag_layout) LinearLayout weChatShareFlag_layout;//分享

    @BindView(R.id.lyt_unlogin_adv_show) RelativeLayout unLoginAdvShow;

    /**
     * Holds the value the next eye tap sends to queryHideBalance, not the current display state:
     * refreshBalance stores the opposite of the flag it has just applied, so a balance shown with
     * flag "show" leaves "hide" here.
     */
    private String balanceHideFlag = "show";

    /**
     * The push-message dialog last shown, kept so that a newer message or onDestroy can cancel it.
     */
    private BaseDialog messageDialog;
    private boolean dialogShown = false;

    /**
     * Backing list of the recommendations adapter; it is created once and refilled in place by
     * showRecommendProducts.
     */
    private List<FinanceProduct> recoProducts;
    private RecommendProductAdapter recoProductAdapter;

    /**
     * Current banner entries; showAdverts replaces the whole list, and loadAdImage callbacks
     * compare by identity against it to drop results meant for an older list.
     */
    private List<AdvertisementInfo> adverts;
    private BannerAdapter advAdapter;

    /**
     * Starts with the logged-out title bar look; refreshLoginState later switches the background
     * to the logged-in drawable when the profile has a card list.
     */
    @Override
    public void initViews() {
        super.initViews();
        rlTitleBar.setBackground(ResourceUtil.getDrawable(activity, R.drawable.fragment_title_unlogin_background));
        tvTitle.setTextColor(ResourceUtil.getColor(activity, R.color.text_color_white));
        ivServicePhone.setImageDrawable(ResourceUtil.getDrawable(activity, R.drawable.service_phone_fragment));
        hideSettingIcon();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initListeners() {
        // Controls come in pairs, a plain one and a "1" variant that refreshLoginState shows or
        // hides, and the registered ones all route into onClick.
        super.initListeners();
        listView.setOnItemClickListener(this);
        eyeShow.setOnClickListener(this);
        eyeShow1.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvLogin1.setOnClickListener(this);
        tvFinanceSave.setOnClickListener(this);
        tvFinanceSave1.setOnClickListener(this);

        tvShare.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Created here, so every later presenter call, including those in onResume and in the
        // refresh listener below, uses this instance and relies on initData having run.
        presenter = new FavorPresenter(this);
        imageOptions.showImageOnLoading(R.drawable.login_photo);// 设置图片下载期间显示的图片
        imageOptions.showImageForEmptyUri(R.drawable.login_photo);// 设置图片Uri为空或是错误的时候显示的图片
        imageOptions.showImageOnFail(R.drawable.login_photo);// 设置图片加载或解码过程中发生错误显示的图片

        // Sets the header for the current login state before any query result arrives.
        refreshLoginState();

        //获取精选产品
        presenter.querySelectScene();

        //获取轮播图列表接口
        presenter.queryGroup();

        // Pull-to-refresh reloads products and adverts for every user but asks for the balance, in
        // query mode with an empty flag, only when logged in; showSummary and showRecordItem end
        // the refresh animation when their responses arrive.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
                if (UserManager.getInstance().isLoggedIn()) {
                    presenter.queryHideBalance("all","query","");
                }
                presenter.querySelectScene();
                presenter.queryGroup();
            }
        });
    }

    @Override
    public void onResume() {
        // Each resume re-reads avatar, message badge and login state, then reloads the products
        // and asks the presenter for favor tasks.
        super.onResume();
        Logger.debug("FavorFragment", "onResume-favofragment");
        refreshAvatar();
        updateMsgBadge();
        refreshLoginState();

        //获取精选产品
        presenter.querySelectScene();
        presenter.queryFavorTasks();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_unlogin_to_login:
                gotoLogin();
                break;
            case R.id.iv_favor_fragment_eye_show:
                // Rapid repeat taps are ignored, so one toggle does not send several updates.
                if (ClickGuard.isRepeatClickShort()) {
                    return;
                }
                // Sends the stored next flag value, which is the opposite of what is on screen;
                // this handler changes no views itself, the display follows when showResult
                // receives a new summary.
                presenter.queryHideBalance("total","update",balanceHideFlag);
                break;
            case R.id.iv_favor_fragment_eye_show1:
                if (ClickGuard.isRepeatClickShort()) {
                    return;
                }
                presenter.queryHideBalance("total","update",balanceHideFlag);//设置总资产显示或者隐藏
                break;
            case R.id.lyt_login_adv_show_weChatShareFlag:
                // The share page opens only for a logged-in user with a network connection; a tap
                // while logged out does nothing.
                if (UserManager.getInstance().isLoggedIn()) {
                    if (NetworkUtil.isNetworkAvailable(activity)) {
                        openWebPage("page/03/0301/030101/030101.html");
                    } else {
                        DialogUtil.showMessage(activity, getString(R.string.hint_network_problem_fail));
                    }
                }
                break;
            case R.id.tv_finance_savings: {
                // A logged-in user needs a profile with at least one card to open the savings
                // page; otherwise the no-account hint is shown, and a logged-out user is sent to
                // login.
                if (UserManager.getInstance().isLoggedIn()) {
                    if (UserManager.getInstance().getProfile()!=null && UserManager.getInstance().getProfile().getCard_list().size() > 0) {
                        openWebPage("page/02/0210_V1.2.2/0210.html");
                    } else {
                        DialogUtil.showMessage(activity, getString(R.string.hint_no_open_account));
                    }
                } else {
                    gotoLogin();
                }
                break;
            }
            // Same handling as tv_finance_savings, for the other variant of the savings link.
            case R.id.tv_finance_savings1: {
                if (UserManager.getInstance().isLoggedIn()) {
                    if (UserManager.getInstance().getProfile()!=null && UserManager.getInstance().getProfile().getCard_list().size() > 0) {
                        openWebPage("page/02/0210_V1.2.2/0210.html");
                    } else {
                        DialogUtil.showMessage(activity, getString(R.string.hint_no_open_account));
                    }
                } else {
                    gotoLogin();
                }
                break;
            }
            default:
        }
    }

    /**
     * A push type is displayable unless it is empty, "0" or "1"; for example "9" passes and gets
     * the stricter dialog in showMessageDialog, while "1" is rejected.
     */
    private boolean isValidPushType(String msgType) {
        return !TextUtils.isEmpty(msgType) && !"0".equals(msgType) && !"1".equals(msgType);
    }

    /**
     * Returns early if MainActivity.pageUrl already holds this message ID or if the ID equals the
     * value stored under "saved_dialog_message"; otherwise it shows the dialog, records the ID and
     * drops the parked message.
     */
    public void showMessageDialog(PushMessage message) {
        String nextDialogShowDate = PrefsUtils.getStringOrDefault("saved_dialog_message", "");
        MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;

        if (mainActivity != null && mainActivity.pageUrl.equals(message.getID())) {
            return;
        } else if (message.getID().equals(nextDialogShowDate)) {
            return;
        }

        Bundle args = new Bundle();
        args.putString("dialog_title", message.getMSG_TITLE());
        args.putString("dialog_content", message.getMSG_BODY());
        args.putString("dialog_confirm", getString(R.string.dialog_close));
        args.putString("messageId", message.getID());
        args.putString("messageType", message.getPUSH_TYPE());

        // Type "9" hides the never-show-again option and passes 5 as the allow-close time; every
        // other type offers the option and passes 0.
        if ("9".equals(message.getPUSH_TYPE())) {
            args.putBoolean("dialog_show_never_show_again", false);
            args.putInt("dialog_allow_close_time", 5);
        } else {
            args.putBoolean("dialog_show_never_show_again", true);
            args.putInt("dialog_allow_close_time", 0);
        }

        // Only one push dialog is kept at a time: an older one still showing is cancelled before
        // the reference is replaced.
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.cancel();
        }
        messageDialog = DialogHelper.showDialog(activity, args);

        // Recording the ID is what makes the pageUrl check above skip this message next time, and
        // clearing pushMessage stops onHiddenChanged from showing it again.
        if (mainActivity != null) {
            mainActivity.pageUrl = message.getID();
            if (mainActivity.pushMessage != null) mainActivity.pushMessage = null;
        }
    }

    /**
     * Without a profile, or with a null or empty card list, the whole balance block is hidden and
     * its text cleared; otherwise the block is shown and the hide flag picks between the formatted
     * total and a masked value.
     */
    private void refreshBalance(AccountBalanceSummary account) {
        if(UserManager.getInstance().getProfile() == null
                || UserManager.getInstance().getProfile().getCard_list() == null
                ||UserManager.getInstance().getProfile().getCard_list().size() <= 0){
            allProperty.setText("");
            eyeShow.setVisibility(View.GONE);
            tvFinanceSave.setVisibility(View.GONE);
            allPropertyText.setVisibility(View.GONE);
            allProperty1.setText("");
            eyeShow1.setVisibility(View.GONE);
            tvFinanceSave1.setVisibility(View.GONE);
            allPropertyText1.setVisibility(View.GONE);
            return;
        }
            // A null flag from the server keeps the previous balanceHideFlag and leaves the eye
            // icons' visibility as it was.
            if (account.getBalance_hide_flag() != null) {
                balanceHideFlag = account.getBalance_hide_flag();
                eyeShow.setVisibility(View.VISIBLE);
                eyeShow1.setVisibility(View.VISIBLE);
            }

            tvFinanceSave.setVisibility(View.VISIBLE);
            allPropertyText.setVisibility(View.VISIBLE);

            tvFinanceSave1.setVisibility(View.VISIBLE);
            allPropertyText1.setVisibility(View.VISIBLE);

            // Each branch shows the state the flag names and stores the opposite for the next tap:
            // "show" displays the profile's formatted total_balance and stores "hide", "hide"
            // masks the amount and stores "show". Any other value changes nothing, and an empty
            // total_balance leaves the old text.
            if ("show".equals(balanceHideFlag)) {
                balanceHideFlag = "hide";
                eyeShow.setImageResource(R.drawable.icon_eye_open);
                eyeShow1.setImageResource(R.drawable.icon_eye_open);
                if (!TextUtils.isEmpty(UserManager.getInstance().getProfile().getTotal_balance())) {
                    allProperty.setText(StringUtils.formatAmount(UserManager.getInstance().getProfile().getTotal_balance()));
                    allProperty1.setText(StringUtils.formatAmount(UserManager.getInstance().getProfile().getTotal_balance()));
                }
            } else if ("hide".equals(balanceHideFlag)) {
                balanceHideFlag = "show";
                eyeShow.setImageResource(R.drawable.icon_eye_close);
                allProperty.setText("******");
                eyeShow1.setImageResource(R.drawable.icon_eye_close);
                allProperty1.setText("******");
            }

    }

    /**
     * The adapter is built once over recoProducts; later calls refill that same list in place and
     * only notify the adapter, so the list view keeps the adapter it was given.
     */
    private void showRecommendProducts(List<FinanceProduct> products) {
        if (recoProducts == null) {
            recoProducts = new ArrayList<>();
        } else {
            recoProducts.clear();
        }
        recoProducts.addAll(products);
        if (recoProductAdapter == null) {
            recoProductAdapter = new RecommendProductAdapter(activity, recoProducts);
            lvRecoProducts.setFocusable(false);
            lvRecoProducts.setAdapter(recoProductAdapter);
        } else {
            recoProductAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Captures the adverts list current at call time; the callback writes the file path only if
     * showAdverts has not put another list in place since then and index is still in range, so for
     * example a load for entry 2 of an older list is dropped.
     */
    private void loadAdImage(final int index, String imgId) {
        final List<AdvertisementInfo> target = adverts;
        ImageCache.getInstance().loadImage(activity.getApplicationContext(), imgId, "AD",
            new ImageCache.ImageCallback() {
                @Override public void onSuccess(String imgId, String url) {
                    if (target != adverts || index >= adverts.size()) {
                        return;
                    }
                    adverts.get(index).setPHOTO_FEIL_PATH("file://" + url);
                    advAdapter.notifyDataSetChanged();
                }

                // A failed load leaves the entry's path as it was.
                @Override public void onFailure(String errorCode, String errorMsg) {
                }
            });
    }

    /**
     * Every response replaces the banner list and builds a new adapter, then starts one image load
     * per entry, passing the index so each result lands on its own item. The previous list is
     * cleared first, and the identity check in loadAdImage ignores its pending loads.
     */
    private void showAdverts(List<AdvertisementInfo> list) {
        if (adverts != null) {
            adverts.clear();
        }
        adverts = list;
        advAdapter = new BannerAdapter(getActivity(), adverts);
        listView.setAdapter(advAdapter);
        listView.setFocusable(false);
        for (int i = 0; i < adverts.size(); i++) {
            loadAdImage(i, adverts.get(i).getFTS_FILE_ID());
        }
    }

    /**
     * Balance results are applied only while logged in, and refreshLoginState runs after
     * refreshBalance so the header layout matches the current login state.
     */
    @Override public void showResult(AccountBalanceSummary account, String title) {
        if (UserManager.getInstance().isLoggedIn()) {
            refreshBalance(account);
            refreshLoginState();
        }
    }

    /**
     * The refresh animation is ended first so it stops even when the response is null or empty; an
     * empty product list keeps the recommendations already shown.
     */
    @Override
    public void showSummary(ProductListResponse response) {
        scrollView.onRefreshComplete();
        if (response != null && response.getBody().getAllResult_product() != null && response.getBody().getAllResult_product().size() > 0) {
            showRecommendProducts(response.getBody().getAllResult_product());
        }
    }

    /**
     * Same pattern as showSummary: the refresh indicator always stops, and only a non-empty advert
     * list replaces the banner.
     */
    @Override
    public void showRecordItem(AdvertResponse response) {
        scrollView.onRefreshComplete();
        //获取轮播图列表接口
        if(response != null && response.getBody().getGetAdvertInfo() != null && response.getBody().getGetAdvertInfo().size()>0)
            showAdverts(response.getBody().getGetAdvertInfo());
    }

    /**
     * Only the first message with an ID, title, body and displayable push type is handled: if
     * another fragment is in front it is parked for onHiddenChanged and the method returns,
     * otherwise it is shown at once.
     */
    @Override public void showRecords(List<PushMessage> data) {
        for (int i = 0, l = data.size(); i < l; ++i) {
            PushMessage item = data.get(i);
            if (item != null
                && !TextUtils.isEmpty(item.getID())
                && !TextUtils.isEmpty(item.getMSG_TITLE())
                && !TextUtils.isEmpty(item.getMSG_BODY())
                && isValidPushType(item.getPUSH_TYPE())) {
                try {
                    if (activity instanceof MainActivity) {
                        // If another tab is in front, the message is kept in MainActivity.pushMessage
                        // and shown by onHiddenChanged when this tab returns.
                        if (activity.getCurrentFragment() != ((MainActivity) activity).getFavorFragment()) {
                            ((MainActivity) activity).pushMessage = item;
                            return;
                        } else {
                            showMessageDialog(item);
                        }
                    } else {
                        showMessageDialog(item);
                    }
                } catch (Exception e) {
                    Logger.error("FavorFragment", "showProclamationDialog_failed", e);
                }
                // Because the break follows the try, a failure to show the first valid message is
                // only logged and later messages are not tried.
                break;
            }
        }
    }

    /**
     * Positions map straight to indexes in adverts, the list behind the banner adapter.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //轮播图跳转
        openWebPage(adverts.get(position).getIMG_URL());
    }

    /**
     * Returning true marks the long press as handled.
     */
    @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    /**
     * Three header states: logged out shows the login links and the bank artwork, logged in with a
     * non-null card list (even an empty one, unlike refreshBalance) shows a logged-in layout, and
     * logged in without one shows the no-card artwork. In both logged-in states a WeChat share
     * flag of exactly "Y" shows the share block and picks the "1" layout variant.
     */
    private void refreshLoginState() {
        boolean logged = UserManager.getInstance().isLoggedIn();
        if (logged) {
            tvLogin.setVisibility(View.GONE);
            tvLogin1.setVisibility(View.GONE);
            if(UserManager.getInstance().getProfile() != null && UserManager.getInstance().getProfile().getCard_list()!= null){//已登录并开户

                if(UserManager.getInstance().getUserInfo()!=null &&  //显示微信二维码分享
                        UserManager.getInstance().getUserInfo().getWeChatShareFlag()!=null &&
                        UserManager.getInstance().getUserInfo().getWeChatShareFlag().equals("Y")){
                    weChatShareFlag_layout.setVisibility(View.VISIBLE);
                    loginAdvShow.setVisibility(View.GONE);
                    loginAdvShow1.setVisibility(View.VISIBLE);
                } else {
                    loginAdvShow.setVisibility(View.VISIBLE);
                    loginAdvShow1.setVisibility(View.GONE);
                }
                unLoginAdvShow.setVisibility(View.GONE);
                unLoginAdvShow1.setVisibility(View.GONE);
                rlTitleBar.setBackground(ResourceUtil.getDrawable(activity, R.drawable.fragment_title_login_background));
            }else{//已登录未开户
                if(UserManager.getInstance().getUserInfo()!=null &&  //显示微信二维码分享
                        UserManager.getInstance().getUserInfo().getWeChatShareFlag()!=null &&
                        UserManager.getInstance().getUserInfo().getWeChatShareFlag().equals("Y")){
                    weChatShareFlag_layout.setVisibility(View.VISIBLE);
                    loginAdvShow.setVisibility(View.GONE);
                    loginAdvShow1.setVisibility(View.GONE);
                    unLoginAdvShow1.setVisibility(View.VISIBLE);
                    unLoginAdvShow.setVisibility(View.GONE);
                } else {
                    loginAdvShow.setVisibility(View.GONE);
                    loginAdvShow1.setVisibility(View.GONE);
                    unLoginAdvShow1.setVisibility(View.GONE);
                    unLoginAdvShow.setVisibility(View.VISIBLE);
                }
                tvUnloginOnebank.setImageDrawable(ResourceUtil.getDrawable(activity, R.drawable.no_card_ht));
                tvUnloginOnebank1.setImageDrawable(ResourceUtil.getDrawable(activity, R.drawable.no_card_ht));
                rlTitleBar.setBackground(ResourceUtil.getDrawable(activity, R.drawable.fragment_title_unlogin_background));
            }
        } else {
            loginAdvShow1.setVisibility(View.GONE);
            loginAdvShow.setVisibility(View.GONE);
            unLoginAdvShow.setVisibility(View.VISIBLE);
            unLoginAdvShow1.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);
            tvLogin1.setVisibility(View.VISIBLE);
            weChatShareFlag_layout.setVisibility(View.GONE);//分享
            tvUnloginOnebank.setImageDrawable(ResourceUtil.getDrawable(activity, R.drawable.favor_fragment_bank_name));
            tvUnloginOnebank1.setImageDrawable(ResourceUtil.getDrawable(activity, R.drawable.favor_fragment_bank_name));
            rlTitleBar.setBackground(ResourceUtil.getDrawable(activity, R.drawable.fragment_title_unlogin_background));
        }
    }

    /**
     * Cancels a dialog that is still showing so it does not outlive the fragment, then drops the
     * reference.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (messageDialog != null) {
            if (messageDialog.isShowing()) {
                messageDialog.cancel();
            }
            messageDialog = null;
        }
    }

    /**
     * When the fragment is shown again after being hidden, it repeats the refreshes done in
     * onResume and then shows any push message that showRecords parked while another fragment was
     * in front.
     */
    @Override public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            refreshAvatar();
            updateMsgBadge();
            refreshLoginState();

            if (activity instanceof MainActivity && ((MainActivity) activity).pushMessage != null) {
                showMessageDialog(((MainActivity) activity).pushMessage);
            }
        }
    }

    private void hideSettingIcon() {
        ivSetting.setVisibility(View.GONE);
    }

}

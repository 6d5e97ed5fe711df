/*
 * Shows the user's bank cards in a swipeable pager and sets the action rows and hints below it to
 * match the selected card. Card data arrives through the QueryView callbacks. showAccount keeps
 * the entries with bank type "1" as pager cards and remembers the bank name and card number of the
 * bank type "0" entry. setupCardPager then rebuilds cardItems, merges balances from the
 * UserManager profile and attaches a fresh ShadowTransformer. Page changes reach onSelected, which
 * redraws the indicator dots and then the action rows. Clicks go to the SlidebarController
 * singleton, and onHiddenChanged checks chargeCards and bankCards to decide whether to query
 * again.
 */
package cn.com.valtarix.mbs.android.module.main.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.valtarix.mbs.android.base.BaseFragment;
import cn.com.valtarix.mbs.android.contract.QueryContract;
import cn.com.valtarix.mbs.android.model.CustomerInquiryResponse;
import cn.com.valtarix.mbs.android.model.PhoneListResponse;
import cn.com.valtarix.mbs.android.module.main.presenter.AccountPresenter;
import cn.com.valtarix.mbs.android.module.slidebar.SlidebarController;
import cn.com.valtarix.mbs.status.StatusChecker;
import cn.com.valtarix.mbs.util.ResourceUtil;

import com.valtarix.mbs.R;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.activity.adapter.CardPagerAdapter;
import com.brinevik.mbank.app.android.model.AccountBalanceSummary;
import com.brinevik.mbank.app.android.model.AccountInfo;
import com.brinevik.mbank.app.android.model.CardInfo;
import com.brinevik.mbank.app.android.model.ContentItem;
import com.brinevik.mbank.app.android.model.ListItem;
import com.brinevik.mbank.app.android.myview.ViewPager;
import com.brinevik.mbank.app.flow.ShadowTransformer;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.utils.NetworkUtil;
import com.brinevik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountFragment extends BaseFragment<AccountPresenter> implements View.OnClickListener, QueryContract.QueryView, CardPagerAdapter.CardActionListener, ShadowTransformer.PageSelectedListener {

    /**
     * Shown only when showTransaction receives a non-empty list; onResume hides it again before
     * each refresh.
     */
    @BindView(R.id.linearlyt_add_charge_card)
    LinearLayout linearAddChargeCard;
    @BindView(R.id.tv_add_charge_card_number)
    TextView addChargeCardNum;
    @BindView(R.id.tv_add_charge_card)
    TextView addChargeCard;

    /**
     * This fragment is the click listener for all five action rows; updateCardActions decides
     * which of pull-in, pull-out and transfer are visible for the current card.
     */
    @BindView(R.id.pull_out)
    RelativeLayout pullOut;
    @BindView(R.id.pull_in)
    RelativeLayout pullIn;
    @BindView(R.id.transaction_set)
    RelativeLayout setTransaction;
    @BindView(R.id.transfer_account)
    RelativeLayout transferAccount;
    @BindView(R.id.transaction_history)
    RelativeLayout transactionHistory;

    /**
     * There are only three dots, so only positions 0 to 2 can be marked as selected.
     */
    @BindView(R.id.iv_pot_first)
    ImageView iv_pot_first;
    @BindView(R.id.iv_pot_center)
    ImageView iv_pot_center;
    @BindView(R.id.iv_pot_end)
    ImageView iv_pot_end;

    /**
     * updateCardActions sets the visibility of these hints for each card, and updateBalanceHint
     * fills their text.
     */
    @BindView(R.id.tv_hint_transfer_account)
    TextView transferAccountHint;
    @BindView(R.id.tv_hint_pull_in)
    TextView pullInHint;
    @BindView(R.id.tv_hint_pull_out)
    TextView pullOutHint;
    @BindView(R.id.tv_hint_transaction_history)
    TextView transactionHint;
    @BindView(R.id.tv_hint_transaction_set)
    TextView transactionSetHint;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;//卡的图片

    private CardPagerAdapter bankCardAdapter;
    /**
     * buildCardItems clears and refills this list in place, and this same list object is what
     * setupCardPager hands to the adapter on the first call.
     */
    private List<ContentItem> cardItems;
    /**
     * Holds the showAccount entries whose bank type is "1". onHiddenChanged treats an empty list
     * as a reason to query cards again. onDestroy sets it to null and getBankCards recreates it.
     */
    private List<ListItem> bankCards = new ArrayList<>();//用来展示银行卡

    /**
     * Taken from the last list entry whose bank type is "0", since later entries overwrite earlier
     * ones; buildCardItems copies both onto cards whose card type passes isCodeTwoOrThree.
     */
    private String bankNameShort;
    private String bankCardNo;

    private ShadowTransformer pageChangeListener;

    /**
     * Holds the accounts from the last non-empty showTransaction result and is passed to the
     * activation flow; null means onHiddenChanged will run the account inquiry again.
     */
    private ArrayList<AccountInfo> chargeCards;
    /**
     * Once showAccount sets either flag to true, it stays true across later results until an empty
     * list or onDestroyView resets it.
     */
    private boolean hasOpenAccount = false;
    private boolean allCardsSupported = false;
    private SlidebarController actionPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mbank;
    }

    @Override
    public void initViews() {
        super.initViews();
        rlTitleBar.setBackgroundColor(ResourceUtil.getColor(activity, R.color.white));
        tvTitle.setText("账户");
        tvTitle.setTextColor(ResourceUtil.getColor(activity, R.color.text_color_4a4a4a));
        ivServicePhone.setImageDrawable(ResourceUtil.getDrawable(activity, R.drawable.service_phone));
        // Has an effect only when the host activity is MainActivity; see ignoreViewPager.
        ignoreViewPager();
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new AccountPresenter(this);
        actionPresenter = SlidebarController.getInstance();
        // The loading, empty-URI and failure states all show the same drawable.
        imageOptions.showImageOnLoading(R.drawable.unlogin_blue_photo);
        imageOptions.showImageForEmptyUri(R.drawable.unlogin_blue_photo);
        imageOptions.showImageOnFail(R.drawable.unlogin_blue_photo);
        // Builds the pager before any query result arrives; bankCards is still empty, so
        // buildCardItems produces one placeholder ContentItem.
        setupCardPager();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        addChargeCard.setOnClickListener(this);
        transferAccount.setOnClickListener(this);
        pullIn.setOnClickListener(this);
        pullOut.setOnClickListener(this);
        transactionHistory.setOnClickListener(this);
        setTransaction.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAvatar();
        updateMsgBadge();
        // Hidden on every resume; it reappears only if showTransaction later receives accounts.
        linearAddChargeCard.setVisibility(View.GONE);
        actionPresenter.refreshAccount(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.transfer_account:
                //转账
                actionPresenter.openTransferPage(this);
                break;
            case R.id.tv_add_charge_card:
                //补录、激活
                actionPresenter.openActivation(activity, chargeCards);
                break;
            case R.id.transaction_history:
                //详情页
                actionPresenter.openCardDetail(this);
                break;
            case R.id.pull_in:
                //转入页
                actionPresenter.openTransferInPage(this);
                break;
            case R.id.pull_out:
                //转出页
                actionPresenter.openTransferOutPage(this);
                break;
            case R.id.transaction_set:
                //设置页
                actionPresenter.openCardManage(this);
                break;
            default:
                break;
        }

    }

    /**
     * Reads the card at the transformer's position, then shows a network message or opens a page
     * chosen by the card's image path. Path "1" calls openWebPage with card number, type and
     * client type in the query string; "2" and "3" go through the presenter with the card number
     * only; any other value does nothing.
     */
    public void openCardDetail() {
        // Read before the network check, so setupCardPager must already have built cardItems.
        ContentItem current = cardItems.get(pageChangeListener.getPosition());
        boolean hasInternet = NetworkUtil.isNetworkAvailable(activity);
        if (!hasInternet) {
            showMessage(getString(R.string.hint_network_problem_fail));
        } else {
            String url;
            switch (current.getImagePath()) {
                case "1":
                    url = "page/04/0403/040301_V1.1.8/040301.html?cardNo=" + current.getTitle() + "&cardType=" + current.getImagePath() + "&CLIENT_TYPE=AD";
                    openWebPage(url);
                    break;
                case "2":
                case "3":
                    url = "page/04/0402/040201_V1.1.8/040201.html?cardNo=" + current.getTitle();
                    presenter.openWebView(url);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onQueryComplete() {
        AccountBalanceSummary accountBalance = UserManager.getInstance().getProfile();
        // Rebuilds only when the profile holds at least one card, because buildCardItems merges
        // balances from those cards.
        if (accountBalance != null && accountBalance.getCard_list() != null && accountBalance.getCard_list().size() > 0) {
            setupCardPager();
        }
    }

    @Override
    public void showAccount(PhoneListResponse account) {
        // Cleared first, so a null response leaves no cards and buildCardItems falls back to one
        // placeholder item.
        bankCards.clear();
        if (account != null) {
            List<ListItem> list = account.getBody().getLIST();
            if (list != null && list.size() > 0) {
                // The whole list is stored on the shared user info, including entries that do not
                // become pager cards.
                UserManager.getInstance().getUserInfo().setLIST(list);
                for (int i = 0; i < list.size(); i++) {
                    ListItem item = list.get(i);
                    if ("1".equals(item.getBankType())) {
                        bankCards.add(item);
                    } else if ("0".equals(item.getBankType())) {
                        bankNameShort = item.getBank_name_short();
                        bankCardNo = item.getCardNo();
                    }
                    // Turns true as soon as any entry has isOpenAccount "1"; for entries "0", "1",
                    // "0" it ends true.
                    if (!hasOpenAccount) {
                        hasOpenAccount = "1".equals(item.getIsOpenAccount());
                    }
                    // Once any entry passes both checks, later entries are skipped, so the flag
                    // means at least one entry passed. It is not reset at the start of this
                    // method, so a true value from an earlier response carries over.
                    if (!allCardsSupported) {
                        boolean supported = StatusChecker.isCodeOne(item.getCardType());
                        supported &= StatusChecker.isStatusOne(item.getBankType());
                        allCardsSupported = supported;
                    }
                }
            } else {
                // This makes bankCards non-empty, so onHiddenChanged will not query cards again.
                // buildCardItems skips this item if its bank type is empty, and because
                // hasOpenAccount is set false just below, a placeholder card is still appended.
                bankCards.add(new ListItem());
                allCardsSupported = false;
                hasOpenAccount = false;
                transferAccountHint.setText("");
            }
        }
        setupCardPager();
    }

    @Override
    public void showTransaction(CustomerInquiryResponse list) {
        // The response and its body are used without null checks, so callers must pass a populated
        // response.
        List<AccountInfo> list1 = list.getBody().getAllResult();
        if (list1 != null && list1.size() > 0) {
            linearAddChargeCard.setVisibility(View.VISIBLE);
            if (chargeCards == null) {
                chargeCards = new ArrayList<>();
            }
            // Cleared before refilling, so a second entry into the screen does not add the same
            // cards twice.
            chargeCards.clear();//防止二次点入时重复添加已存在的卡
            chargeCards.addAll(list1);
            // Puts the account count into the string resource; for example, three accounts insert
            // 3.
            String hint = String.format(getString(R.string.hint_mbank_add_charge_card), list1.size());
            addChargeCardNum.setText(hint);
        } else {
            linearAddChargeCard.setVisibility(View.GONE);
            addChargeCardNum.setText("");
            if (chargeCards != null) {
                chargeCards.clear();
                //保证下次能判断是否要网络请求
                chargeCards = null;
            }
        }
    }

    /**
     * The ShadowTransformer created in setupCardPager calls this when a page is selected.
     */
    @Override
    public void onSelected(int position) {
        updatePageIndicator(position);
    }

    /**
     * Sets every dot to unselected, shows one dot per card up to three, marks the dot for
     * position, then refreshes the action rows. For example, with 2 cards and position 1, the
     * first and center dots show and the center one is selected.
     */
    private void updatePageIndicator(int position) {

        iv_pot_first.setVisibility(View.VISIBLE);
        iv_pot_center.setVisibility(View.GONE);
        iv_pot_end.setVisibility(View.GONE);

        Drawable unselected = ResourceUtil.getDrawable(activity, R.drawable.account_normal);
        iv_pot_first.setImageDrawable(unselected);
        iv_pot_center.setImageDrawable(unselected);
        iv_pot_end.setImageDrawable(unselected);

        // With 0 or 1 cards, and also with more than 3 through the default case, only the first
        // dot stays visible.
        switch (cardItems.size()) {
            case 3:
                iv_pot_center.setVisibility(View.VISIBLE);
                iv_pot_end.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_pot_center.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 0:
            default:
                break;
        }

        Drawable selected = ResourceUtil.getDrawable(activity, R.drawable.account_selected);
        // A position above 2 leaves every dot unselected.
        switch (position) {
            case 1:
                iv_pot_center.setImageDrawable(selected);
                break;
            case 2:
                iv_pot_end.setImageDrawable(selected);
                break;
            case 0:
                iv_pot_first.setImageDrawable(selected);
                break;
            default:
                break;
        }

        updateCardActions(position);
    }

    /**
     * Fills the hint texts for the card at position. The available balance, stored as the label,
     * is shown formatted only when the card's detail is non-null and detail equals "show";
     * otherwise the hidden-balance text is shown. An empty label blanks the hint.
     */
    private void updateBalanceHint(int position, String detail) {
        // Reset on every call, whatever the card type.
        transactionHint.setText("查看资金出入记录");
        ContentItem card = cardItems.get(position);
        if (StatusChecker.isCodeTwoOrThree(card.getImagePath())) {
            String code = card.getCode();
            String note = card.getNote();
            // Appends the last four characters of the stored card number to the bank short name,
            // so code "X" and note "123456789" give "X6789". If the check fails, pullInHint keeps
            // its previous text.
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(note) && note.length() > 4) {
                note = note.substring(note.length() - 4, note.length());
                code += note;
                pullInHint.setText(code);
            }
            if (TextUtils.isEmpty(card.getLabel())) {
                pullOutHint.setText("");
            } else if (card.getDetail() != null && "show".equals(detail)) {
                pullOutHint.setText(String.format(getString(R.string.hint_mbank_current_balance), StringUtils.formatAmount(card.getLabel())));
            } else {
                pullOutHint.setText(R.string.hint_mbank_current_balance_hide);
            }
        } else if (StatusChecker.isCodeOne(card.getImagePath())) {
            if (TextUtils.isEmpty(card.getLabel())) {
                transferAccountHint.setText("");
            } else if (card.getDetail() != null && "show".equals(detail)) {
                transferAccountHint.setText(String.format(getString(R.string.hint_mbank_current_balance), StringUtils.formatAmount(card.getLabel())));
            } else {
                transferAccountHint.setText(R.string.hint_mbank_current_balance_hide);
            }
        }
    }

    @Override
    public void onCardClick(int position) {
        // Forwards the tapped page position to the controller along with this fragment.
        actionPresenter.checkAccountAt(this, position);
    }

    @Override
    public void onBalanceToggled(int position, String detail) {
        // The card adapter calls this when the balance visibility changes; detail is compared with
        // "show" downstream.
        updateBalanceHint(position, detail);
    }

    /**
     * Turns bankCards into pager items, adds placeholder items where needed, and then copies
     * balance fields from the profile's card list by matching card numbers.
     */
    private void buildCardItems() {
        if (cardItems == null) {
            cardItems = new ArrayList<>();
        }
        cardItems.clear();
        // bankCards is null after onDestroy; in that case, as when it is empty, the pager gets one
        // placeholder item.
        if (bankCards == null || bankCards.size() == 0) {
            cardItems.add(new ContentItem());
        } else {
            for (ListItem card : bankCards) {
                // Entries with an empty bank type are skipped.
                if (!TextUtils.isEmpty(card.getBankType())) {
                    // Later code reads getTitle as the card number and getImagePath as the bank
                    // type.
                    cardItems.add(new ContentItem(card.getCardNo(), card.getBankType(), card.getIssuerName(), card.getCardType(), card.getIsOpenAccount()));
                    // Attaches the bank name and card number from the bank type "0" entry;
                    // updateBalanceHint shows them as the pull-in hint.
                    if (StatusChecker.isCodeTwoOrThree(card.getCardType())) {
                        cardItems.get(cardItems.size() - 1).setCode(bankNameShort);
                        cardItems.get(cardItems.size() - 1).setNote(bankCardNo);
                    }
                }
            }
            // Adds one extra empty page when no entry reported an opened account.
            if (!hasOpenAccount) {
                cardItems.add(new ContentItem());
            }
            // Happens only when an account is open and every entry was skipped; this keeps the
            // pager from being empty.
            if (cardItems.size() == 0) {
                cardItems.add(new ContentItem());
                return;
            }
            // With no profile cards, the items keep no balances.
            if (UserManager.getInstance().getProfile() == null || UserManager.getInstance().getProfile().getCard_list() == null || UserManager.getInstance().getProfile().getCard_list().size() == 0) {
                return;
            }
            for (ContentItem item : cardItems) {
                // Each item takes the first profile card whose number equals its title; items with
                // no match keep their defaults.
                for (CardInfo card : UserManager.getInstance().getProfile().getCard_list()) {//对应余额，对应图标是否显示详情
                    if (item.getTitle().equals(card.getCardNo())) {
                        item.setTag(card.getCard_total_balance());
                        item.setLabel(card.getCard_available_balance());
                        item.setDetail(card.getBalance_hidden());
                        item.setRemark(card.getState());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Creates the adapter on the first call and only notifies it afterwards, but always creates a
     * new ShadowTransformer. The position kept by the previous transformer is therefore replaced
     * by the tab read from MainActivity.
     */
    public void setupCardPager() {
        buildCardItems();
        if (bankCardAdapter == null) {
            bankCardAdapter = new CardPagerAdapter(getActivity(), cardItems);
            bankCardAdapter.setListener(this);
            mViewPager.setAdapter(bankCardAdapter);
        } else {
            bankCardAdapter.notifyDataSetChanged();
        }

        pageChangeListener = new ShadowTransformer(mViewPager, bankCardAdapter);
        pageChangeListener.setPageSelectedListener(this);
        mViewPager.setPageTransformer(false, pageChangeListener);
        mViewPager.setOffscreenPageLimit(4);
        try {
            // The starting page is MainActivity.selectedTab, or 0 under any other host. An
            // exception here, such as a tab index beyond cardItems in updatePageIndicator, is
            // logged rather than thrown.
            int selectedTab = 0;
            if (activity instanceof MainActivity) {
                MainActivity ma = (MainActivity) activity;
                selectedTab = ma.selectedTab;
            }
            mViewPager.setCurrentItem(selectedTab);
            pageChangeListener.setPosition(selectedTab);

            updatePageIndicator(selectedTab);
        } catch (Exception e) {
            Logger.error("AccountFragment", "setCardAdapterShow: ", e);
        }

        // Placed after the try block, so alpha 0.60 and scale 0.25 are applied even when selecting
        // the page failed.
        pageChangeListener.setBaseAlpha(0.60f, true);
        pageChangeListener.setScale(0.25f, true);
    }

    /**
     * Hides every optional row and hint, then shows them according to the item's bank type. "1"
     * shows the transfer hint, "2" and "3" replace transfer with pull-in and pull-out, and other
     * values keep transfer with the history and setting hints. A null bank type leaves only the
     * transfer row visible.
     */
    private void updateCardActions(int position) {
        String bankType = cardItems.get(position).getImagePath();

        transferAccount.setVisibility(View.VISIBLE);
        transferAccountHint.setVisibility(View.GONE);
        transactionHint.setVisibility(View.GONE);
        transactionSetHint.setVisibility(View.GONE);
        pullIn.setVisibility(View.GONE);
        pullOut.setVisibility(View.GONE);

        if (bankType != null) {
            // The setting hint uses a separate string when the bank type passes isCodeThree.
            transactionSetHint.setText(getString(StatusChecker.isCodeThree(bankType) ? R.string.account_hint_setting_three : R.string.account_hint_setting_normal));
            transactionSetHint.setVisibility(View.VISIBLE);
            transactionHint.setVisibility(View.VISIBLE);
            switch (bankType) {
                case "1":
                    transferAccountHint.setVisibility(View.VISIBLE);
                    return;
                case "2":
                case "3":
                    transferAccount.setVisibility(View.GONE);
                    pullIn.setVisibility(View.VISIBLE);
                    pullOut.setVisibility(View.VISIBLE);
                    return;
                default:
                    return;
            }

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            updateMsgBadge();
            refreshAvatar();
            // When a logged-in user returns to this screen, it repeats only the queries whose
            // results are missing: the account inquiry while chargeCards is null and the card
            // query while bankCards is empty.
            if (UserManager.getInstance().isLoggedIn()) {
                if (chargeCards == null) {
                    presenter.queryAccountByIdNum();
                }
                if (bankCards.size() < 1) {
                    presenter.queryCardInfo();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets both flags so the next view starts as if no account had been seen.
        allCardsSupported = false;
        hasOpenAccount = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties and drops both lists; getBankCards recreates bankCards when asked.
        if (bankCards != null) {
            if (bankCards.size() > 0) {
                bankCards.clear();
            }
            bankCards = null;
        }
        if (chargeCards != null) {
            if (chargeCards.size() > 0) {
                chargeCards.clear();
            }
            chargeCards = null;
        }
    }

    private void ignoreViewPager() {
        try {
            if (activity instanceof MainActivity) {
                MainActivity ma = (MainActivity) activity;
                // Has an effect only under MainActivity; any exception is logged and view setup
                // continues.
                ma.addIgnoredView(mViewPager);
            }
        } catch (Exception e) {
            Logger.error("AccountFragment", "ignoreVp; ", e);
        }
    }

    /**
     * Never returns null, because it recreates the list if onDestroy dropped it.
     */
    public List<ListItem> getBankCards() {
        if (bankCards == null) {
            bankCards = new ArrayList<>();
        }
        return bankCards;
    }

    /**
     * Null until setupCardPager has run for the first time.
     */
    public List<ContentItem> getCardItems() {
        return cardItems;
    }

    /**
     * Returns 0 before the first setupCardPager call creates the transformer.
     */
    public int getCurrentPage() {
        if (pageChangeListener != null) {
            return pageChangeListener.getPosition();
        } else {
            return 0;
        }
    }

    public boolean isHasOpenAccount() {
        return hasOpenAccount;
    }

    /**
     * True only when both flags are false, for example before any showAccount result or after an
     * empty list.
     */
    public boolean hasNoAccount() {
        return !allCardsSupported && hasOpenAccount == false;
    }

}

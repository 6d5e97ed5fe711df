/*
 * Lists the accounts passed in the intent extra "data" and acts on the tapped account's flag.
 * Flags 1 and 2 open a web page with the card's flag, number and level. Flag 3 asks for
 * confirmation and then starts face detection through the presenter. Results come back through the
 * DetailView methods: showMessage uploads the image string, onFinish offers a retry, showDetail
 * opens the web page after a passed check, and showDialog reports a failed request. The tapped
 * account's fields are stored first because openWebPage reads them later, possibly after detection
 * ends.
 */
package cn.com.valtarix.mbs.android.module.activation.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.valtarix.mbs.android.base.BaseActivity;
import cn.com.valtarix.mbs.android.contract.DetailContract;
import cn.com.valtarix.mbs.android.dialog.BaseDialog;
import cn.com.valtarix.mbs.android.module.activation.presenter.ActivationPresenter;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;
import cn.com.valtarix.mbs.util.DialogUtil;

import com.valtarix.mbs.R;
import com.brinevik.net.UrlHelper;
import com.brinevik.mbank.app.android.adapter.ActivateCardAdapter;
import com.brinevik.mbank.app.android.model.AccountInfo;
import com.brinevik.mbank.app.android.model.QueryResult;
import com.brinevik.mbank.app.flow.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 激活页面
 */
public class ActivationActivity extends BaseActivity<ActivationPresenter> implements DetailContract.DetailView {

    @BindView(R.id.title_normal_tv_title)
    TextView tvTitle;
    @BindView(R.id.title_normal_tv_back)
    TextView ivBack;
    @BindView(R.id.listview_add_charge_card)
    ListView listView;

    private List<AccountInfo> accountList = null;
    private String accountFlag;
    private String cardNumber;  // 卡号
    private String cateLevel; // 等级
    private BaseDialog confirmDialog;

    @Override
    protected void initViews() {
        super.initViews();
        tvTitle.setText(R.string.tv_add_charge_card);
    }

    @Override
    protected void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        presenter = new ActivationPresenter(this);

        // A missing extra leaves an empty list, so the adapter and the click handler never see
        // null.
        accountList = (ArrayList) getIntent().getSerializableExtra("data");
        if (accountList == null) {
            accountList = new ArrayList<>();
        }


        ActivateCardAdapter adapter = new ActivateCardAdapter(this);
        adapter.setItems(accountList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AccountInfo info = accountList.get(position);
                accountFlag = info.getACCT_FLAG();
                cardNumber = info.getCARD_NUMBER();
                cateLevel = info.getCATE_LEVEL();
                // Switching on a String needs a non-null flag; values other than 1, 2 and 3 do
                // nothing.
                switch (accountFlag) {
                    case "1":
                    case "2":
                        openWebPage("page/04/0401/040102/04010213_V1.1.8/04010213.html");
                        break;
                    case "3":
                        showConfirmDialog(getString(R.string.dialog_show_message_add_charge),
                                getString(R.string.dialog_show_ensure), getString(R.string.dialog_show_cancel));
                        break;
                }
            }
        });
    }

    private void showConfirmDialog(String message, String type, String nagative) { //弹框
        // Cancels a dialog still on screen so the prompt and the retry dialog, which share this
        // field, never stack.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.cancel();
        }
        // Confirm dismisses and starts (or restarts) detection; cancel dismisses and sends abort
        // feedback to the engine.
        confirmDialog = showDialogJumpTo(message, null, true, type, nagative, false, new BaseDialog.DialogListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                dialog.dismiss();
                presenter.startDetection();
            }

            @Override
            public void onCancel2(BaseDialog dialog) {
                dialog.dismiss();
                presenter.abortDetection();
            }
        });
    }

    private void openWebPage(String url) { // 打开H5页面
        Bundle bundle = new Bundle();
        bundle.putString("URL", UrlHelper.getFullUrl(url));
        // String.valueOf turns a null field into the text "null" instead of leaving the value out.
        bundle.putString("flag", String.valueOf(accountFlag));
        bundle.putString("cardNumber", String.valueOf(cardNumber));
        bundle.putString("level", String.valueOf(cateLevel));
        Intent intent = new Intent(ActivationActivity.this, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_charge_card;
    }

    @Override
    public void showMessage(String message) {
        // Receives the image string from a score-0 result and uploads it; the reply arrives in
        // showDetail or showDialog.
        presenter.uploadFaceImage(message);
    }

    @Override
    public void onFinish() {
        // Reached on an empty or failed detection result, so the user can retry through the same
        // confirm path.
        showConfirmDialog(getString(R.string.dialog_show_mes_face_fail),
                getString(R.string.dialog_show_retry), getString(R.string.cancel));
    }

    @Override
    public void showDetail(QueryResult result) {
        // Only the exact result text faceCheckSuccess counts as a pass; pass or not, abort
        // feedback is sent to the engine.
        if ("faceCheckSuccess".equals(result.getRESULT())) {
            DialogUtil.showMessage(this, getString(R.string.hint_face_discern_success));
            presenter.abortDetection();
            openWebPage("page/04/0401/040102/04010213_V1.1.8/04010213.html");
        } else {
            DialogUtil.showMessage(this, getString(R.string.hint_face_discern_have_error));
            presenter.abortDetection();
        }
    }

    @Override
    public void showDialog(String code, String msg) {
        // Codes 005 and 006 show the logout dialog with the server message; any other code shows
        // the message alone.
        if ("006".equals(code) ||
                "005".equals(code)) {
            UserManager.getInstance().showLogoutDialog(ActivationActivity.this, msg);
        } else {
            DialogUtil.showMessage(this, String.valueOf(msg));
        }
        presenter.abortDetection();
    }
}

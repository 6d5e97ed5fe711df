/*
 * Collects the extra details of a credit application on a web page and submits them. The page
 * reaches this activity through PerfectInfoJS, which receives it as a PerfectInfoCallBack.
 * education and marry open single-choice dialogs; each pick is kept as a code and echoed to the
 * page as text. completeInformationCommit posts those codes with the application number and the
 * typed fields, and a successful reply opens the identity check screen with status 3.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.PerfectInfoJS;
import cn.valtarix.cfuap.inter.PerfectInfoCallBack;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;
import cn.valtarix.cfuap.widget.dialog.SingleChoiceDialog;
import cn.valtarix.cfuap.widget.dialog.SingleChoiceDialog.DataItem;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 申请页-完善信息页
 */
public class PerfectInformationActivity extends BaseActivity implements PerfectInfoCallBack {

    /**
     * 学历字典选示
     */
    public SingleChoiceDialog mEduDialog;
    /**
     * 婚姻字典选示
     */
    public SingleChoiceDialog mMarryDialog;
    /**
     * 申请编号
     */
    private String applyNo;

    /**
     * Code of the chosen education item; null until a choice is confirmed, and sent as it is on
     * submit.
     */
    private String selectEdu;

    /**
     * Code of the chosen marital item, with the same null-until-chosen rule as selectEdu.
     */
    private String selectMar;

    //学历
    private String edus_ids[] = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "99"};
    /**
     * Index-matched with edus_ids, so label i goes with code i and both arrays must keep the same
     * length and order; for example index 2 pairs the third label with "02".
     */
    private String edus[] = {"博士研究生", "硕士研究生", "大学本科", "大学专科", "中等专业学校",
            "技工学校", "高中", "初中", "小学", "其他"};
    //婚姻
    private String marrys_ids[] = {"10", "20", "21", "22", "23", "30", "40", "90"};
    /**
     * Index-matched with marrys_ids in the same way; index 5 pairs the sixth label with "30".
     */
    private String marrys[] = {"未婚", "已婚", "初婚", "再婚", "复婚", "丧偶", "离婚", "其他"};

    /**
     * 选择学历
     */
    public ArrayList<DataItem> listEdu = new ArrayList<DataItem>();
    /**
     * 选择婚否
     */
    public ArrayList<DataItem> listMarry = new ArrayList<DataItem>();

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        // The application number is read here rather than in initView and is later sent as
        // applyNo.
        applyNo = getIntent().getStringExtra("applyNo");
    }

    private UIHandler mUIHandler = new UIHandler() {

        @Override
        protected void handleUIMessage(Message msg) {
            closeLoadDialog();
            switch (msg.what) {
                case 0:
                    requestFail(msg);
                    break;
                case 1:
                    Intent intent = new Intent(bContext, IdentityCheckActivity.class);
                    // If an IdentityCheckActivity is already in the task, the activities above it,
                    // this one included, are closed instead of a new copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("status", 3);
                    startActivity(intent);
                    break;
            }
        }
    };


    @Override
    public UIHandler getUIHandler() {
        return mUIHandler;
    }

    @Override
    public Object getJsObject() {
        // The activity is passed twice, once as itself and once as the PerfectInfoCallBack it
        // implements, along with the webview.
        return new PerfectInfoJS(this, this, mWebView);
    }


    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("completeInformation.html"));
    }


    @Override
    public void onPageFinish() {

    }

    @Override
    public void initView() {

    }

    /**
     * 查看学历
     */
    @Override
    public void education() {
        // The dialog and its list are built on the first call only; later calls reuse them, so
        // this method adds to listEdu just once.
        if (mEduDialog == null) {
            for (int i = 0; i < edus.length; i++) {
                DataItem it = new DataItem();
                it.text = edus[i];
                it.id = edus_ids[i];
                listEdu.add(it);
            }
            mEduDialog = new SingleChoiceDialog(this, new SingleChoiceDialog.ConfirmListener() {
                @Override
                public void onConfirm(DataItem item) {
                    // Only the code is kept for submission; the page is shown the label.
                    selectEdu = item.id;
                    androidSetDataToJS(mWebView, "educationSelected", item.text);
                }
            }, listEdu, 4);
        }
        mEduDialog.show();
    }

    /**
     * 选择婚否
     */

    @Override
    public void marry() {
        // Built once, like the education dialog, so listMarry is filled on the first call only.
        if (mMarryDialog == null) {
            for (int i = 0; i < marrys.length; i++) {
                DataItem it = new DataItem();
                it.text = marrys[i];
                it.id = marrys_ids[i];
                listMarry.add(it);
            }
            mMarryDialog = new SingleChoiceDialog(this, new SingleChoiceDialog.ConfirmListener() {
                @Override
                public void onConfirm(DataItem item) {
                    selectMar = item.id;
                    androidSetDataToJS(mWebView, "marriageSelected ", item.text);
                }
            }, listMarry, 0);
        }
        mMarryDialog.show();

    }

    /**
     * 信息完善 提交
     */
    @Override
    public void completeInformationCommit(String address, String contactName, String contactMobile) {
        showLoadDialog();
        // Keys and values pair by position; selectMar and selectEdu are still null here if their
        // dialogs were never confirmed.
        JSONObject reqObject = JSONUtil.StringToJson(new String[]{"applyNo", "address", "married", "education", "contactName", "contactMobile"}, new String[]{applyNo, address, selectMar, selectEdu, contactName, contactMobile});

        // A successful reply reaches mUIHandler's case 1, which opens the identity check screen.
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("credit/submitPersonalInfo"), reqObject, new int[]{1});
    }

    /**
     * 提示信息
     */
    @Override
    public void alert(String msg) {
        // The message comes from the page and is shown as it is.
        showMsg(msg);
    }


    /**
     * 初次借款说明
     */

    @Override
    public void debitInstruction() {

    }

    /**
     * 常见问题
     */

    @Override
    public void commonQuestion() {

    }


}

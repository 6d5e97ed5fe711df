/*
 * Bridges the multi-step loan page and drives LendMoneyActivity. Calls open pickers and dialogs,
 * request repayment-plan figures, submit step one and step two, confirm the loan and query branch
 * banks, each forwarding the page's strings unparsed. clickProtocol and alert are inherited from
 * BaseProtocolJS. Because the same activity is passed to the parent constructor, those calls reach
 * it too.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.LendMoneyActivity;
import cn.valtarix.cfuap.util.Log;

public class LendMoneyJS extends BaseProtocolJS {
	private LendMoneyActivity context;

	public LendMoneyJS(LendMoneyActivity Context) {
		super(Context);
		this.context = Context;
	}

	@JavascriptInterface
	public void close() {
		context.finish();
	}

	@JavascriptInterface
	public void rePayPlanList() {
		Log.e("--借款js-->", "---rePayPlanList--");
		context.showPlan();
	}

	@JavascriptInterface
	public void hiderepayPlanModule() {
		Log.e("--借款js-->", "---hiderepayPlanModule--");
		context.resetMonth();
	}

	@JavascriptInterface
	public void rePayPlanCalculateRequest(String data) {
		Log.e("--借款js-->", "---rePayPlanCalculateRequest--");
		context.loadMoneyInfo(data);
	}

	@JavascriptInterface
	public void periodsNumber(String data) {
		Log.e("--借款js-->", "---分期期数--");
		context.showMonthDialog();
	}

	@JavascriptInterface
	public void debitPurpose(){
		Log.e("--借款js-->", "---贷款用途--");
		context.showPurposeDialog();
	}
	@JavascriptInterface
	public void bankCardList(String data) {
		Log.e("--借款js-->", "---bankCardList--");
		context.showBankList(data);
	}

	@JavascriptInterface
	public void lookSupportBanks() {
		Log.e("--借款js-->", "---lookSupportBanks--");
		// Opens the common dialog with type "CommonDialog_Type_Lend" and an empty second argument.
		context.showDialog_Common("CommonDialog_Type_Lend", "");
	}
	
	@JavascriptInterface
	public void oneStepCommit(String data) {
		Log.e("--借款js-->", "---oneStepCommit--");
		context.loadCardInfo(data);
	}

	@JavascriptInterface
	public void twoStepCommit(String data, String result) {
		Log.e("--借款js-->", "---twoStepCommit--");
		// Both page strings are passed through in the order received.
		context.loadPsersonInfo(data, result);
	}

	@JavascriptInterface
	public void comfirmDebit(String data, String result) {
		Log.e("--借款js-->", "---comfirmDebit--参数：" + data + " " + result);
		context.comfirmDebit(data,result);
	}

	@JavascriptInterface
	public void loanContractClick(String data){
		context.goToPersionBillTwoActivity(data);
	}
	
	@JavascriptInterface
	public void onPageFinish() {
		Log.e("----JS---", "onPageFinish");
		context.onPageFinish();
	}

	@JavascriptInterface
	public void queryBranchBankList(String data, String result) {
		context.queryBranchBankList(data, result);
	}
}

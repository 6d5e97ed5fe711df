/*
 * Shows a web page for a bank-card step, passes it the card number and picture path from the
 * launching Intent, and closes with an OK result when the page confirms. initView keeps the
 * Intent, onPageFinish reads its extras and sends them to the page, and clickBindCardConfirmSubmit
 * ends the screen.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewCardPicJS;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NewApplyCardPicActivity extends BaseActivity {

    Intent intent;

    @Override
    public Object getJsObject() {
        // Page script calls into a NewCardPicJS built around this activity.
        return new NewCardPicJS(this);
    }

    @Override
    public void initView() {
        intent = getIntent();
    }

    public void onPageFinish() {
        // Relies on initView having already stored intent.
        String cardNo = intent.getStringExtra("cardNo");
        String path = intent.getStringExtra("cardPic");
        JSONObject object = new JSONObject();
        try {
            object.put("cardNo", cardNo);
            object.put("pic", path);
            Log.e("---图片长读---：", path.length() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends a JSON string with cardNo and pic to the page function bindCardPersonInfo;
        // org.json's put drops a key whose value is null, so a missing extra is left out.
        androidSetDataToJS(mWebView, "bindCardPersonInfo", object.toString());
    }

    public void clickBindCardConfirmSubmit() {
        // -1 is Activity.RESULT_OK, so the caller sees success.
        setResult(-1);
        finish();
    }

    @Override
    public UIHandler getUIHandler() {
        // This screen makes no network requests, so it supplies no handler.
        return null;
    }


    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("testbankcard.html"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    @Override
    public void loadData() {

    }
}

/*
 * Runs a face liveness check for card activation and reports results to the detail view.
 * startDetection registers a callback on the shared DetectEngine before opening LivenessActivity,
 * so the callback is in place when that screen reports. A score of 0 with a non-empty string
 * passes the string to showMessage. Score 0 with an empty string, 1 or 255 calls onFinish, and any
 * other score is ignored. uploadFaceImage posts the string with the user's ID name and number and
 * routes the reply to showDetail or showDialog.
 */
package cn.com.valtarix.mbs.android.module.activation.presenter;

import android.text.TextUtils;

import cn.com.valtarix.facedetector.DetectCallback;
import cn.com.valtarix.facedetector.DetectEngine;
import cn.com.valtarix.facedetector.LivenessActivity;
import cn.com.valtarix.mbs.android.base.BaseActivity;
import cn.com.valtarix.mbs.android.contract.DetailContract;

import com.brinevik.net.UrlHelper;
import com.brinevik.http2.HttpManager;
import com.brinevik.http2.ObjectResponseHandler;
import com.brinevik.net.params.RequestParams;
import com.brinevik.mbank.app.android.model.QueryResult;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.mbank.util.security.CryptoUtil;

public class ActivationPresenter extends DetailContract.DetailPresenter {
    private BaseActivity activity;

    public ActivationPresenter(DetailContract.DetailView view) {
        super(view);
        // The view must also be a BaseActivity or this cast throws ClassCastException; the cast
        // reference is used only to navigate.
        activity = (BaseActivity) view;
    }

    public void startDetection() {
        DetectEngine.getInstance().setDetectCallback(new DetectCallback() {
            @Override
            public void notifyDetectResult(int mScore, String mIDStatus, String mImageCache) {
                if (mScore == 0) {
                    if (!TextUtils.isEmpty(mImageCache)) {
                        view.showMessage(mImageCache);  // 检测结果
                    } else {
                        view.onFinish();
                    }
                } else if (mScore == 1) {
                    view.onFinish();
                } else if (mScore == 255) {
                    view.onFinish();
                }
            }
        });

        activity.navigateTo(LivenessActivity.class);
    }

    public void uploadFaceImage(String filePath) { //上传活体检测图片
        final RequestParams params = new RequestParams(0);
        params.put("IMAGE", filePath);
        params.put("FILESUFFIX", "png");
        params.put("customerName", UserManager.getInstance().getUserInfo().getIDNAME());
        params.put("idcardNo", UserManager.getInstance().getUserInfo().getIDNO());

        // One generated key is given to both the response handler and the post call, so the
        // request and its handler share the same value.
        String mktCode = CryptoUtil.generateKey();
        HttpManager.postWithParams(UrlHelper.getFullUrl("dmb/imageCheck.do"), params, new ObjectResponseHandler<QueryResult>(QueryResult.class, mktCode) {
            @Override
            public void onSuccess(QueryResult result) {
                view.showDetail(result);
            }

            @Override
            public void onFailure(String code, String error) {
                view.showDialog(code, error);
            }
        }, mktCode);
    }

    public void abortDetection() {
        // Sends feedback 0 with no data to the engine; the activity calls this after each final
        // outcome and on cancel.
        DetectEngine.getInstance().sendFeedBack(0, null);
    }
}

/*
 * Shows a bottom-anchored sheet with camera, album and cancel buttons, takes the chosen image
 * through processing, cropping and upload, then reports the outcome to the calling web page.
 * onActivityResult drives the flow: an album (100) or camera (101) result is processed into the
 * photo file and sent to crop. The crop result (102) is read, Base64-encoded and uploaded by the
 * presenter. photoFileName, set fresh on each button click, ties the steps together because both
 * the photo and crop file paths derive from it. The upload reply comes back through showChoice or
 * showChoiceText, which post a JavaScript callback to WebViewActivity or show a toast, then close.
 */
package cn.com.valtarix.mbs.android.module.select.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.valtarix.mbs.android.base.BaseActivity;
import cn.com.valtarix.mbs.android.contract.ChooserContract;
import cn.com.valtarix.mbs.android.module.select.presenter.ImagePresenter;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;
import cn.com.valtarix.mbs.util.BitmapUtil;
import cn.com.valtarix.mbs.util.DialogUtil;
import cn.com.valtarix.mbs.util.FileUtil;
import cn.com.valtarix.mbs.util.ImageCache;
import cn.com.valtarix.mbs.util.JsonUtil;
import cn.com.valtarix.mbs.util.ToastUtil;
import cn.com.valtarix.mbs.util.WebViewUtil;

import com.valtarix.mbs.R;
import com.brinevik.mbank.app.android.model.MessageResult;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.utils.BitmapCodec;
import com.brinevik.utils.PrefsUtils;
import com.brinevik.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SelectActivity extends BaseActivity<ImagePresenter>
		implements ChooserContract.ChooserView {

	/**
	 * A shared folder on external storage that holds both the processed photo and the crop output.
	 */
	public final static String imageDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/oneBankImage";
	/**
	 * The superviseDemand value from the photoParams JSON. The string superviseProcess selects the
	 * taller crop and the scripted failure callback.
	 */
	private String superviseMode;
	/**
	 * Name of the page's JavaScript callback, taken from the callback key of photoParams.
	 */
	private String callbackUrl;
	/**
	 * Base name of the working files, set on each click by generateFileName and emptied after a
	 * successful upload.
	 */
	private String photoFileName = null;
	@BindView(R.id.test)
	LinearLayout parent;

	@Override
	protected int getLayoutId() {
		return R.layout.select_activity;
	}

	@Override
	protected void initViews() {
		// Runs before super.initViews so the window is already bottom-anchored at full display
		// width when the layout is set up.
		setupWindow();
		super.initViews();
	}

	@Override
	protected void initData() {
		// The presenter is built from this activity, which it casts to BaseActivity.
		presenter = new ImagePresenter(this);
		String photoParams = getIntent().getStringExtra("photoParams");
		superviseMode = JsonUtil.optStringFromJsonText(photoParams, "superviseDemand");
		callbackUrl = JsonUtil.optStringFromJsonText(photoParams, "callback");
	}

    @Override
    protected void initListeners() {

    }

	@OnClick({R.id.openCamera, R.id.openAlbum, R.id.cancel})
	public void onViewClicked(View view) {
		// Hides the sheet buttons while the camera, album or crop screen is in front.
		parent.setVisibility(View.GONE);
		// A new timestamp name is made on every click, including cancel, before the camera needs
		// it.
		generateFileName();
		switch (view.getId()) {
			case R.id.openCamera:
				presenter.openCamera(photoFileName);
				break;

			case R.id.openAlbum:
				presenter.openAlbum();
				break;

			case R.id.cancel:
				closeWithAnimation();
				break;
		}
	}

	// 请求码 100：相册，101：相机，102：裁剪
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Album pick: the picked image is processed into the local photo file, which then becomes
		// the crop input. A result with no data URI ends the activity.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			Uri source = data.getData();
			if (source == null) {
				finish();
				return;
			}
			// Called for its side effect of creating the image directory before the photo file is
			// written.
			presenter.getImageDir();
			Uri target = Uri.fromFile(getPhotoFile());
			presenter.processImage(this, source, target);
			// The crop reads the processed copy in the photo file.
			presenter.cropImage(FileProvider.getUriForFile(this, "com.valtarix.mbs.fileprovider", getPhotoFile()), getCropFile(),
					"superviseProcess".equals(superviseMode));
		} else if (requestCode == 101
				&& resultCode == RESULT_OK) {
			// Camera capture: the photo file the camera wrote into is processed in place and then
			// cropped.
			Uri source = Uri.fromFile(getPhotoFile());
			if (source == null) {
				finish();
				return;
			}
			presenter.processImage(this, source, source);
			presenter.cropImage(FileProvider.getUriForFile(this, "com.valtarix.mbs.fileprovider", getPhotoFile()), getCropFile(),
					"superviseProcess".equals(superviseMode));
		} else if (requestCode == 102) {
			// The crop result is handled for any result code. The intermediate photo file is
			// deleted first, and if the crop file cannot be decoded, the progress dialog closes
			// and the activity finishes without uploading.
			FileUtil.deleteFile(getPhotoFile());
			showProgress();
			Bitmap bitmap = BitmapUtil.loadBitmapFromUri(this,
					Uri.fromFile(getCropFile()));
			if (bitmap == null) {
				dismissProgress();
				finish();
				return;
			}
			// The Base64 text is built before recycle, which frees the bitmap's pixels.
			String base64 = BitmapCodec.bitmapToBase64(bitmap);
			bitmap.recycle();
			presenter.uploadAvatar(base64, UserManager.getInstance().getUserInfo().getLOGIN_NAME());
		} else {
			// Any other case, such as a cancelled album or camera screen, closes the picker.
			dismissProgress();
			finish();
		}
	}

	/**
	 * Anchors the window at the bottom edge and stretches it to the display width in pixels, for
	 * example 1080 on a screen 1080 pixels wide.
	 */
	public void setupWindow() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = metrics.widthPixels;
		getWindow().setAttributes(params);
	}

	/**
	 * Finishes with slide-out animations instead of the default transition.
	 */
	public void closeWithAnimation() {
		finish();
		overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_out_top);
	}

	public void saveHeadImage(String resultUrl, String imageName) {
		UserManager.getInstance().getUserInfo().setHEAD_IMG(resultUrl);
		ImageCache.getInstance().loadImageAsync(getApplicationContext(), resultUrl, imageName,
				new ImageCache.ImageCallback() {
					@Override
					public void onSuccess(String uri, String path) {
						String url = "file://" + path;
						PrefsUtils.putString("UP_URL_NAME", url);
						PrefsUtils.putString("UP_URL_NAME_LOGIN", url);
					}

					@Override
					public void onFailure(String uri, String resMsg) {
					}
				}
		);
	}

	@Override
	public void showChoice(String imageName, MessageResult result) {
		dismissProgress();
		// Success needs reCode "1" and a non-empty MESSAGE holding the image URL. The crop file is
		// deleted before clearFileName because its name is built from photoFileName.
		if ("1".equals(result.getReCode()) && !TextUtils.isEmpty(result.getMESSAGE())) {
			FileUtil.deleteFile(new File(imageDir, getCropFileName()));
			clearFileName();
			saveHeadImage(result.getMESSAGE(), imageName);
			showUploadSuccess(result.getMESSAGE());
		} else {
			showUploadFail();
		}
	}

	@Override
	public void showChoiceText(String resCode, String resMsg) {
		dismissProgress();
		// Code -900 shows the server message when there is one, or else a generic network message.
		// Codes 006 and 005 open the logout dialog, and anything else shows the generic message.
		// Every branch then also runs showUploadFail.
		if (resCode!=null&& String.valueOf(-900).equals(resCode)) {
			if(!StringUtils.isEmpty(resMsg))
				DialogUtil.showMessage(activity, ""+resMsg);
			else
				DialogUtil.showMessage(activity, getString(R.string.hint_network_problem_fail));
		} else if (resCode!=null&&("006".equals(resCode) || "005".equals(resCode))) {
			UserManager.getInstance().showLogoutDialog(activity, resMsg);
		} else {
			DialogUtil.showMessage(activity, getString(R.string.hint_network_problem_fail));
		}
		showUploadFail();
	}

	/**
	 * Whatever its parameter name, the value is the uploaded image URL; it goes to the page
	 * callback with flag Y, and then the picker closes.
	 */
	private void showUploadSuccess(final String base64) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("UP_URL_NAME", base64);
		map.put("flag", "Y");
		String script = WebViewUtil.buildScriptCall(callbackUrl, JsonUtil.toJsonString(map));
		String javascriptCall = WebViewUtil.toJavascriptUrl(script);
		openWebView(javascriptCall);
		closeWithAnimation();
	}

	/**
	 * The supervised flow reports flag N and a message to the page callback; otherwise a toast is
	 * shown. The picker closes in both cases.
	 */
	private void showUploadFail() {
		Map<String, String> map = new HashMap<String, String>();
		if ("superviseProcess".equals(superviseMode)) {
			map.put("flag", "N");
			map.put("msg", getString(R.string.text_photo_upload_fail));
			String script = WebViewUtil.buildScriptCall(callbackUrl, JsonUtil.toJsonString(map));
			String javascriptCall = WebViewUtil.toJavascriptUrl(script);
			openWebView(javascriptCall);
		} else {
			ToastUtil.showToast(activity,
					getString(R.string.hint_image_upload_fail), true);
		}
		closeWithAnimation();
	}

	private void openWebView(String url) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("URL_FLAG", url);
		// Back to the page that opened the picker: WebViewActivity reads URL_FLAG in onNewIntent.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * Produces Avatar_ followed by a 17-digit stamp from year down to milliseconds, then .jpg.
	 */
	private void generateFileName() {
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS",
				Locale.getDefault()).format(new Date());
		photoFileName = "Avatar_" + timeStamp + ".jpg";
	}

	private void clearFileName() {
		photoFileName = "";
	}

	/**
	 * Reads the current photoFileName, so it names a different file after a new click or after
	 * clearFileName.
	 */
	private File getPhotoFile() {
		return new File(imageDir, photoFileName);
	}

	/**
	 * Inserts _crop before the extension, so Avatar_X.jpg becomes Avatar_X_crop.jpg; replace acts
	 * on every .jpg occurrence.
	 */
	private String getCropFileName() {
		return photoFileName.replace(".jpg", "_crop.jpg");
	}

	private File getCropFile() {
		return new File(imageDir, getCropFileName());
	}
}

/*
 * Drives the avatar picker's image steps for SelectActivity. It launches the gallery picker
 * (request 100), the camera (101) or the system crop screen (102) through the view, and it uploads
 * the cropped picture. The constructor casts the view to BaseActivity, so the view passed in must
 * be an activity; that activity supplies the context for file-provider URIs and toasts. Working
 * files live under SelectActivity.imageDir, which getImageDir creates on demand. uploadAvatar
 * posts asynchronously and reports back through the view's showChoice or showChoiceText.
 */
package cn.com.valtarix.mbs.android.module.select.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.com.valtarix.mbs.android.base.BaseActivity;
import cn.com.valtarix.mbs.android.contract.ChooserContract;
import cn.com.valtarix.mbs.android.module.select.view.SelectActivity;
import cn.com.valtarix.mbs.util.BitmapUtil;
import cn.com.valtarix.mbs.util.ToastUtil;

import com.valtarix.mbs.R;
import com.brinevik.net.UrlHelper;
import com.brinevik.http2.HttpManager;
import com.brinevik.http2.ObjectResponseHandler;
import com.brinevik.net.params.DefaultRequestParams;
import com.brinevik.net.params.RequestParams;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.model.MessageResult;
import com.brinevik.mbank.util.security.CryptoUtil;

import java.io.File;
import java.io.IOException;

public class ImagePresenter extends ChooserContract.ChooserPresenter {

	/**
	 * The same object as the view, kept as an activity for calls that need a context.
	 */
	private BaseActivity activity;

	public ImagePresenter(ChooserContract.ChooserView view) {
		super(view);
		this.activity = (BaseActivity) view;
	}

	/**
	 * Creates any missing folders of the shared image directory before returning it. The mkdirs
	 * result is not checked.
	 */
	public File getImageDir() {
		File file = new File(SelectActivity.imageDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * Loads the source image, compresses it, rotates it by the EXIF rotation read from the source
	 * path, and writes it to target, returning what saveBitmapToUri returns. The activity
	 * parameter shadows the field. Source and target may be the same URI, as after a camera
	 * capture, and the file is then overwritten in place.
	 */
	public Uri processImage(Activity activity, Uri source, Uri target) {
		Bitmap bitmap = BitmapUtil.loadBitmapFromUri(activity, source);
		bitmap = BitmapUtil.compressBitmap(bitmap);
		int orientation = BitmapUtil.readExifRotation(source.getPath());
		bitmap = BitmapUtil.rotateBitmap(bitmap, orientation);
		Uri result = BitmapUtil.saveBitmapToUri(bitmap, target);
		// Recycling frees the pixel memory once the bitmap has been saved, so the bitmap must not
		// be touched afterwards.
		if (bitmap != null) {
			bitmap.recycle();
		}
		return result;
	}

	/**
	 * Prepares an empty file named photoFileName in the image directory and asks the camera to
	 * write into it through a file-provider content URI. Without mounted external storage, only a
	 * toast is shown and no activity starts.
	 */
	public void openCamera(String photoFileName) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File photoFile = new File(getImageDir(), photoFileName);
			// A leftover file with the same name is removed so the capture starts from an empty
			// file.
			if (photoFile.exists()) {
				photoFile.delete();
			}
			try {
				photoFile.createNewFile();
			} catch (IOException e) {
				// A creation failure is only logged; the camera is still launched with the URI.
				Logger.debug("SelectPresenter", e.getMessage());
			}
			Uri uri = FileProvider.getUriForFile(
					activity,
					"com.valtarix.mbs.fileprovider",
					photoFile
			);
			// 启动相机
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// The result returns to the view's onActivityResult under request code 101.
			view.startActivityForResult(intent, 101);
		} else {
			ToastUtil.showToast(activity,
					activity.getString(R.string.hint_please_input_sd_card), true);
		}
	}

	/**
	 * Opens the system picker for any image type; the chosen item arrives under request code 100
	 * as the result intent's data URI.
	 */
	public void openAlbum() {
		Intent pickIntent = new Intent(Intent.ACTION_PICK);
		pickIntent.setType("image/*");
		view.startActivityForResult(pickIntent,
				100);
	}

	/**
	 * 启动裁剪，回调请求码 requestCode 值：102
	 *
	 * @param inputUri  图片输入的Uri
	 * @param outputFile  图片输出的File
	 * @param supervisePorcessFlag  监管过程调用标识
	 */
	public void cropImage(Uri inputUri, File outputFile,
			boolean supervisePorcessFlag) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(inputUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300); // 输出图片大小
		// The flag only changes the output height: 300 x 300 normally and 300 x 400 in the
		// supervised flow, while the aspect extras stay 1:1.
		intent.putExtra("outputY", supervisePorcessFlag ? 400 : 300);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("noFaceDetection", true);
		// The cropper writes to outputFile through a file-provider URI, and the read and write
		// grant flags let the cropping app use the provider URIs.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.valtarix.mbs.fileprovider", outputFile));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		view.startActivityForResult(intent,
				102);
	}

	/**
	 * Posts the Base64 image with the login name and a fixed jpg suffix. One freshly generated key
	 * goes both to the response handler and to the post call, so the request and its response
	 * share that key.
	 */
	public void uploadAvatar(String base64, String loginName) {
		RequestParams params = new DefaultRequestParams(0);
		params.put("LOGIN_NAME", loginName);
		params.put("IMAGE", base64);
		params.put("FILESUFFIX", "jpg");
		String key = CryptoUtil.generateKey();
		HttpManager.postWithParams(UrlHelper.getFullUrl("user/headimage.do"), params,
				new ObjectResponseHandler<MessageResult>(MessageResult.class, key) {
					// Passes the original Base64 text along with the result; the view decides
					// success from the result code.
					@Override
					public void onSuccess(MessageResult result) {
						((ChooserContract.ChooserView) ImagePresenter.this.view).showChoice(
								base64, result);
					}

					// Failure codes and messages are passed to showChoiceText unchanged.
					@Override
					public void onFailure(String resCode, String resMsg) {
						((ChooserContract.ChooserView) ImagePresenter.this.view).showChoiceText(
								resCode, resMsg);
					}
				}, key);
	}
}

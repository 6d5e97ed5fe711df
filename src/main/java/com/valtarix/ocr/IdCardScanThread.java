/*
 * Runs ID card recognition for one chosen side on a thread of its own; setup must come before
 * start, and it records which side is wanted and creates the engine. run initialises the engine
 * and handles each preview frame while holding engineLock. release takes the same lock, so the
 * engine and fields are never freed in the middle of a frame. Feedback such as a wrong side is
 * shown as temporary hints through uiHandler, and the first complete result goes to the host
 * handler.
 */
package com.valtarix.ocr;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.intsig.idcardscan.sdk.IDCardScanSDK;
import com.intsig.idcardscan.sdk.ResultData;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;

public class IdCardScanThread extends Thread implements ScanWorker {

	private OcrHost host;
	private BlockingQueue<byte[]> frameQueue;
	private CameraHelper cameraHelper;
	private boolean finished;
	private Handler handler;

	private IDCardScanSDK engine = null;
	private boolean isFront;
	/**
	 * Guards the engine and every field release clears; run holds it for init and for each frame,
	 * but not while waiting in take.
	 */
	private final Object engineLock = new Object();

	/**
	 * 设置相关参数
	 */
	public IdCardScanThread setup(OcrHost ocrHost, boolean isFrontSide) {
		host = ocrHost;
		frameQueue = this.host.getFrameQueue();
		cameraHelper = host.getCameraHelper();
		handler = this.host.getHandler();

		finished = false;
		isFront = isFrontSide;
		engine = new IDCardScanSDK();

		host.showHint("请尽量将身份证与边框对齐");
		return this;
	}

	public void start() {
		super.start();
	}

	/**
	 * 返回码对应的提示
	 */
	private String describeComplete(int complete) {
		// -1, -3 and -4 give the same do-not-cover hint, 0 gives an unsupported-version hint, and
		// -2 or any other value gives an empty string.
		StringBuffer sb = new StringBuffer();
		switch (complete) {
		case -4:
			sb.append("请勿遮挡身份证");
			break;
		case -2:
			sb.append("");
			break;
		case -1:
			sb.append("请勿遮挡身份证");
			break;
		case 0:
			sb.append("版本不支持");
			break;
		case -3:
			sb.append("请勿遮挡身份证");
			break;
		}
		return sb.toString();
	}

	/**
	 * 发送信息
	 */
	private void sendResult(ResultData resultData) {
		DetectResult result = new DetectResult();
		result.setValid(true);
		result.putField("ID_IMAGE_PATH", resultData.getOriImagePath());
		result.putField("ID_TRIM_IMAGE_PATH", resultData.getTrimImagePath());
		if (resultData.isFront()) {
			result.setFrontSide(true);
			result.putField("ID_NAME", resultData.getName());
			result.putField("ID_NUM", resultData.getId());
			result.putField("ID_SEX", resultData.getSex());
			result.putField("ID_ADDRESS", resultData.getAddress());
			result.putField("ID_BIRTHDAY", resultData.getBirthday());
			result.putField("ID_NATIONAL_TYPE", resultData.getNational());
			result.putField("ID_HEAD_IMAGE_PATH", resultData.getAvatarPath());

		} else {
			result.setFrontSide(false);
			result.putField("ID_DATE", resultData.getValidity());
			result.putField("ID_ISSUING_AUTHORITY",
					resultData.getIssueauthority());
		}

		Message message = Message.obtain();
		message.what = 0;
		message.obj = result;

		// Called from run while it holds engineLock, so release cannot have cleared handler yet.
		handler.sendMessage(message);
	}

	/**
	 * 信息更新handler
	 */
	private Handler uiHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Message 1 shows the hint text it carries and message 0 restores the default
			// alignment hint. host is checked because release clears it while messages may still
			// be queued; the handler is bound to the Looper of the thread that constructs this
			// object.
			switch (msg.what) {
			case 1:
				String hint = (String) msg.obj;
				if (null != host)
					host.showHint(hint);
				break;
			case 0:
				if (null != host)
					host.showHint("请尽量将身份证与边框对齐");
				break;
			}
			return true;
		}
	});

	private void showHint(String string) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = string;
		uiHandler.sendMessage(msg);

		// Each hint is shown at once and reset to the default 2000 ms later; a burst of hints
		// leaves several resets queued.
		uiHandler.sendEmptyMessageDelayed(0, 2000);
	}

	public boolean isBorderStable(int left, int top, int right, int bottom,
			int[] four_Pt) {
		int acceptLen = 120;
		int nHit = 0;

		if (Math.abs(left - four_Pt[6]) < acceptLen
				&& Math.abs(top - four_Pt[7]) < acceptLen)
			nHit += 1;
		if (Math.abs(right - four_Pt[0]) < acceptLen
				&& Math.abs(top - four_Pt[1]) < acceptLen)
			nHit += 1;
		if (Math.abs(right - four_Pt[2]) < acceptLen
				&& Math.abs(bottom - four_Pt[3]) < acceptLen)
			nHit += 1;
		if (Math.abs(left - four_Pt[4]) < acceptLen
				&& Math.abs(bottom - four_Pt[5]) < acceptLen)
			nHit += 1;

		if (nHit > 2) {
			hitCount++;
			if (hitCount >= 1) {
				return true;
			}
		} else {
			hitCount = 0;
		}

		return false;
	}

	@Override
	public void release() {
		// Waits for any frame in progress to finish, then frees the engine and drops the host
		// references; clearing the queue discards frames not yet handled.
		synchronized (engineLock) {
		finished = true;
		if (uiHandler != null) {
			uiHandler = null;
		}

		if (engine != null) {
			engine.release();
			engine = null;
		}

		if (handler != null) {
			handler = null;
		}

		if (frameQueue != null) {
			frameQueue.clear();
			frameQueue = null;
		}

		// 清除强引用
		host = null;
		if (cameraHelper != null) {
			cameraHelper = null;
		}

		// Wakes run if it is blocked in take; the InterruptedException is caught there and the
		// thread ends.
		interrupt();
		}
	}

	int hitCount = 0;

	@Override
	public void run() {
		// Returning when already finished skips init if release ran before the thread began. A
		// non-zero init code is reported as message 4 with retCode and retMsg.
		synchronized (engineLock) {
		if (finished)
			return;
		int result = engine.initIDCardScan(host.getActivity(),
				host.getResourcePath());
		Log.e("SDK", "ocr init result=" + result);
		if (result != 0) {
			Message message = null;
			message = Message.obtain();
			message.what = 4;
			HashMap<String, String> data = new HashMap<String, String>();
			data.put(OCRStrings.RET_CODE, OCRStrings.L_OCR_INIT_E_CODE);
			data.put(OCRStrings.RET_MSG, OCRStrings.L_OCR_INIT_E_MSG + result);
			message.obj = data;
			handler.sendMessage(message);
			return;
		}
		}

		try {
			while (true) {
				byte[] frame = frameQueue.take();

				synchronized (engineLock) {
				// Checked under the lock, so a frame that arrives after release ends the loop
				// instead of using the cleared fields.
				if (finished)
					return;

				/****
				 * 身份证
				 ****/
				int pH = cameraHelper.previewHeight;
				int pW = cameraHelper.previewWidth;
				float scale = 0.618f;
				// Same guide box as the bank card scanner: for a 1280x720 preview the search area
				// is left 203, top 90, right 1076, bottom 630.
				float hOffset = pH * 0.125f;

				float h = pH - hOffset * 2;
				float w = h / scale;
				float wOffset = (pW - w) / 2;

				int[] four_Pt = null;// 边框检测
				four_Pt = engine.detectBorder(frame, cameraHelper.previewWidth, cameraHelper.previewHeight, (int) wOffset,
						(int) (cameraHelper.previewHeight - h - hOffset), (int) (pW - wOffset),
						(int) (cameraHelper.previewHeight - hOffset));
				if (four_Pt != null) {

					// 返回值是竖屏的，要转码
					for (int i = 0; i < 4; i++) {
						int temp = four_Pt[i * 2 + 0];
						four_Pt[i * 2 + 0] = cameraHelper.previewHeight - four_Pt[i * 2 + 1];
						four_Pt[i * 2 + 1] = temp;
					}
				}
				if (four_Pt != null && isBorderStable((int) hOffset, (int) (wOffset), (int) (pH - hOffset),
						(int) (pW - wOffset), four_Pt)) {
					String fileDir = host.getActivity().getFilesDir().getAbsolutePath();
					ResultData resultData = engine.recognize(frame, cameraHelper.previewWidth,
							cameraHelper.previewHeight, fileDir, 1);

					if (resultData != null) {
						// A result for the other side only prompts the user to flip the card, and
						// the next frame is tried.
						if (resultData.isFront() != isFront) {
							showHint("请将身份证翻到" + (isFront ? "头像面" : "国徽面"));
							continue;
						} else {
							int complete = resultData.isComplete();
							// Only a completeness code of 1 ends the scan; other codes show the
							// hint from describeComplete, and scanning goes on.
							if (complete == 1) {

								sendResult(resultData);
								finished = true;
								return;
							} else {
								String msg = describeComplete(complete);
								showHint(msg);
							}
						}
					}
				} else {
					continue;
				}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}

/*
 * Runs bank card recognition on a thread of its own. setup must come before start: it takes the
 * frame queue, camera helper and handler from the host and creates the engine. run then reads
 * preview frames until a border matching the guide box is recognised, posts the first success to
 * the host handler and ends. release may be called from another thread, and the lock keeps it and
 * sendToHost from using the handler at the same time.
 */
package com.valtarix.ocr;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.intsig.ccrengine.CCREngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;

/**
 * 银行卡识别线程
 */
public class BankCardScanThread extends Thread implements ScanWorker {

	private OcrHost host;
	private BlockingQueue<byte[]> frameQueue;
	private CameraHelper cameraHelper;
	private volatile boolean finished;
	private Handler handler;
	private final Object lock = new Object();

	private CCREngine engine = null;

	/**
	 * 设置相关参数
	 */
	public BankCardScanThread setup(OcrHost ocrHost, boolean isHorizontal) {
		host = ocrHost;
		frameQueue = this.host.getFrameQueue();
		cameraHelper = host.getCameraHelper();
		handler = host.getHandler();
		engine = new CCREngine();

		finished = false;
		host.showHint("请尽量将银行卡与边框对齐");
		return this;
	}

	public void start() {
		super.start();
	}

	/**
	 * 发送结果
	 */
	private void sendResult(byte[] frame, int width, int height,
			CCREngine.ResultData result, int[] res_buf) {

		// Builds the output bitmap from the raw frame, the unrotated corners kept in res_buf and
		// the engine's rotate angle; a null bitmap means nothing is sent.
		Bitmap bmp = engine.ProcessImage(frame, width, height, res_buf,
				result.getRotateAngle());

		if (bmp != null) {
			DetectResult detectResult = null;
			// 将识别结果转化为byte
			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, bOut);
			if (bOut != null) {
				try {
					bOut.close();
				} catch (IOException e) {
				}
			}
			detectResult = new DetectResult();
			detectResult.setImageData(bOut.toByteArray());
			detectResult.setValid(true);
			detectResult.putField("CARD_NUM", result.getCardNumber());
			detectResult.putField("BANK_NAME", result.getCardInsName());

			bmp.recycle();

			// Sent through sendToHost, so the message is dropped once release has cleared the
			// handler.
			Message message = Message.obtain();
			message.what = 1;
			message.obj = detectResult;
			sendToHost(message);
		}
	}

	public boolean isBorderStable(int left, int top, int right, int bottom,
			int[] four_Pt) {
		// A corner is a hit when it lies within 120 px of the matching guide corner on both axes;
		// with a 1280x720 preview the guide edges passed in are left 90, top 203, right 630 and
		// bottom 1076, in rotated coordinates.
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

		// Three or four hits make the frame stable and return true at once; fewer hits reset
		// hitCount to 0.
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
		finished = true;
		// The engine is freed by run() on this thread once it ends; here only if run() never began.
		if (getState() == Thread.State.NEW) {
			releaseEngine();
		}

		synchronized (lock) {
			if (null != handler) {

				handler.removeCallbacksAndMessages(null);
				handler = null;
			}
		}
		// Wakes run if it is blocked in frameQueue.take; the InterruptedException lands in its
		// catch, and the finally block frees the engine.
		interrupt();
	}

	private void sendToHost(Message message) {
		synchronized (lock) {
			if (null != handler) {
				handler.sendMessage(message);
			}
		}
	}

	private void releaseEngine() {
		if (null != engine) {
			engine.release();
			engine = null;
		}
	}

	int hitCount = 0;

	@Override
	public void run() {

		// A non-zero init code is reported as message 4 carrying retCode and retMsg, with the code
		// appended to the message text, and the engine is freed before returning.
		int result = engine.init(host.getActivity(), host.getResourcePath());
		if (result != 0) {

			Message message = null;
			message = Message.obtain();
			message.what = 4;

			HashMap<String, String> data = new HashMap<String, String>();
			data.put(OCRStrings.RET_CODE, OCRStrings.L_OCR_INIT_E_CODE);
			data.put(OCRStrings.RET_MSG, OCRStrings.L_OCR_INIT_E_MSG + result);

			message.obj = data;
			sendToHost(message);
			releaseEngine();
			return;
		}

		try {
			while (true) {
				byte[] frame = frameQueue.take();

				if (finished)
					return;
				// Guide box in landscape preview pixels: with pH 720 and pW 1280, hOffset is 90, h
				// is 540, w is 540 / 0.618 ≈ 874 and wOffset ≈ 203, so detectBorder searches left
				// 203, top 90, right 1076, bottom 630.
				int pH = cameraHelper.previewHeight;
				int pW = cameraHelper.previewWidth;
				float scale = 0.618f;
				float hOffset = pH * 0.125f;

				float h = pH - hOffset * 2;
				float w = h / scale;
				float wOffset = (pW - w) / 2;

				int[] four_Pt = null;
				four_Pt = engine.detectBorder(frame, cameraHelper.previewWidth,
						cameraHelper.previewHeight, (int) wOffset,
						(int) (cameraHelper.previewHeight - h - hOffset),
						(int) (pW - wOffset),
						(int) (cameraHelper.previewHeight - hOffset));

				int[] res_buf = null;
				// res_buf keeps the corners as returned, for ProcessImage; four_Pt is then rotated
				// in place, each point (x, y) becoming (previewHeight - y, x), so it can be
				// compared in portrait coordinates.
				if (null != four_Pt) {
					res_buf = new int[8];
					// 返回值是竖屏的，要转码
					for (int j = 0; j < 8; j++)
						res_buf[j] = four_Pt[j];
					for (int i = 0; i < 4; i++) {
						int temp = four_Pt[i * 2 + 0];
						four_Pt[i * 2 + 0] = cameraHelper.previewHeight
								- four_Pt[i * 2 + 1];
						four_Pt[i * 2 + 1] = temp;
					}
				}

				if (four_Pt != null
						&& isBorderStable((int) hOffset, (int) (wOffset),
								(int) (pH - hOffset), (int) (pW - wOffset),
								four_Pt)) {
					CCREngine.ResultData resultData = engine.recognize(frame,
							cameraHelper.previewWidth,
							cameraHelper.previewHeight);

					if (resultData != null && resultData.getCode() > 0) {
						if (resultData != null && resultData.getCode() > 0) {
							finished = true;
							sendResult(frame, cameraHelper.previewWidth,
									cameraHelper.previewHeight, resultData,
									res_buf);
							return;
						}
					}
				} else {
					continue;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseEngine();
		}

	}
}

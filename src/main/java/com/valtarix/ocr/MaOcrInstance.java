/*
 * Holds the process-wide result callback and the handler that stopOcr posts to; getMaOcr always
 * returns the same eagerly created instance.
 */
package com.valtarix.ocr;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public final class MaOcrInstance {

	// 识别结果回调及识别类型常量
	public static interface MaOcrCallback {
		/* 身份证识别 */
		public static int OCR_ID = 0;
		/* 银行卡识别 */
		public static int OCR_BC = 1;
		/* 识别出错 */
		public static int OCR_ERROR = 4;
		public static int OCR_PH = 3;

		/**
		 *
		 * @param type
		 *            识别类型
		 * @param finalResultDatas
		 *            识别结果
		 */
		void notifyMaOcrResult(int type,
				HashMap<String, String> finalResultDatas);
	}

	private static MaOcrInstance _instance = new MaOcrInstance();
	private MaOcrCallback ocrCallback;
	private Handler mOcrHandler;

	private MaOcrInstance() {
	}

	public static final MaOcrInstance getMaOcr() {
		return _instance;
	}

	public MaOcrCallback getOcrCallback() {
		return ocrCallback;
	}

	public void setOcrCallback(MaOcrCallback ocrCallback) {
		this.ocrCallback = ocrCallback;
	}

	/**
	 * Protected in a final class, so in practice only code in this package can set the handler.
	 */
	protected final void setOcrHandler(Handler ocrHandler) {
		mOcrHandler = ocrHandler;
	}

	/**
	 * 停止OCR识别
	 */
	public final void stopOcr() {
		// Does nothing until a handler has been set; otherwise it posts message code 3, the same
		// value as OCR_PH.
		if (null == mOcrHandler)
			return;
		Message msg = Message.obtain();
		msg.what = 3;
		mOcrHandler.sendMessage(msg);
	}
}
